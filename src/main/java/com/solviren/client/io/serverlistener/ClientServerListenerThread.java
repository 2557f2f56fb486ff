package com.solviren.client.io.serverlistener;

import com.solviren.client.app.RealClientHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.framework.DomainManager;
import com.solviren.logger.Log;
import com.solviren.security.SecureID;

/**
 * Class responsible for checking with the server to determine if
 * a particular unsigned ID has been signed
 */
public class ClientServerListenerThread implements Runnable {
  private SecureID unsignedID;

  public ClientServerListenerThread(SecureID unsignedID) {
    this.unsignedID = unsignedID;
  }

  /**
   * Invokes DomainManager.listenClientToServer(SecureID, ErrorHandler, ClientHandler)
   *
   */
  public void run() {
    Log.debug("Starting listening for server for notification about id: " + unsignedID.getName());
    // Runs on the thread started by ClientServerListener.listenTo, not the event thread. Errors go
    // to a UIErrorHandler, which shows them through the Swing queue.
    DomainManager.listenClientToServer(unsignedID,
                               MainWindow.getNewSystemErrorHandler(),
                               RealClientHandler.getInstance());
  }

}

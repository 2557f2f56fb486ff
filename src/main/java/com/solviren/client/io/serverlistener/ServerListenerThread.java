package com.solviren.client.io.serverlistener;

import com.solviren.client.app.RealClientHandler;
import com.solviren.client.domainmanager.DomainList;
import com.solviren.framework.DomainManager;
import com.solviren.security.Domain;
import com.solviren.utils.Log;

/**
 * Class responsible for checking with the server to see if user IDs were created.
 */
public class ServerListenerThread implements Runnable {
  private String domainName;

  public ServerListenerThread(String serverName) {
    // The server name passed in is used as the domain name for the DomainList lookup.
    this.domainName = serverName;
  }

  /**
   * Invokes DomainManager.listenToServer(Domain, ErrorHandler, ClientHandler)
   *
   */
  public void run() {
    Log.debug("Starting listening for server: " + domainName);
    Domain domain = DomainList.getDomain(domainName);
    // IDs that arrived while this client was closed had their event taken by the closed
    // connection's server thread, so they are signed here before listening for new ones.
    RealClientHandler.getInstance().processListenToServerEvent(domainName, null);
    // Runs on the thread started by ServerListener.listenTo, so this call does not hold up the
    // event dispatch thread.
    DomainManager.listenToServer(domain,
                               RealClientHandler.getNewSystemErrorHandler(),
                               RealClientHandler.getInstance());
  }

}

package com.solviren.client.io.serverlistener;

import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.logger.Log;
import com.solviren.security.SecureID;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens to the server for changes
 */
public class ClientServerListener {
  /**
   * Keyed by ID name, one listener thread per ID. An entry means that ID is still being listened
   * for.
   */
  private static ConcurrentHashMap<String, ClientServerListenerThread> serverThreads =
    new ConcurrentHashMap<String, ClientServerListenerThread>();

  private static Iterable<? extends SecureID> getServersToListenTo() {
    return AccountRecord.getServersWithUnsignedIDs();
  }

  /**
   * Called by EventQueue when all components are created
   */
  public static void initSeverListener() {
    System.out.println("Initializing Server Listeners");
    // Starts a listener for every returned ID without the existing-entry check that addListener
    // makes.
    for (SecureID unsignedID: getServersToListenTo())
      listenTo(unsignedID);
  }


  private static void listenTo(SecureID unsignedID) {
    ClientServerListenerThread thread = new ClientServerListenerThread(unsignedID);
    Log.debug("Create Account 5: creating listening thread");
    // The entry is stored before the thread starts, so it is already in the map when the thread
    // runs.
    serverThreads.put(unsignedID.getName(), thread);
    new Thread(thread).start();
  }

  /**
   * If there is no listener for the given ID yet,
   * creates a new listener and adds it to map of listeners.
   */
  public static void addListener(SecureID unsignedID) {

    String idName = unsignedID.getName();

    Log.debug("Adding client-server listener for id: " + idName);

    if (!serverThreads.containsKey(idName)) {
      Log.debug("there is no listener for id: " + idName + " so we're creating one");
      listenTo(unsignedID);
    } else {
      Log.debug("there is already listener for id: " + idName + " so we're doing nothing");
    }
  }

  /**
   * Returns: true if the id is still waited for and not yet signed
   * false otherwise (a signed id's listener is removed from the map)
   */
  public static boolean areThereMoreWaitingForID(String idName) {

    // Returns false for unknown names as well as signed ones. Removing a signed ID's entry lets a
    // later addListener start a fresh listener for that name.
    if (serverThreads.containsKey(idName)) {
      if (!AccountRecord.isIDSigned(idName))
        return true;
      else
        // Terminate the Listener
        serverThreads.remove(idName);

    }

    return false;
  }
}

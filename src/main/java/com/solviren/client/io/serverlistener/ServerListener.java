package com.solviren.client.io.serverlistener;

import com.solviren.client.ui.persistent.WaitingUnsignedID;
import com.solviren.logger.Log;
import com.solviren.security.impl.IDFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens to domain servers for which unsigned IDs are waited for.
 * One listener thread is kept per domain.
 */
public class ServerListener {
  /**
   * Raw map from domain name to ServerListenerThread. One thread per domain is shared by all
   * unsigned IDs waited for on that domain.
   */
  private static ConcurrentHashMap serverThreads = new ConcurrentHashMap();

  private static Iterable<? extends String> getServersToListenTo() {
    return WaitingUnsignedID.getServers();
  }

  /**
   * Called by EventQueue when user interface is created.
   */
  public static void initSeverListener() {
    System.out.println("Initializing Server Listeners");
    for (String serverName : getServersToListenTo())
      listenTo(serverName);
  }


  private static void listenTo(String serverName) {
    ServerListenerThread thread = new ServerListenerThread(serverName);

    // The entry is stored before the thread starts, so the domain counts as listened to from then
    // on.
    serverThreads.put(serverName, thread);
    new Thread(thread).start();
  }

  /**
   * Called from DomainHandler.createIDPermitAndInvokeServerListener(...)
   * If there is no listener listening to the domain for the just created ID
   * creates a new listener and adds it to map of listeners.
   */
  public static synchronized void addListener(String idName) {
    // Keyed by domain, not ID, so a second ID created on the same domain reuses the running
    // listener.
    String domainName = IDFactory.getDomainName(idName);
    if (!serverThreads.containsKey(domainName)) {
      Log.debug("Create ID 3.1: now will start listening for domain"+domainName+" because of creation of id: "+idName);
      listenTo(domainName);
    } else {
      Log.debug("Create ID 3.2: will NOT start listening for domain"+domainName+" because of creation of id: "+idName+" because we're already listening ");
    }

    // The ID is recorded as waiting whether or not a new listener was started.
    WaitingUnsignedID.addUnsignedIDToWaitFor(idName);
    Log.debug("Create ID 4: added unsigned ID to the list (to wait for)" + idName);
  }

  /**
   * Returns: true if there are more unsigned ids waited for on the domain
   * false otherwise (the domain's listener is removed from the map)
   */
  public static synchronized boolean areThereMoreWaitingForDomain(String domainName) {

    // Returns false for unknown domains too. Removing the entry lets a later addListener start a
    // new listener for the domain.
    if (serverThreads.containsKey(domainName)) {
      if (WaitingUnsignedID.areThereMoreWaitingForDomain(domainName))
        return true;
      else
        // Terminate the Listener
        serverThreads.remove(domainName);

    }

    return false;
  }
}

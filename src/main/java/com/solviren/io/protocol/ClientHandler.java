package com.solviren.io.protocol;

/**
 * This is callback interface between listenToServer.?.protocols, which are
 * registered and run on the server, and real sending/receiving code on client
 * side.
 * 
 * @see ServerEvent
 * 
 */
public interface ClientHandler {

	/**
	 * Use this to process new event from server. This method is called on
	 * "client side".
	 * 
	 * @param domainName
	 *            name of domain from which the event was received
	 * 
	 * @param se
	 *            event received from server
	 */
	void processListenToServerEvent(String domainName, ServerEvent se);

	/**
	 * Counterpart of processListenToServerEvent for the client-listening flow. It takes the same
	 * domain name and event, and is called on the client side.
	 */
	void processListenToClientServerEvent(String domainName, ServerEvent se);

	/**
	 * If registered server protocols listenToServer notify about events from
	 * one sever to many domains, we need to detect cases when there are more
	 * domains to wait for, because client can have several domains to send and
	 * receive messages.
	 * 
	 * @param domainName
	 *            name of domain which client wants to know about
	 * @return true, if this domain has more actions in wait list
	 */
	boolean areThereMoreActionsToWaitFrom(String domainName);

	/**
	 * If registered server protocols listenToServer notify about events from
	 * one sever to many domains, we need to detect cases when there are more
	 * domains to wait for, because client can have several domains to send and
	 * receive messages.
	 * 
	 * @param client
	 *            id name which client wants to know about
	 * @return true, if this client has more actions in wait list
	 */
	boolean areThereMoreActionsToWaitForClient(String client);
}

package com.solviren.io.protocol;

/**
 * Subordinating Protocols or domain logic code (or GUI?) can listen to Protocol
 * events using this interface.
 * 
 */
public interface ProtocolListener {

	/**
	 * Indicates if protocol has new notification
	 * 
	 * @param protocolEvent
	 *            object which tells the status
	 */
	void protocolAction(ProtocolEvent protocolEvent);
}

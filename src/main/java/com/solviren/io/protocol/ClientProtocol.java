package com.solviren.io.protocol;

import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicDomain;

/**
 * Interface which provides client side protocols wiring capability
 * 
 */
public interface ClientProtocol {

	DataTransport getTransport();

	/**
	 * The key decides what the stored Object is. For example, Protocols stores a Domain under
	 * DOMAIN and an Address under NEW_DOMAIN_ADDRESS.
	 */
	void setValue(ProtocolConstants key, Object value);

	Object getValue(ProtocolConstants key);

	void addError(Exception exception);

	void addError(String shortDescription, String longDescription, Exception exception);

	void addError(String shortDescription, String longDescription);

	void setTransport(DataTransport transport);

	void throwActionException(String shortDescription, String longDescription)
			throws ActionException;

	// TODO move from client protocols to server protocols to avoid collision?
	public PublicDomain getPublicDomainToConnect();

	/**
	 * ServerProtocol declares this too; Protocol extends both.
	 */
	public ServerHandler getServerHandler();
}

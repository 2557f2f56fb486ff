package com.solviren.io.protocol;

import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.protocol.impl.AbstractProtocol;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicDomain;

import java.io.IOException;

/**
 * Interface includes commands which help define new are bind various
 * server-side protocols in the code of domain server which could then run and be
 * controlled and supervised server-client communications.
 * 
 */
public interface ServerProtocol {

	/**
	 * Takes any ProtocolConstants key, with the same contract as ClientProtocol.setValue.
	 */
	void setValue(ProtocolConstants key, Object value);

	Object getValue(ProtocolConstants key);

	DataTransport getTransport();

	ServerHandler getServerHandler();

	void setTransport(DataTransport transport);

	void addError(Exception exception);

	void addError(String shortDescription, String longDescription, Exception exception);

	void addError(String shortDescription, String longDescription);

	/**
	 * Takes a protocol class rather than an instance to run on the server side.
	 */
	void serverSideProcess(Class<? extends AbstractProtocol> protocol) throws IOException;

	String getConnectedToIP();

	void throwActionException(String shortDescription, String longDescription)
			throws ActionException;

	PublicDomain getConnectedDomain();

	void storeVerifiedDomain(PublicDomain domain);

	boolean isDomainVerified(PublicDomain domain);

}

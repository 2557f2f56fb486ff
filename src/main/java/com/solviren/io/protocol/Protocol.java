/*
 * Combines the server-side and client-side protocol contracts in one type, adding entry points to
 * start either side, register listeners and read a boolean result.
 */
package com.solviren.io.protocol;

import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.stream.DataTransport;

import java.io.IOException;

public interface Protocol extends ServerProtocol, ClientProtocol {

	String SUBPROTOCOL = "subProtocol";

	void setErrorHandler(ErrorHandler errorHandler);

	void serverSideStart(DataTransport transport) throws IOException;

	boolean clientSideStart(Address address);

	void addProtocolListener(ProtocolListener pl);

	boolean getBooleanResult();
}

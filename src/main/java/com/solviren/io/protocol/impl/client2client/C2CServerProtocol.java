package com.solviren.io.protocol.impl.client2client;

import com.solviren.io.stream.DataTransport;

/** Server side main module for client to client protocol*/
public interface C2CServerProtocol {

	public abstract DataTransport getTransport();

}

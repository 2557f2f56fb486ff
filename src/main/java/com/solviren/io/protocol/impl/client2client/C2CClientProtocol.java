package com.solviren.io.protocol.impl.client2client;

import com.solviren.io.stream.DataTransport;

/** Client side main module for client to client protocol*/
public interface C2CClientProtocol {

	public DataTransport getTransport();
}

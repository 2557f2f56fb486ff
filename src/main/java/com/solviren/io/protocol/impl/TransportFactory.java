package com.solviren.io.protocol.impl;

import com.solviren.io.stream.DataTransport;
import com.solviren.security.crypto.SolviRenSymetricKey;

/**
 * Builds transports layered over another transport.
 */
public class TransportFactory {

	/**
	 * Everything written to the returned transport is encrypted with the key before it goes over
	 * the given one, and everything read from it is decrypted.
	 */
	public static DataTransport generate(DataTransport transport, SolviRenSymetricKey key) {
		return new CryptIODataTransport(transport, key);
	}
}

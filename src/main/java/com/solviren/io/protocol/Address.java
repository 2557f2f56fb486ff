package com.solviren.io.protocol;

import com.solviren.io.Config;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;

import java.io.IOException;
import java.net.Socket;

/**
 * Represents a server address (IP or DNS name + port number).
 * 
 */
public class Address implements StreamSerializable {

	private String address;

	static final int NULL_PORT = 0;
	/**
	 * NULL_PORT (0) means no port was given; connect() then uses Config.getPort() and toString()
	 * omits the port.
	 */
	private int port = NULL_PORT;

	public Address() {
	}

	/**
	 * Converts an address in textual format to an Address object
	 * 
	 * @param addressString
	 * @throws AddressParsingException
	 */
	public Address(String addressString) {
		parse(addressString);
	}

	/**
	 * 
	 * @param addressString
	 * @throws AddressParsingException
	 *             if address formatted wrong
	 */
	private void parse(String addressString) {
		// Exactly one colon gives host and port, e.g. "host:8080". Input such as "a:b:c" or
		// "host:" does not split into two parts and throws. A non-numeric port throws
		// NumberFormatException.
		if (addressString.contains(":")) {
			String[] divided = addressString.split(":");
			if (divided.length == 2) {
				address = divided[0];
				// A port of "0" equals NULL_PORT, so it is treated as no port.
				port = Integer.parseInt(divided[1]);
			} else {
				throw new AddressParsingException("Can not parse adr "
						+ addressString);
			}

		} else {
			address = addressString;
		}
	}

	/**
	 * Connects to the address.
	 * 
	 * @return socket object
	 * @throws IOException
	 *             in case of TCP connection error
	 */
	public Socket connect() throws IOException {
		if (port == NULL_PORT) {
			return new Socket(address, Config.getPort());
		} else {
			return new Socket(address, port);

		}

	}

	@Override
	public void serialize(AdvancedDataOutput os) throws IOException {
		// Field order must match deserialize: UTF address first, then int port.
		os.writeUTF(address);
		os.writeInt(port);

	}

	@Override
	public void deserialize(AdvancedDataInput is) throws IOException {
		address = is.readUTF();
		port = is.readInt();

	}

	@Override
	public String toString() {
		if (port == NULL_PORT) {
			return address;
		} else {
			return address + ":" + port;
		}
	}

	public int getPort() {
		return port;
	}

	public String getAddress() {
		return address;
	}

	public boolean hasPort() {
		return port != NULL_PORT;
	}

	public void setPort(int newPort) {
		port = newPort;

	}

	class AddressParsingException extends RuntimeException {
		AddressParsingException(String s) {
			super(s);
		}
	}

}

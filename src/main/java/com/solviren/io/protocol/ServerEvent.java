package com.solviren.io.protocol;

import com.solviren.io.stream.DataTransport;

import java.io.IOException;

/**
 * Class definition of the data sent by server in response to
 * listenToServer.?.Protocol. This data has to be sent to client for every event
 * via transport as low level protocol which client understands to process the
 * event.
 * 
 */
public class ServerEvent {

	/**
	 * The wire format is one marker byte with value 1. readServerEvent consumes exactly one byte
	 * and ignores its value, so every event read is identical.
	 */
	public void writeServerEvent(DataTransport os) throws IOException {
		os.writeByte(1);
	}

	private void readServerEvent(DataTransport is) throws IOException {
		is.readByte();
	}

	public static ServerEvent readNewEvent(DataTransport is) throws IOException {
		ServerEvent se = new ServerEvent();
		se.readServerEvent(is);
		return se;
	}

}

/*
 * Provides a DataTransport over a connected socket. Reads go to an advanced input stream over the
 * socket's input and writes to an advanced output stream over its output, each method delegating a
 * single call. Public IDs are written by the ID serializing itself and read back through
 * IDFactory. Callers use flush to push written data, and close shuts the socket.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.DataTransport;
import com.solviren.io.stream.impl.AdvancedIODataInputStream;
import com.solviren.io.stream.impl.AdvancedIODataOutputStream;
import com.solviren.security.PublicID;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;
import java.net.Socket;

public class IODataTransport implements DataTransport {

	AdvancedDataOutput out;
	AdvancedDataInput in;
	Socket socket;

	/**
	 * Both streams are created at construction, so a socket that cannot supply them makes the
	 * constructor throw IOException.
	 */
	public IODataTransport(Socket socket) throws IOException {
		this.socket = socket;
		out = new AdvancedIODataOutputStream(socket.getOutputStream());
		in = new AdvancedIODataInputStream(socket.getInputStream());
	}

	@Override
	public String readUTF() throws IOException {
		return in.readUTF();
	}

	@Override
	public long readLong() throws IOException {
		return in.readLong();
	}

	@Override
	public byte readByte() throws IOException {
		return in.readByte();
	}

	@Override
	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	@Override
	public byte[] readBytes() throws IOException {
		return in.readBytes();
	}

	@Override
	public int readInt() throws IOException {
		return in.readInt();
	}

	@Override
	public void writeUTF(String string) throws IOException {
		out.writeUTF(string);
	}

	@Override
	public void writeLong(long longValue) throws IOException {
		out.writeLong(longValue);
	}

	@Override
	public void writeBytes(byte[] encoded) throws IOException {
		out.writeBytes(encoded);
	}

	@Override
	public void writeBoolean(boolean booleanValue) throws IOException {
		out.writeBoolean(booleanValue);
	}

	@Override
	public void writeByte(byte byteValue) throws IOException {
		out.writeByte(byteValue);

	}

	@Override
	public void writeByte(int byteValue) throws IOException {
		// The int overload lets callers pass an int value without casting it to byte first.
		out.writeByte(byteValue);

	}

	@Override
	public void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	@Override
	public void writePublicID(PublicID publicID) throws IOException {
		publicID.serialize(out);
	}

	@Override
	public PublicID readPublicID() throws IOException {
		return IDFactory.deserializePublicID(in);
	}

	@Override
	public void close() throws IOException {
		// Closing the socket also closes both streams obtained from it.
		socket.close();
	}

	@Override
	public void flush() throws IOException {
		out.flush();
		
	}

}

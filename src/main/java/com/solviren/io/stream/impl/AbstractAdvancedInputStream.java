package com.solviren.io.stream.impl;

import com.solviren.io.stream.AdvancedByteDataInput;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implements the input contract over a DataInputStream that each subclass assigns in its
 * constructor. Every read delegates to that stream, so values use DataInputStream's big-endian
 * format.
 */
public class AbstractAdvancedInputStream implements AdvancedByteDataInput {

	DataInputStream dis;

	public String readUTF() throws IOException {
		return dis.readUTF();
	}

	public long readLong() throws IOException {
		return dis.readLong();
	}

	public byte readByte() throws IOException {
		return dis.readByte();
	}

	// bytes are stored with an int length prefix
	public byte[] readBytes() throws IOException {
		int length = dis.readInt();
		// A negative length is rejected here; a length larger than the data left ends in an
		// EOFException from readFully.
		if (length < 0) {
			throw new IOException("Invalid byte array length: " + length);
		}

		return readFully(length);
	}

	private byte[] readFully(int length) throws IOException {
		final int chunkSize = 8192;
		// Arrays of up to 8192 bytes are allocated at once. Longer ones are read in 8192-byte
		// chunks, so memory grows only as data actually arrives; for example, 20000 is read as
		// 8192, 8192, then 3616.
		if (length <= chunkSize) {
			byte[] bytes = new byte[length];
			dis.readFully(bytes);
			return bytes;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int count = Math.min(remaining, chunkSize);
			dis.readFully(chunk, 0, count);
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	@Override
	public int readInt() throws IOException {
		return dis.readInt();
	}

	@Override
	public boolean haveBytes() throws IOException {
		// available counts bytes readable without blocking, so on a network stream false may only
		// mean that nothing has arrived yet.
		return dis.available() > 0;
	}

	@Override
	public boolean readBoolean() throws IOException {
		return dis.readBoolean();
	}

}

package com.solviren.io.stream.impl;

import com.solviren.io.stream.AdvancedDataOutput;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implements the output contract by delegating to a DataOutputStream that each subclass assigns,
 * producing the format that AbstractAdvancedInputStream reads.
 */
public class AbstractAdvancedOutputStream implements AdvancedDataOutput {

	DataOutputStream dos; // crossplatform stream

	@Override
	public void flush() throws IOException {
		dos.flush();

	}

	@Override
	public void writeUTF(String string) throws IOException {
		dos.writeUTF(string);

	}

	public void writeLong(long value) throws IOException {
		dos.writeLong(value);

	}

	// writes an int length prefix followed by the bytes
	public void writeBytes(byte[] encoded) throws IOException {
		// Writes the length first, so a three-byte array takes 7 bytes: 4 for the length and 3 for
		// the data. A null array fails at encoded.length.
		dos.writeInt(encoded.length);
		dos.write(encoded);
	}

	public void writeBoolean(boolean b) throws IOException {

		dos.writeBoolean(b);
	}

	public void writeByte(byte value) throws IOException {
		dos.writeByte(value);

	}

	public void writeByte(int value) throws IOException {
		dos.writeByte(value);

	}
	
	public void writeInt(int value) throws IOException {
		dos.writeInt(value);

	}

}

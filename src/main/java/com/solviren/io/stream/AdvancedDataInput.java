package com.solviren.io.stream;

import java.io.IOException;

/**
 * Reads primitives, strings and byte arrays; the implementations shown expect each byte array to
 * carry an int length prefix.
 */
public interface AdvancedDataInput {

	public String readUTF() throws IOException;

	public long readLong() throws IOException;

	public byte readByte() throws IOException;

	public boolean readBoolean() throws IOException;

	public byte[] readBytes() throws IOException;

	public int readInt() throws IOException;

}

package com.solviren.io.stream;

import java.io.IOException;

/**
 * Writes primitives, strings and byte arrays. The implementations shown write a byte array as its
 * int length followed by its bytes, which matches how readBytes reads it back. Both writeByte
 * overloads write a single byte.
 */
public interface AdvancedDataOutput {

	public void flush() throws IOException;

	public void writeUTF(String string) throws IOException;

	public void writeLong(long value) throws IOException;

	public void writeBytes(byte[] encoded) throws IOException;

	public void writeBoolean(boolean b) throws IOException;

	public void writeByte(byte value) throws IOException;

	public void writeByte(int value) throws IOException;

	public void writeInt(int value) throws IOException;
}

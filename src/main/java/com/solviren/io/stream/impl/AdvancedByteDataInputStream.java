package com.solviren.io.stream.impl;

import com.solviren.io.stream.AdvancedByteDataInput;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads the stream format from an in-memory byte array, such as one returned by
 * AdvancedByteDataOutputStream.toByteArray.
 */
public class AdvancedByteDataInputStream extends AbstractAdvancedInputStream implements AdvancedByteDataInput {

	public AdvancedByteDataInputStream(byte[] inputBytes) {
		dis = new DataInputStream(new ByteArrayInputStream(inputBytes));
	}

}

package com.solviren.io.stream.impl;

import com.solviren.io.stream.AdvancedDataOutput;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the stream format to any OutputStream, such as a file stream; the caller flushes and
 * closes it.
 */
public class AdvancedIODataOutputStream extends AbstractAdvancedOutputStream implements AdvancedDataOutput {

	public AdvancedIODataOutputStream(OutputStream out) {
		dos = new DataOutputStream(out);
	}

}

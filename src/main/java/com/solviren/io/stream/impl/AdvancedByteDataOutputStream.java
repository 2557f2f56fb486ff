package com.solviren.io.stream.impl;

import com.solviren.io.stream.AdvancedByteDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Collects every written value in an in-memory buffer, and the caller takes the result as a byte
 * array.
 */
public class AdvancedByteDataOutputStream extends AbstractAdvancedOutputStream implements AdvancedByteDataOutput {

	ByteArrayOutputStream bos = new ByteArrayOutputStream();

	public AdvancedByteDataOutputStream() {
		dos = new DataOutputStream(bos);
	}

	@Override
	public byte[] toByteArray() {
		try {
			// Closing the data stream flushes it, so the returned array holds everything written
			// so far. An IOException is rethrown unchecked.
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return bos.toByteArray();
	}

	@Override
	public int size() {
		return bos.size();
	}

	@Override
	public void reset() {
		// Empties the buffer, so size returns 0 until more is written.
		bos.reset();
	}

}

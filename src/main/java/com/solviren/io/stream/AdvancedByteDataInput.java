package com.solviren.io.stream;

import java.io.IOException;

/**
 * Input that can also report whether unread bytes are currently available.
 */
public interface AdvancedByteDataInput extends AdvancedDataInput {

	public byte[] readBytes() throws IOException;
	
	public boolean haveBytes() throws IOException;
}

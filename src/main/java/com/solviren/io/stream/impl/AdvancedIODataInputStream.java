package com.solviren.io.stream.impl;

import com.solviren.io.stream.AdvancedDataInput;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the stream format from any InputStream, such as a file stream; the caller closes that
 * stream.
 */
public class AdvancedIODataInputStream extends AbstractAdvancedInputStream implements AdvancedDataInput {

	public AdvancedIODataInputStream(InputStream in){
		dis = new DataInputStream(in);
	}
	
}

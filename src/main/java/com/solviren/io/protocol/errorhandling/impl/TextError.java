/*
 * Holds a short and a long description of an error; only the long one is returned as its text.
 */
package com.solviren.io.protocol.errorhandling.impl;

import com.solviren.io.protocol.errorhandling.ProtocolError;

public class TextError implements ProtocolError{

	String description;
	String shortDescription;
	
	public TextError(String shortDescription, String description) {
		this.shortDescription = shortDescription;
		this.description = description;
	}
	
	@Override
	public String toString() {
		return description;
	}

}

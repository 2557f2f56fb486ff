/*
 * Records an error with a short description, a long description and the causing exception; only
 * the long description is returned as its text.
 */
package com.solviren.io.protocol.errorhandling.impl;

import com.solviren.io.protocol.errorhandling.ProtocolError;

public class TextException implements ProtocolError{

	String description;
	String shortDescription;
	Exception exception;
	
	public TextException(String shortDescription, String description, Exception e) {
		this.shortDescription = shortDescription;
		this.description = description;	
		exception = e;
	}
	
	@Override
	public String toString() {
		return description;
	}
}

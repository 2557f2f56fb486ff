/*
 * Wraps an exception as a recorded error whose text is the exception's message, which may be null.
 */
package com.solviren.io.protocol.errorhandling.impl;

import com.solviren.io.protocol.errorhandling.ProtocolError;

public class ErrorException implements ProtocolError {

	Exception exception;
	
	public ErrorException(Exception e) {
		exception = e;
	}

	@Override
	public String toString() {
		return exception.getMessage();
	}
}

/*
 * Checked exception for crypto failures that keeps any wrapped exception as its cause.
 */
package com.solviren.security.crypto.impl;

public class CryptogException extends Exception {

	public CryptogException(final Exception e) {
		super(e);
	}

	public CryptogException(final String message) {
		super(message);
	}

}

/*
 * Produces a signature over a message, throwing CryptogException on failure.
 */
package com.solviren.security.crypto;

import com.solviren.security.crypto.impl.CryptogException;

public interface SolviRenSigner {

	byte[] sign(final byte[] message) throws CryptogException;
}

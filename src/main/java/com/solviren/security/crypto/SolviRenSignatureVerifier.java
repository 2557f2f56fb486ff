/*
 * Checks whether a signature matches a message, returning true or false.
 */
package com.solviren.security.crypto;

import com.solviren.security.crypto.impl.CryptogException;

public interface SolviRenSignatureVerifier {

	boolean isValid(byte[] message, byte[] signature) throws CryptogException;

}

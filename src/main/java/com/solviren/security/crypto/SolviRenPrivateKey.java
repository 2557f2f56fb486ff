/*
 * Private-key operations: decrypts a wrapped-key bundle or a single raw block, and signs messages;
 * instances can be written to and read from streams.
 */
package com.solviren.security.crypto;

import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.impl.CryptogException;

public interface SolviRenPrivateKey extends StreamSerializable {

	public byte[] decrypt(EncryptedBytes encryptedBytes)
			throws CryptogException;

	public byte[] decryptLowLevel(byte[] encrypted) throws CryptogException;

	byte[] sign(final byte[] message) throws CryptogException;

}

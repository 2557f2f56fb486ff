/*
 * Public-key operations: encrypts a message into a wrapped-key bundle or a single raw block,
 * exposes its encoding, and verifies signatures through the inherited check.
 */
package com.solviren.security.crypto;

import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.impl.CryptogException;

public interface SolviRenPublicKey extends StreamSerializable,
		SolviRenSignatureVerifier {

	byte[] getEncoded();

	EncryptedBytes encrypt(final byte[] message) throws CryptogException;

	byte[] encryptLowLevel(final byte[] bytes) throws CryptogException;

}

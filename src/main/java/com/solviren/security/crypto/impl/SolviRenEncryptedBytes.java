/*
 * Bundle of an RSA-wrapped symmetric key and the data encrypted under it, as RSAPublicKey.encrypt
 * produces and RSAPrivateKey.decrypt consumes. The arrays are stored and returned without copying.
 */
package com.solviren.security.crypto.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.security.crypto.EncryptedBytes;

import java.io.IOException;

public class SolviRenEncryptedBytes implements EncryptedBytes {
	byte[] key, data;

	/**
	 * 
	 * Stores encrypted message with encrypted key.
	 * 
	 * @param encryptedKey
	 *            encrypted key;
	 * @param encrypted
	 *            encrypted message.
	 */
	public SolviRenEncryptedBytes(final byte[] encryptedKey, final byte[] encrypted) {
		key = encryptedKey;
		data = encrypted;
	}

	private SolviRenEncryptedBytes() {

	}

	@Override
	public byte[] getKey() {
		return key;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public void serialize(final AdvancedDataOutput os) throws IOException {
		// The key is written before the data, and deserialize reads them in the same order, so the
		// two methods must change together.
		os.writeBytes(key);
		os.writeBytes(data);
	}

	@Override
	public void deserialize(final AdvancedDataInput is) throws IOException {
		key = is.readBytes();
		data = is.readBytes();
	}

	/**
	 * Builds an empty instance through the private constructor, then fills it from the stream.
	 */
	public static EncryptedBytes deserializeNew(AdvancedDataInput is) throws IOException {
		EncryptedBytes encrypted = new SolviRenEncryptedBytes();
		encrypted.deserialize(is);
		return encrypted;
	}

}

/*
 * Symmetric key held as raw bytes, set by generate() or init(byte[]), which must happen before
 * encrypt or decrypt.
 */
package com.solviren.security.crypto;

import com.solviren.security.crypto.impl.CryptogException;

public interface SolviRenSymetricKey {
	public byte[] encrypt(byte[] message) throws CryptogException;
	public byte[] decrypt(byte[] message) throws CryptogException;
	public void generate() throws CryptogException;
	public byte[] getBytes();
	public void init(byte[] newKey);
}

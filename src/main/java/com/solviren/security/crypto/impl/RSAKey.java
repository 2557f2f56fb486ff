/*
 * Shared RSA machinery for the public and private key classes. The key field holds BouncyCastle
 * parameters, and the two internal methods run RSA with OAEP padding using whichever key is set,
 * so the same code serves encryption with a public key and signing with a private one. Subclasses
 * supply the byte encoding, and serialize and deserialize pass it through the stream as one byte
 * array, so getEncoded and load must round-trip.
 */
package com.solviren.security.crypto.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.utils.Utils;

import java.io.IOException;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;

/**
 * Base class for {@link RSAPublicKey} and {@link RSAPrivateKey}.
 * 
 * @see RSAPrivateKey
 * @see RSAPublicKey
 * 
 */
public abstract class RSAKey implements StreamSerializable {

	/**
	 * Set by a subclass constructor or by load(); it stays null after the no-argument constructor,
	 * so the cipher methods need one of those first.
	 */
	CipherParameters key;

	public byte[] internalEncrypt(byte[] bytesForEncryption) throws CryptogException {
		AsymmetricBlockCipher cipher = new RSAEngine();
		// OAEP with its default SHA-1 digest caps the input: for a 2048-bit key that is 256 - 2*20
		// - 2 = 214 bytes.
		OAEPEncoding engine = new OAEPEncoding(cipher);
		engine.init(true, key);
		try {
			return engine.processBlock(bytesForEncryption, 0, bytesForEncryption.length);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			throw new CryptogException(e);
		}
	}

	public byte[] internalDecrypt(final byte[] encrypted) throws CryptogException {
		AsymmetricBlockCipher cipher = new RSAEngine();
		OAEPEncoding engine = new OAEPEncoding(cipher);
		engine.init(false, key);
		try {
			return engine.processBlock(encrypted, 0, encrypted.length);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			// Wrapping keeps the InvalidCipherTextException as the cause, which
			// RSAPublicKey.isValid checks to tell a bad signature from other errors.
			throw new CryptogException(e);
		}
	}

	public abstract byte[] getEncoded();

	public abstract void load(final byte[] bytes);

	public void show() {
		System.out.println(Utils.showBytes(getEncoded()));
	}

	@Override
	public void serialize(final AdvancedDataOutput oos) throws IOException {
		oos.writeBytes(getEncoded());
	}

	@Override
	public void deserialize(final AdvancedDataInput bis) throws IOException {
		load(bis.readBytes());
	}

}

/*
 * Twofish symmetric key whose encrypt and decrypt each rebuild a padded block cipher from the
 * stored key bytes and run the whole message through it in one pass. The key must be set by
 * generate() or init(byte[]) first. Each call replaces the shared cipher field, so calls on one
 * instance must not overlap.
 */
package com.solviren.security.crypto.impl;

import com.solviren.logger.Log;
import com.solviren.security.crypto.SolviRenSymetricKey;
import com.solviren.security.crypto.utils.SolviRenRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class TwofishSymetricKey implements SolviRenSymetricKey {
	private final BlockCipher engine = new TwofishEngine();
	private BufferedBlockCipher cipher;
	public static final int KEY_SIZE = 256;
	byte[] key;

	public byte[] encrypt(final byte[] message) throws CryptogException {
		init(true);
		return process(message);
	}

	private byte[] process(final byte[] message) throws CryptogException {
		// The cipher sizes the buffer for the worst case; with PKCS7 padding and 16-byte blocks, a
		// 20-byte message encrypts to 32 bytes.
		byte[] out = new byte[cipher.getOutputSize(message.length)];
		int len1 = cipher.processBytes(message, 0, message.length, out, 0);
		try {
			int len2 = cipher.doFinal(out, len1);
			// Decryption strips the padding, so fewer bytes come out than went in: decrypting
			// those 32 bytes writes 20, and the array is cut to 20.
			if ((len1 + len2) < message.length) {
				byte[] newOut = new byte[len1 + len2];
				System.arraycopy(out, 0, newOut, 0, newOut.length);
				out = newOut;
			}
		} catch (InvalidCipherTextException e) {
			Log.error("Exception occured in TwofishSymetricKey for message with len = "
					+ message.length, e);
			e.printStackTrace();
			throw new CryptogException(e);
		}
		return out;
	}

	public byte[] decrypt(final byte[] message) throws CryptogException {
		init(false);
		return process(message);
	}

	public void generate() throws CryptogException {
		key = SolviRenRandom.getRandom(KEY_SIZE);
	}

	public void init(final byte[] newKey) {
		key = newKey;
	}

	public byte[] getBytes() {
		return key;
	}

	private void init(final boolean forEncryption) {
		cipher = new PaddedBufferedBlockCipher(engine);
		cipher.init(forEncryption, new KeyParameter(key));
	}

}

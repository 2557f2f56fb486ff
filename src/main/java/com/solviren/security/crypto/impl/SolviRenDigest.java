package com.solviren.security.crypto.impl;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * SHA-256 digest; 32 bytes fit in one RSA-OAEP block of a 2048-bit key.
 */
public class SolviRenDigest {

	public static byte[] digest(final byte[] message) {
		Digest digest = new SHA256Digest();
		digest.update(message, 0, message.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}

/*
 * Picks the symmetric cipher in one place: every method builds a TwofishSymetricKey through
 * newKey(), so changing that line switches the algorithm for all callers of this factory.
 * generateKey gives a fresh random key, while createKey and decrypt wrap key bytes that already
 * exist.
 */
package com.solviren.security.crypto;

import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.impl.TwofishSymetricKey;

public class SymetricKeyFactory {

	public static SolviRenSymetricKey newKey() {
		return new TwofishSymetricKey();
	}

	public static SolviRenSymetricKey generateKey() throws CryptogException {
		final SolviRenSymetricKey key = newKey();
		key.generate();
		return key;
	}

	public static byte[] decrypt(final byte[] key, final byte[] data)
			throws CryptogException {
		final SolviRenSymetricKey keyObj = newKey();
		keyObj.init(key);
		return keyObj.decrypt(data);
	}

	public static SolviRenSymetricKey createKey(final byte[] key) {
		final SolviRenSymetricKey keyObj = newKey();
		keyObj.init(key);
		return keyObj;
	}

}

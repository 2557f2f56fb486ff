package com.solviren.security.crypto.utils;

import java.security.SecureRandom;

/**
 * One shared SecureRandom for keys, challenges and seeds.
 */
public class SolviRenRandom {
	private static final SecureRandom random = new SecureRandom();

	public static SecureRandom getSecureRandom() {
		return random;
	}

	/**
	 * @param bits how many random bits; bits/8 bytes are returned
	 */
	public static byte[] getRandom(int bits) {
		byte[] bytes = new byte[bits / 8];
		random.nextBytes(bytes);
		return bytes;
	}

	/**
	 * Mixes the seed into the shared instance; it adds to the existing randomness, never replaces it.
	 */
	public static void addSeed(byte[] seed) {
		random.setSeed(seed);
	}
}

/*
 * Generates a fresh 2048-bit RSA key pair with BouncyCastle and wraps the two halves as
 * RSAPrivateKey and RSAPublicKey. Both getters return null until generate() runs, and each call
 * replaces both keys together.
 */
package com.solviren.security.crypto.impl;

import com.solviren.security.crypto.SolviRenKeyPair;
import com.solviren.security.crypto.utils.SolviRenRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;

/**
 * Class sets up parameters and generates the key values for an RSA public/private key pair.
 */
public class RSAKeyPair implements SolviRenKeyPair {
	/**
	 * Certainty handed to the generator for the primality tests on the generated primes.
	 */
	static final int DEFAULT_KEY_CERTAINTY = 25;
	/**
	 * Public exponent e = 17, used for every generated key.
	 */
	static final BigInteger publicExponent = BigInteger.valueOf(17L);
	static final int KEY_LENGTH = 2048;
	RSAPrivateKey privateKey;
	RSAPublicKey publicKey;

	private AsymmetricCipherKeyPair pair;

	/**
	 * Generates <code>KEY_LENGTH</code>-bit keys.
	 * 
	 */
	public void generate() {
		SecureRandom random = SolviRenRandom.getSecureRandom();
		RSAKeyGenerationParameters kgp = new RSAKeyGenerationParameters(publicExponent, random,
				KEY_LENGTH, DEFAULT_KEY_CERTAINTY);
		RSAKeyPairGenerator kpg = new RSAKeyPairGenerator();
		kpg.init(kgp);
		pair = kpg.generateKeyPair();
		privateKey = new RSAPrivateKey(pair.getPrivate());
		publicKey = new RSAPublicKey(pair.getPublic());
	}

	@Override
	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	@Override
	public RSAPrivateKey getPrivateKey() {
		return privateKey;
	}

}

/*
 * Private half of an RSA key. It signs by digesting a message and running the digest through OAEP
 * RSA with this key. It opens wrapped-key bundles by recovering the symmetric key with RSA and
 * then decrypting the data with it. Its encoding is the PKCS#1 private-key sequence, which load
 * turns back into CRT parameters.
 */
package com.solviren.security.crypto.impl;

import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.SolviRenPrivateKey;
import com.solviren.security.crypto.SolviRenSigner;
import com.solviren.security.crypto.SymetricKeyFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * RSA private key for signing and decryption.
 * 
 *
 */
public class RSAPrivateKey extends RSAKey implements SolviRenSigner, SolviRenPrivateKey {
	public RSAPrivateKey() {
	}

	/**
	 * 
	 * @param privateKey RSA private key from BouncyCastle.
	 */
	public RSAPrivateKey(final CipherParameters privateKey) {
		key = privateKey;
	}

	public RSAPrivateKey(final byte[] privateKeyBytes) {
		load(privateKeyBytes);
	}

	@Override
	public byte[] getEncoded() {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ASN1OutputStream aOut = new ASN1OutputStream(bOut);
		// The cast needs CRT parameters, as RSAKeyPairGenerator and load both produce; a plain
		// RSAKeyParameters key fails here.
		RSAPrivateCrtKeyParameters rsaKey = (RSAPrivateCrtKeyParameters) key;
		try {
			// getExponent() here is the private exponent; the fields follow the PKCS#1 order n, e,
			// d, p, q, dP, dQ, qInv.
			aOut.writeObject(new RSAPrivateKeyStructure(rsaKey.getModulus(), rsaKey
					.getPublicExponent(), rsaKey.getExponent(), rsaKey.getP(), rsaKey.getQ(), rsaKey
					.getDP(), rsaKey.getDQ(), rsaKey.getQInv()));

		} catch (IOException e) {
			throw new SecurityException(e);
		}
		return bOut.toByteArray();
	}

	@Override
	public void load(byte[] bytes) {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ASN1InputStream as1in = new ASN1InputStream(bis);
		try {
			// The input must decode to one ASN.1 sequence; anything else fails the cast.
			ASN1Sequence asn = (ASN1Sequence) as1in.readObject();
			RSAPrivateKeyStructure structure = new RSAPrivateKeyStructure(asn);
			key = new RSAPrivateCrtKeyParameters(structure.getModulus(), structure
					.getPublicExponent(), structure.getPrivateExponent(), structure.getPrime1(),
					structure.getPrime2(), structure.getExponent1(), structure.getExponent2(),
					structure.getCoefficient());

		} catch (IOException e) {
			throw new SecurityException(e);
		}

	}

	public byte[] sign(final byte[] message) throws CryptogException {
		// RSAPublicKey.isValid reverses this by decrypting the signature with the public key and
		// comparing the result to a fresh digest.
		return internalEncrypt(SolviRenDigest.digest(message));
	}

	@Override
	public byte[] decrypt(final EncryptedBytes encryptedBytes) throws CryptogException {
		// Reverses RSAPublicKey.encrypt; this local shadows the RSA key field and holds the
		// recovered symmetric key bytes.
		byte[] key = internalDecrypt(encryptedBytes.getKey());
		return SymetricKeyFactory.decrypt(key, encryptedBytes.getData());
	}

	@Override
	public byte[] decryptLowLevel(byte[] encryptedBytes) throws CryptogException {
		// RSA-OAEP only, for blocks made by encryptLowLevel on the matching public key.
		return internalDecrypt(encryptedBytes);
	}

}

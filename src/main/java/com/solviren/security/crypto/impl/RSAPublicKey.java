/*
 * Public half of an RSA key. It encrypts hybrid-style: each call makes a fresh symmetric key,
 * encrypts the message with it, and wraps that key with RSA-OAEP. It verifies signatures from
 * RSAPrivateKey.sign by recovering the signed digest with this key. Its encoding is the PKCS#1
 * public-key sequence of modulus and exponent, which load reads back.
 */
package com.solviren.security.crypto.impl;

import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.SolviRenPublicKey;
import com.solviren.security.crypto.SolviRenSignatureVerifier;
import com.solviren.security.crypto.SolviRenSymetricKey;
import com.solviren.security.crypto.SymetricKeyFactory;
import com.solviren.security.crypto.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * RSA public key for verifying signatures and encryption.
 * 
 * 
 */
public class RSAPublicKey extends RSAKey implements SolviRenSignatureVerifier, SolviRenPublicKey {

	public RSAPublicKey() {
	}

	public RSAPublicKey(final CipherParameters publicKey) {
		key = publicKey;
	}

	public RSAPublicKey(final byte[] publicKeyBytes) {
		load(publicKeyBytes);
	}

	@Override
	public byte[] getEncoded() {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ASN1OutputStream aOut = new ASN1OutputStream(bOut);
		RSAKeyParameters rsaKey = (RSAKeyParameters) key;

		try {
			aOut.writeObject(new RSAPublicKeyStructure(rsaKey.getModulus(), rsaKey.getExponent()));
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
			ASN1Sequence asn = (ASN1Sequence) as1in.readObject();
			RSAPublicKeyStructure structure = new RSAPublicKeyStructure(asn);
			// false marks the parameters as a public key.
			key = new RSAKeyParameters(false, structure.getModulus(), structure
					.getPublicExponent());
		} catch (IOException e) {
			throw new SecurityException(e);
		}
	}

	@Override
	public boolean isValid(final byte[] message, final byte[] signature) throws CryptogException {
		// Computed outside the try, so digest failures propagate instead of reading as an invalid
		// signature.
		byte[] messageDigest = SolviRenDigest.digest(message);
		try {
			byte[] signatureDigest = internalDecrypt(signature);
			return Utils.compareBytes(messageDigest, signatureDigest);
		} catch (CryptogException e) {
			e.printStackTrace();
			// Only a padding failure, which internalDecrypt wraps as the cause, counts as a
			// mismatched signature and gives false; any other error is rethrown.
			if (e.getCause() instanceof InvalidCipherTextException) {
				return false;
			}
			throw e;
		}
	}

	public EncryptedBytes encrypt(final byte[] message) throws CryptogException {
		// A new random key on every call, and only its RSA-wrapped copy leaves the method, so the
		// message length is not bounded by the RSA block size.
		SolviRenSymetricKey skey = SymetricKeyFactory.generateKey();
		byte[] encrypted = skey.encrypt(message);
		byte[] key = skey.getBytes();
		// The symmetric key bytes must fit in one OAEP block, which is 214 bytes for a 2048-bit
		// key.
		byte[] encryptedKey = internalEncrypt(key);
		return new SolviRenEncryptedBytes(encryptedKey, encrypted);
	}

	@Override
	public byte[] encryptLowLevel(final byte[] bytes) throws CryptogException {
		// Raw OAEP with no symmetric layer, so the input is limited to one block, 214 bytes for a
		// 2048-bit key.
		return internalEncrypt(bytes);
	}

}

package com.solviren.security.impl;

import com.solviren.security.PublicID;
import com.solviren.security.SignedMessage;
import com.solviren.security.crypto.impl.CryptogException;

import java.nio.charset.StandardCharsets;

/**
 * Bytes with the signature of the ID that signed them.
 */
public class SolviRenSignedMessage implements SignedMessage {
	private byte[] bytes;
	private byte[] signature;
	private PublicID publicID;

	@Override
	public String getString() {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	@Override
	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public void setBytes(byte[] content) {
		bytes = content;
	}

	@Override
	public PublicID getPublicID() {
		return publicID;
	}

	@Override
	public void setSignature(byte[] signature, PublicID publicID) {
		this.signature = signature;
		this.publicID = publicID;
	}

	@Override
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * The ID's signature over the bytes, and the ID's own chain.
	 */
	@Override
	public boolean verifySignature() throws CryptogException {
		return publicID.verifySignature(this);
	}
}

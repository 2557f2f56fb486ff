package com.solviren.security.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.Domain;
import com.solviren.security.ObjectSignedByDomain;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

/**
 * An object together with the public part of the domain that signed it and the signature over the
 * object's serialize() bytes.
 */
public abstract class AbstractObjectSignedByDomain implements ObjectSignedByDomain, StreamSerializable {
	protected StreamSerializable signedObject;
	protected PublicDomain publicDomain;
	protected byte[] signature;

	/**
	 * signedObject and publicDomain must be set first.
	 */
	protected void sign(Domain domain) throws CryptogException {
		signature = domain.sign(signedObject);
	}

	/**
	 * An empty object of the signed type, filled by deserialize.
	 */
	public abstract StreamSerializable newSignedObject();

	/**
	 * The domain's signature over the object, and the domain's own chain up to a pinned root.
	 */
	@Override
	public boolean verifySignature() throws CryptogException {
		if (publicDomain.verifySignature(signedObject, signature)) {
			return publicDomain.verifyInternalSignature();
		}
		return false;
	}

	@Override
	public PublicDomain getDomain() {
		return publicDomain;
	}

	@Override
	public void serialize(AdvancedDataOutput os) throws IOException {
		publicDomain.serialize(os);
		signedObject.serialize(os);
		os.writeBytes(signature);
	}

	@Override
	public void deserialize(AdvancedDataInput is) throws IOException {
		publicDomain = new SolviRenPublicDomain();
		publicDomain.deserialize(is);
		signedObject = newSignedObject();
		signedObject.deserialize(is);
		signature = is.readBytes();
	}
}

/*
 * The permit's two strings live in the private Permit record, which serves as the object the
 * domain signs. That record is written as two UTF strings, ID name first and key second.
 */
package com.solviren.security.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.Domain;
import com.solviren.security.IDPermit;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

/**
 * Permission, signed by a domain, for the ID with the given full name to be sent for signing with
 * the given secret key.
 */
public class SolviRenIDPermit extends AbstractObjectSignedByDomain implements IDPermit {
	public SolviRenIDPermit(String idName, String key, Domain domain) throws CryptogException {
		this.signedObject = new Permit(idName, key);
		// The object and the domain's public part are both set before sign(domain) is called on
		// the inherited base.
		publicDomain = domain.getPublicPart();
		sign(domain);
	}

	public SolviRenIDPermit() {
	}

	@Override
	public String getKey() {
		// The cast relies on signedObject being a Permit, which the signing constructor and
		// newSignedObject both supply.
		return ((Permit)signedObject).key;
	}

	@Override
	public String getIDName() {
		return ((Permit)signedObject).idName;
	}

	@Override
	public StreamSerializable newSignedObject() {
		return new Permit(null, null);
	}

	private static class Permit implements StreamSerializable {
		String idName;
		String key;

		Permit(String idName, String key) {
			this.idName = idName;
			this.key = key;
		}

		@Override
		public void serialize(AdvancedDataOutput os) throws IOException {
			// The field order here must match deserialize, because nothing in the stream marks the
			// fields; reading them in another order would swap name and key.
			os.writeUTF(idName);
			os.writeUTF(key);
		}

		@Override
		public void deserialize(AdvancedDataInput is) throws IOException {
			idName = is.readUTF();
			key = is.readUTF();
		}
	}
}

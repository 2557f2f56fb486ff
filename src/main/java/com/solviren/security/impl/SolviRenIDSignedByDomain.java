/*
 * Wraps a public ID with the public part of the domain that signs it. The signing constructor
 * stores both, then calls the inherited sign with the full domain. newSignedObject supplies a
 * fresh public ID from IDFactory, and getName and getSignedID cast the stored object back to that
 * type.
 */
package com.solviren.security.impl;

import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.Domain;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;

public class SolviRenIDSignedByDomain extends AbstractObjectSignedByDomain implements IDSignedByDomain {
	public SolviRenIDSignedByDomain(PublicID publicID, Domain domain) throws CryptogException {
		this.signedObject = publicID;
		// Only the domain's public part is kept, while the full domain is passed to sign on the
		// next line.
		publicDomain = domain.getPublicPart();
		sign(domain);
	}
	
	@Override	
	public String getName() {
		return "ID " + ((PublicID)signedObject).getName() + " signed by " + publicDomain.getName();
	}

	public SolviRenIDSignedByDomain() {
	}
	
	@Override
	public PublicID getSignedID() {
		return (PublicID)signedObject;
	}

	@Override
	public StreamSerializable newSignedObject() {
		return IDFactory.newPublicID();
	}
}

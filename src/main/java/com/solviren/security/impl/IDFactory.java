/*
 * Creates, names and deserializes IDs. The factories fill a blank SolviRenSecureID or
 * SolviRenPublicID from a stream, idName and getDomainName build and split full names of the form
 * local@domain, and newIDSignedByDomain produces an ID whose public part a domain has signed.
 */
package com.solviren.security.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.security.Domain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class IDFactory {

	/**
	 * An empty ID, to be named and generated, or deserialized.
	 */
	public static SecureID newID() {
		return new SolviRenSecureID();
	}

	public static PublicID newPublicID() {
		return new SolviRenPublicID();
	}

	public static String idName(String localName, String domainName) {
		return localName + "@" + domainName;
	}

	/**
	 * The text after '@'.
	 */
	public static String getDomainName(String idName) {
		// With no '@', indexOf gives -1 and the whole name comes back, so "net" yields "net" and
		// "alice@net" yields "net".
		return idName.substring(idName.indexOf('@') + 1);
	}

	/**
	 * A new ID whose public part is already signed by the domain.
	 */
	public static SecureID newIDSignedByDomain(Domain domain, String idName) throws CryptogException {
		// The name is set before generating, and signing comes after, so the domain signs a public
		// part that already carries its name and keys; reintegrate then puts the signed part back
		// into the secure ID.
		SecureID secureID = newID();
		secureID.setName(idName);
		secureID.generate();
		PublicID publicID = secureID.getPublicPart();
		domain.signID(publicID);
		secureID.reintegrate(publicID);
		return secureID;
	}

	public static SecureID deserializeSecureID(AdvancedDataInput is) throws IOException {
		SecureID secureID = newID();
		secureID.deserialize(is);
		return secureID;
	}

	public static PublicID deserializePublicID(AdvancedDataInput is) throws IOException {
		PublicID publicID = newPublicID();
		publicID.deserialize(is);
		return publicID;
	}
}

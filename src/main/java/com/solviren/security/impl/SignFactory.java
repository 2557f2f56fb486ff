/*
 * Makes the domain-signed objects: blank signed IDs and addresses filled from a stream, and new
 * addresses signed by a domain.
 */
package com.solviren.security.impl;

import com.solviren.io.protocol.Address;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.Domain;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class SignFactory {

	public static IDSignedByDomain deserializeIDSignedByDomain(AdvancedDataInput is) throws IOException {
		IDSignedByDomain signedID = new SolviRenIDSignedByDomain();
		signedID.deserialize(is);
		return signedID;
	}

	public static AddressSignedByDomain deserializeAddressSignedByDomain(AdvancedDataInput is) throws IOException {
		AddressSignedByDomain signedAddress = new SolviRenAddressSignedByDomain();
		signedAddress.deserialize(is);
		return signedAddress;
	}

	/**
	 * The address of the domain, signed by that domain.
	 */
	public static AddressSignedByDomain signObject(Address address, Domain domain) throws CryptogException {
		// The signature is made inside the constructor, so a CryptogException from signing reaches
		// the caller here.
		return new SolviRenAddressSignedByDomain(address, domain);
	}
}

/*
 * Stores an Address as the signed object of the inherited base class, together with the public
 * part of the domain that signed it.
 */
package com.solviren.security.impl;

import com.solviren.io.protocol.Address;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.Domain;
import com.solviren.security.crypto.impl.CryptogException;

/**
 * A domain's server address, signed by that domain.
 */
public class SolviRenAddressSignedByDomain extends AbstractObjectSignedByDomain implements AddressSignedByDomain {
	public SolviRenAddressSignedByDomain(Address address, Domain domain) throws CryptogException {
		this.signedObject = address;
		publicDomain = domain.getPublicPart();
		sign(domain);
	}

	/**
	 * Left empty for deserialization, as SignFactory.deserializeAddressSignedByDomain fills it.
	 */
	public SolviRenAddressSignedByDomain() {
	}

	@Override
	public Address getAddress() {
		return (Address)signedObject;
	}

	@Override
	public StreamSerializable newSignedObject() {
		return new Address();
	}
}

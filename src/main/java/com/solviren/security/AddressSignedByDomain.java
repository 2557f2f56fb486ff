/*
 * Declares a streamable object signed by a domain that also carries an Address.
 */
package com.solviren.security;

import com.solviren.io.protocol.Address;
import com.solviren.io.stream.StreamSerializable;

public interface AddressSignedByDomain extends StreamSerializable, ObjectSignedByDomain
{
    public Address getAddress();
}

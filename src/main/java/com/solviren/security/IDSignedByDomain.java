/*
 * A domain-signed, streamable object that carries a PublicID and a name.
 */
package com.solviren.security;

import com.solviren.io.stream.StreamSerializable;

public interface IDSignedByDomain extends StreamSerializable, ObjectSignedByDomain
{
    public PublicID getSignedID();
    public String getName();
}

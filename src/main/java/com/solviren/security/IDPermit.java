/*
 * A domain-signed, streamable object that carries a key and an ID name.
 */
package com.solviren.security;

import com.solviren.io.stream.StreamSerializable;

public interface IDPermit extends StreamSerializable, ObjectSignedByDomain
{
    public String getKey();
    public String getIDName();
}

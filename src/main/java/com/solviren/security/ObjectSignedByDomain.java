/*
 * Adds to SignedObject's verifySignature a way to get the associated PublicDomain.
 */
package com.solviren.security;

public interface ObjectSignedByDomain extends SignedObject
{
    public PublicDomain getDomain();
}

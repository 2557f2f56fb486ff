/*
 * Declares one operation: checking the object's signature, which may throw CryptogException.
 */
package com.solviren.security;

import com.solviren.security.crypto.impl.CryptogException;

public interface SignedObject
{
    public boolean verifySignature() throws CryptogException;
}

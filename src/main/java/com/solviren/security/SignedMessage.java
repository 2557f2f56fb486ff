/*
 * Holds message content as bytes or a string, a signature set together with a PublicID, and a
 * check of that signature.
 */
package com.solviren.security;

import com.solviren.security.crypto.impl.CryptogException;

public interface SignedMessage
{
    public String getString();

    public byte[] getBytes();
    public void setBytes(byte[] content);

    public PublicID getPublicID();

    public void setSignature(byte[] signature, PublicID publicID);
    public byte[] getSignature();

    public boolean verifySignature() throws CryptogException;
}

/*
 * Lets a signer read the bytes to sign and store the resulting signature.
 */
package com.solviren.security;

public interface Signable
{
    public byte[] getUnsignedBytes();
    public void setSignature(byte[] signature);
}

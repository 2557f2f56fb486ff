/*
 * Declares the public, serializable side of an ID: setting and checking signatures, encrypting
 * bytes, and name and domain lookups; SecureID.getPublicPart returns this type.
 */
package com.solviren.security;

import com.solviren.io.protocol.Address;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.SolviRenPublicDomain;

public interface PublicID extends SecureObject, StreamSerializable
{
    public final static int maxLocalIDName = 100;
    /**
     * Evaluates to 355, from 100 plus Domain.maxDomainName of 255; both are compile-time
     * constants, so classes using them must be recompiled after a change.
     */
    public final static int maxFullIDName = maxLocalIDName + Domain.maxDomainName; // longest possible ID: local name plus domain name

    public void updateSignTime();

    public void setSignature(byte[] signature, SolviRenPublicDomain parentDomain);
    public boolean verifyInternalSignature() throws CryptogException;
    public boolean isSigned();
    public boolean verifySignature(byte[] data, byte[] signature) throws CryptogException;
    public boolean verifySignature(SignedMessage message) throws CryptogException;

    public byte[] getUnsignedData();

    /**
     * EncryptedBytes output matches the parameter of SecureID.decryptBytes, and raw byte[] output
     * that of SecureID.decryptLowLevelBytes.
     */
    public EncryptedBytes encryptBytes(byte[] message) throws CryptogException;
    public byte[] encryptLowLevelBytes(byte[] clearBytes) throws CryptogException;

    public String getName();
    public String getDomainName();
    public Address getDomainAddress();
    public PublicDomain getDomain();

    public String show();
    public void detailedCompare(PublicID id);

    boolean isEqualWithUnsingedID(PublicID id);
}

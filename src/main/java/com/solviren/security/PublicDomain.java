/*
 * Declares the public, serializable side of a domain: its stored signature and parent, signature
 * checks over raw bytes or stream-serializable objects, byte and file round-trips, a host address
 * and a sign time.
 */
package com.solviren.security;

import com.solviren.io.protocol.Address;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.SolviRenPublicDomain;

import java.io.File;
import java.io.IOException;

public interface PublicDomain extends StreamSerializable, SecureObject
{
    /**
     * The parent is typed as the concrete SolviRenPublicDomain, so any parent passed here must be
     * that class.
     */
    public void setSignature(byte[] signature, SolviRenPublicDomain parentDomain);
    public byte[] getSignature();

    public byte[] toBytes();
    public void load(byte[] data) throws IOException;

    /**
     * This overload checks a signature over a StreamSerializable, the other over raw bytes.
     */
    public boolean verifySignature(StreamSerializable signedObject, byte[] signature) throws CryptogException;

    public String getName();
    public String getParentDomainName();

    public PublicDomain getParent();
    public boolean verifyInternalSignature() throws CryptogException;

    public boolean isSigned();
    public boolean verifySignature(byte[] data, byte[] signature) throws CryptogException;

    public byte[] getData();
    public byte[] getKeyData();

    public void saveToFile(File file) throws IOException;
    public void loadFromFile(File file) throws IOException;

    public boolean isEqual(PublicDomain publicDomain);

    public Address getHostAddress();

    public void updateSignTime();
    public long getSignTime();

    public boolean isRoot();
}

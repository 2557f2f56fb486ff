/*
 * Declares the signing side of a domain: generating it, naming it, saving it, and signing
 * subdomains, IDs, raw bytes and stream-serializable objects, with getPublicPart giving its
 * PublicDomain counterpart.
 */
package com.solviren.security;

import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.File;
import java.io.IOException;

public interface Domain extends SecureObject
{
    /**
     * PublicID.maxFullIDName adds this limit to its own, so changing it changes that constant too.
     */
    public final static int maxDomainName = 255;

    public void generate();
    public void generate(boolean genNames) ;

    public PublicDomain getPublicPart();
    public PublicDomain getParent();

    public void setName(String name);
    public String getName();

    /**
     * Both saveToFile methods repeat SecureObject's signatures, so one implementation serves both
     * interfaces.
     */
    public void saveToFile(File directory) throws IOException;
    public void saveToFile() throws IOException;
    public boolean isNameASubdomain(PublicDomain publicDomain);
    public void signSubdomain(PublicDomain publicDomain) throws CryptogException;

    public byte[] signLowLevelBytes(byte[] data) throws CryptogException;

    public void signID(PublicID publicID) throws CryptogException;
    public byte[] signExternalID(PublicID publicID) throws CryptogException;

    public void reintegrate(PublicDomain publicDomain) throws CryptogException;

    public byte[] sign(StreamSerializable ss) throws CryptogException;
}

/*
 * Declares the private, serializable side of an ID: signing messages, raw bytes and Signable
 * objects, decrypting bytes, and building, sending and receiving mail messages with errors
 * reported to an ErrorHandler; getPublicPart gives the matching PublicID.
 */
package com.solviren.security;

import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.protocol.messages.OpenMessage;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.File;
import java.util.List;

public interface SecureID extends SecureObject, StreamSerializable
{
    public void generate();

    public PublicID getPublicPart();

    public void setName(String name);

    /**
     * The String and byte[] overloads both return a SignedMessage, which holds content, a
     * signature and the PublicID set with it.
     */
    public SignedMessage signMessage(String message) throws CryptogException;
    public SignedMessage signMessage(byte[] message) throws CryptogException;

    public byte[] decryptBytes(EncryptedBytes message) throws CryptogException;

    public byte[] signLowLevelBytes(byte[] clearBytes) throws CryptogException;
    public byte[] decryptLowLevelBytes(byte[] encryptedBytes) throws CryptogException;

    public void reintegrate(PublicID id) throws CryptogException;
    public String getName();
    public String show();

    /**
     * Each sendMessage overload returns a boolean and takes an ErrorHandler; the second also takes
     * files as an Iterable.
     */
    public boolean sendMessage(String recipient, String text, ErrorHandler eh) throws CryptogException;
    public boolean sendMessage(String recipient, String text, Iterable<File> files, ErrorHandler eh) throws CryptogException;
    public boolean sendMessage(OpenMessage message, ErrorHandler eh) throws CryptogException;
    public MailMessage createMessage(PublicID destinationID, String title, String message, ErrorHandler eh) throws CryptogException ;
    /**
     * Same as the shorter overload, with isBounced given explicitly.
     */
    public MailMessage createMessage(PublicID destinationID, String title, String message, boolean isBounced, ErrorHandler eh) throws CryptogException ;

    public List<OpenMessage> receive(ErrorHandler eh) throws CryptogException;

    /**
     * Signable exposes getUnsignedBytes and setSignature, the two hooks an implementation of this
     * method works through.
     */
    public void sign(Signable signable) throws CryptogException;
}

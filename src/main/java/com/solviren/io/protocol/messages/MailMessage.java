package com.solviren.io.protocol.messages;

import com.solviren.security.PublicID;
import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.impl.CryptogException;

/**
 * Standard e-mail message
 *
 */
public interface MailMessage extends Message{
    /**
     * Get unsigned body of the message
     * @return unsigned bytes of a message
     */
    public byte[] getUnsignedBytes();
    /**
     * Sets new signature
     * @param sign signature to use
     */
    public void setSignature(byte[] sign);

    boolean verifySignature() throws CryptogException;

    PublicID getDestinationID();

    PublicID getSourceID();

    EncryptedBytes getEncryptedBytes();

    boolean isBounced();

    void setIsBounced(boolean newValue);
}

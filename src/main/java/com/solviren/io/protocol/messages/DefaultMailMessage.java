/*
 * Carries an encrypted payload with destination and source public IDs and a bounced flag.
 * serializeUnsigned writes these as the unsigned part, and AbstractSignedMessage appends the
 * signature after them. verifySignature re-serializes the current fields and checks them against
 * the stored signature using the source ID. Every field written here, the bounced flag included,
 * is therefore covered by the signature, so changing it after signing changes the bytes that are
 * checked.
 */
package com.solviren.io.protocol.messages;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.impl.SolviRenEncryptedBytes;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;

/**
 * Encrypted mail message
 *
 */
public class DefaultMailMessage extends AbstractSignedMessage implements MailMessage {

    PublicID destination;
    PublicID source;
    EncryptedBytes encryptedData;
    /**
     * True if message is bounced
     */
    boolean isBounced = false;

    /**
     * Creates new message
     *
     * @param givenDestination destination ID
     * @param givenSource      source ID
     * @param givenEncryptedData data
     */
    public DefaultMailMessage(final PublicID givenDestination, final PublicID givenSource, final EncryptedBytes givenEncryptedData) {
        destination = givenDestination;
        source = givenSource;
        encryptedData = givenEncryptedData;
    }

    /**
     * Leaves all fields null so that deserialize can fill them; MessageFactory uses this path.
     */
    public DefaultMailMessage() {
    }

    @Override
    public String getString() {
        // Dereferences both IDs, so the message must have been constructed with them or
        // deserialized first.
        return "Encrypted message from " + source.getName() + " to " + destination.getName();
    }

    @Override
    public String toString() {
        return getString();
    }

    @Override
    protected void serializeUnsigned(final AdvancedDataOutput dos) throws IOException {
        // Field order must match deserializeUnsigned exactly: destination, source, encrypted data,
        // then the bounced flag.
        destination.serialize(dos);
        source.serialize(dos);
        encryptedData.serialize(dos);
        dos.writeBoolean(isBounced);
    }

    @Override
    protected void deserializeUnsigned(final AdvancedDataInput dis) throws IOException {
        destination = IDFactory.deserializePublicID(dis);
        source = IDFactory.deserializePublicID(dis);
        encryptedData = SolviRenEncryptedBytes.deserializeNew(dis);
        isBounced = dis.readBoolean();
    }

    public boolean verifySignature() throws CryptogException {
        // Rebuilds the unsigned bytes from the current fields on every call, so the result
        // reflects any later setIsBounced.
        if (!source.verifySignature(getUnsignedBytes(), signature)) {
            return false;
        }
        return true;
    }

    public PublicID getDestinationID() {
        return destination;
    }

    public PublicID getSourceID() {
        return source;
    }

    public EncryptedBytes getEncryptedBytes() {
        return encryptedData;
    }

    public boolean isBounced() {
        return isBounced;
    }

    public void setIsBounced(final boolean newValue) {
        isBounced = newValue;
    }
}

package com.solviren.io.protocol.messages;

import com.solviren.security.PublicID;
import com.solviren.security.Signable;

import java.io.File;
import java.util.List;

/**
 * Open messages as concept
 * of messaging in public accounts
 *
 */
public interface OpenMessage extends Message, Signable {
    /**
     * Maximum subject length
     */
    int MAXIMUM_SUBJECT_LENGTH = 256;

    /**
     * Get unsigned body of the message
     *
     * @return unsigned bytes of the message
     */
    byte[] getUnsignedBytes();

    public byte[] toBytes();

    PublicID getDestinationID();

    /**
     * returns true if message is signed
     *
     * @return true if signature is set
     */
    boolean isSigned();

    /**
     * Sets new signature
     *
     * @param sign signature to use
     */
    public void setSignature(byte[] sign);

    PublicID getFromID();

    String getText();

    String getSubject();

    List<AttachmentObject> getAttachments();
    void setAttachments(Iterable<File> files);

    void setAttachments(List<AttachmentObject> objs);
}

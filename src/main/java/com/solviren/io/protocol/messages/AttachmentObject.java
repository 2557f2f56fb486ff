package com.solviren.io.protocol.messages;

import com.solviren.io.stream.StreamSerializable;

/**
 * An abstraction of an attachment to e-mail message
 * which is an object with name + content
 *
 */
public interface AttachmentObject extends StreamSerializable{
    /**
     * Sets content of the object
     * @param filename file name and extension
     * @param content file content
     */
    void setFile(String filename,byte[] content);

    /**
     * return true if objects are equal
     * @param attachmentObject object to test against
     * @return true if they are equal
     */
    boolean isEqual(AttachmentObject attachmentObject);

    /**
     * get object name, equals to filename and extension.
     * @return object name
     */
    String getName();
    /**
     * Returns file content.
     * @return file content
     */
    public byte[] getContent();
}

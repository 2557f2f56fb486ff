/*
 * Pairs a file name with its raw bytes and writes them as a UTF string followed by a byte block.
 * deserialize reads them back in the same order, and isEqual compares both parts.
 */
package com.solviren.io.protocol.messages;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.security.crypto.utils.Utils;

import java.io.IOException;

/**
 * File attachment object that has a content
 *
 */
public class FileAttachmentObject implements  AttachmentObject {
    /**
     * The name of the attachment
     */
    String name;
    /**
     * content of the file
     */
    byte[] content;

    @Override
    public void setFile(String filename, byte[] fileContent) {
        name=filename;
        content = fileContent;
    }

    @Override
    public boolean isEqual(AttachmentObject attachmentObject) {
        // Both name and content must match; name must be non-null, since equals is called on it.
        if (name.equals(attachmentObject.getName()) &&
                Utils.compareBytes(content,attachmentObject.getContent())){
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public void serialize(final AdvancedDataOutput os) throws IOException {
        // Order must match deserialize: name first, then content.
        os.writeUTF(name);
        os.writeBytes(content);
    }

    @Override
    public void deserialize(final AdvancedDataInput is) throws IOException {
        name = is.readUTF();
        content = is.readBytes();
    }

    @Override
    public String toString() {
        return getName();
    }
}

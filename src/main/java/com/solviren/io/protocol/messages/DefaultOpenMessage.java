/*
 * Holds a plain message with source, destination, subject, text and file attachments, plus a type
 * byte that selects the wire layout. Only MAIL_MESSAGE writes its fields; any other type writes
 * just the type byte before the superclass appends the signature. newFromBytes starts from an
 * empty instance made by the private constructor and passes it with the bytes to
 * Serializer.deserialize. loadAttachments turns files into FileAttachmentObject instances named
 * after each file.
 */
package com.solviren.io.protocol.messages;

import com.solviren.io.protocol.impl.Serializer;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.utils.IOUtils;
import com.solviren.security.PublicID;
import com.solviren.security.impl.IDFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Open message
 *
 */
public class DefaultOpenMessage extends AbstractSignedMessage
        implements OpenMessage {
    /**
     * who sent the message
     */
    PublicID source;
    /**
     * destination ID
     */
    PublicID destination;
    /**
     * message subject, like in e-mail
     */
    String subject;
    /**
     * actual text to send
     */
    String messageText;
    /**
     * Attachements to message
     * list of objects with name of the file and byte[] as content
     */
    List<AttachmentObject> attachements = null;
    /**
     * undefined message type
     */
    static final byte UNDEFINED_MESSAGE = 0;
    /**
     * Technical message
     */
    static final byte TECHNICAL_MESSAGE = 1;
    /**
     * plain standard email message
     */
    static final byte MAIL_MESSAGE = 2;
    /**
     * message type
     */
    byte messageType = UNDEFINED_MESSAGE;

    /**
     * Creates empty object, used to create java object with no values upon deserialization
     */
    private DefaultOpenMessage() {
        // This type is only a starting value, because deserializeUnsigned overwrites messageType
        // with the byte it reads.
        messageType = TECHNICAL_MESSAGE;
    }

    /**
     * Creates new message
     *
     * @param sourceID
     * @param destinationID
     */
    public DefaultOpenMessage(final PublicID sourceID,
                              final PublicID destinationID,
                              final String subjectText,
                              final String textMessage) {
        // The MAIL_MESSAGE type makes serialization write every field; attachments stay null until
        // one of the setAttachments methods is called.
        messageType = MAIL_MESSAGE;
        source = sourceID;
        destination = destinationID;
        subject = subjectText;
        messageText = textMessage;
    }

    @Override
    public String getString() {
        return messageText;
    }

    @Override
    protected void serializeUnsigned(final AdvancedDataOutput dos) throws IOException {
        // The type byte comes first so the reader can pick the layout; no case matches a type
        // other than MAIL_MESSAGE, so nothing more is written for it.
        dos.writeByte(messageType);
        switch (messageType) {
            case MAIL_MESSAGE: {
                source.serialize(dos);
                destination.serialize(dos);
                dos.writeUTF(subject);
                dos.writeUTF(messageText);
                // A null list is written as count 0, which deserializeUnsigned reads back as an
                // empty list rather than null.
                if (attachements != null) {
                    dos.writeInt(attachements.size());
                    for (AttachmentObject  attObj : attachements
                            ) {
                        attObj.serialize(dos);
                    }
                } else dos.writeInt(0);

                break;
            }
        }
    }

    @Override
    protected void deserializeUnsigned(final AdvancedDataInput dis) throws IOException {
        // For a type other than MAIL_MESSAGE the remaining fields keep their prior values, which
        // are null after the private constructor.
        messageType = dis.readByte();
        switch (messageType) {
            case MAIL_MESSAGE: {
                source = IDFactory.deserializePublicID(dis);
                destination = IDFactory.deserializePublicID(dis);
                subject = dis.readUTF();
                messageText = dis.readUTF();
                // Reads a count, then that many FileAttachmentObject entries. The layout written
                // by attObj.serialize must therefore match FileAttachmentObject's layout for the
                // message to read back.
                attachements = new ArrayList<AttachmentObject>();
                int numberOfAttachments = dis.readInt();
                for (int i = 0; i < numberOfAttachments; i++) {
                    AttachmentObject attObj = new FileAttachmentObject();
                    attObj.deserialize(dis);
                    attachements.add(attObj);
                }
                break;
            }
        }
    }

    /**
     * Returns the same instance the private constructor created, whatever state
     * Serializer.deserialize leaves it in.
     */
    public static OpenMessage newFromBytes(final byte[] encryptedBytes) {
        OpenMessage openMessage = new DefaultOpenMessage();
        Serializer.deserialize(openMessage, encryptedBytes);
        return openMessage;
    }

    @Override
    public PublicID getDestinationID() {
        return destination;
    }

    @Override
    public boolean isSigned() {
        // Only tests for presence; this does not check that the signature is valid.
        return signature != null;
    }

    @Override
    public byte[] getUnsignedBytes() {
        return super.getUnsignedBytes();
    }

    @Override
    public PublicID getFromID() {
        return source;
    }

    @Override
    public String getText() {
        return messageText;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public List<AttachmentObject> getAttachments() {
        // Returns the internal list itself: null on a constructed message without attachments, and
        // a possibly empty list after deserialization.
        return attachements;
    }

    @Override
    public void setAttachments(Iterable<File> files) {
        // Every file is read fully into memory before the current attachments are replaced.
        List<AttachmentObject> objs = loadAttachments(files);
        setAttachments(objs);
    }

    @Override
    public void setAttachments(List<AttachmentObject> objs) {
        attachements = objs;
    }

    public static  List<AttachmentObject> loadAttachments(File[] files) {
        return loadAttachments(Arrays.asList(files));
    }

    public static  List<AttachmentObject> loadAttachments(Iterable<File> files) {
        List<AttachmentObject> objs = new ArrayList<AttachmentObject>();
        for (File file : files
                ) {
            // Attachments keep the iteration order of files; each uses file.getName(), the name
            // without its directory part.
            objs.add(loadFile(file));
        }
        return objs;
    }

    private static AttachmentObject loadFile(File file) {
        byte[] bytes = IOUtils.loadFile(file);
        AttachmentObject attObj = new FileAttachmentObject();
        attObj.setFile(file.getName(), bytes);
        return attObj;
    }
}

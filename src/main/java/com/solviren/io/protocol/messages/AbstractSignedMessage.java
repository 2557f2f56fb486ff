package com.solviren.io.protocol.messages;

import com.solviren.io.stream.AdvancedByteDataOutput;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedByteDataOutputStream;
import com.solviren.security.crypto.utils.Utils;

import java.io.IOException;

/**
 * Message that can be signed using ID
 *
 */
public abstract class AbstractSignedMessage implements StreamSerializable {
    byte[] signature = null;

    /**
     * Set signature
     *
     * @param signature byte[] signature
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] toBytes() {
        return Utils.serializeToBytes(this);
    }

    /**
     * returns unsigned values of a message
     *
     * @return serialized message without signature
     */
    public byte[] getUnsignedBytes() {
        AdvancedByteDataOutput dos = new AdvancedByteDataOutputStream();
        try {
            serializeUnsigned(dos);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return dos.toByteArray();
    }

    @Override
    public void serialize(final AdvancedDataOutput dos) throws IOException {
        serializeUnsigned(dos);
        dos.writeBytes(signature);
    }

    @Override
    public void deserialize(final AdvancedDataInput dis) throws IOException {
        deserializeUnsigned(dis);
        signature = dis.readBytes();
    }

    /**
     * Writes the message without its signature
     *
     * @param dos output to write to
     * @throws IOException on write failure
     */
    protected abstract void serializeUnsigned(final AdvancedDataOutput dos)
            throws IOException;

    protected abstract void deserializeUnsigned(final AdvancedDataInput dis)
            throws IOException;
}

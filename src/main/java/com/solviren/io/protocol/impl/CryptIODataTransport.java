/*
 * Wraps another DataTransport so every value travels encrypted. Each write puts one value into a
 * fresh in-memory frame, encrypts the frame with the write key and sends it as one byte array.
 * Each read takes one byte array, decrypts it with the read key and parses one value from it.
 * Since a frame carries exactly one value, the peer must read with the matching method in the
 * order the values were written. Flush and close go straight to the wrapped transport.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.stream.AdvancedByteDataOutput;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.DataTransport;
import com.solviren.io.stream.impl.AdvancedByteDataInputStream;
import com.solviren.io.stream.impl.AdvancedByteDataOutputStream;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.SolviRenSymetricKey;
import com.solviren.security.crypto.SymetricKeyFactory;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;

/**
 * Encrypts with a symmetric key over another transport. Each write call sends one encrypted frame
 * (as bytes of the wrapped transport) and each read call takes one frame, so reads must match
 * writes call for call, as they do in every protocol.
 */
class CryptIODataTransport implements DataTransport {

	/**
	 * The wrapped channel only ever sees whole encrypted frames, sent through writeBytes and taken
	 * through readBytes.
	 */
	DataTransport transport;
	// one key object per direction: the key keeps cipher state between init and process
	SolviRenSymetricKey writeKey;
	SolviRenSymetricKey readKey;

	CryptIODataTransport(DataTransport transport, SolviRenSymetricKey key) {
		this.transport = transport;
		writeKey = key;
		// The read key is a second key object built from the same key bytes, so decrypting never
		// disturbs the cipher state held by writeKey.
		readKey = SymetricKeyFactory.createKey(key.getBytes());
	}

	/**
	 * A new buffer for every value, so a frame holds exactly one value and nothing is left over
	 * from an earlier write.
	 */
	private AdvancedByteDataOutput newFrame() {
		return new AdvancedByteDataOutputStream();
	}

	private void send(AdvancedByteDataOutput frame) throws IOException {
		try {
			// Encryption failures become IOException, so callers handle them like any other
			// transport error.
			transport.writeBytes(writeKey.encrypt(frame.toByteArray()));
		} catch (CryptogException e) {
			throw new IOException("Unable to encrypt data", e);
		}
	}

	private AdvancedDataInput receive() throws IOException {
		try {
			// The decrypted frame backs a fresh input stream, so whatever the caller does not read
			// from it is gone once the read method returns.
			return new AdvancedByteDataInputStream(readKey.decrypt(transport.readBytes()));
		} catch (CryptogException e) {
			throw new IOException("Unable to decrypt data", e);
		}
	}

	@Override
	public String readUTF() throws IOException {
		return receive().readUTF();
	}

	@Override
	public long readLong() throws IOException {
		return receive().readLong();
	}

	@Override
	public byte readByte() throws IOException {
		return receive().readByte();
	}

	@Override
	public boolean readBoolean() throws IOException {
		return receive().readBoolean();
	}

	@Override
	public byte[] readBytes() throws IOException {
		return receive().readBytes();
	}

	@Override
	public int readInt() throws IOException {
		return receive().readInt();
	}

	@Override
	public PublicID readPublicID() throws IOException {
		// writePublicID serializes the whole ID into one frame, so the ID is rebuilt from that
		// single decrypted frame.
		return IDFactory.deserializePublicID(receive());
	}

	@Override
	public void writeUTF(String string) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeUTF(string);
		send(frame);
	}

	@Override
	public void writeLong(long value) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeLong(value);
		send(frame);
	}

	@Override
	public void writeBytes(byte[] encoded) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeBytes(encoded);
		send(frame);
	}

	@Override
	public void writeBoolean(boolean b) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeBoolean(b);
		send(frame);
	}

	@Override
	public void writeByte(byte value) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeByte(value);
		send(frame);
	}

	@Override
	public void writeByte(int value) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeByte(value);
		send(frame);
	}

	@Override
	public void writeInt(int value) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		frame.writeInt(value);
		send(frame);
	}

	@Override
	public void writePublicID(PublicID publicID) throws IOException {
		AdvancedByteDataOutput frame = newFrame();
		publicID.serialize(frame);
		send(frame);
	}

	@Override
	public void flush() throws IOException {
		// send has already handed each frame to the wrapped transport, so flushing only concerns
		// that transport.
		transport.flush();
	}

	@Override
	public void close() throws IOException {
		transport.close();
	}

}

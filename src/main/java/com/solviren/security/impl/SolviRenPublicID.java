/*
 * Represents a public identity: a name, a public key for encryption, a public key for checking
 * signatures, and optionally a signature made by a domain. The signing bytes are the name, the
 * time and the two keys. serialize adds a signed flag and, when signed, the signature and the
 * domain chain. verifySignature accepts a message signature only after the ID's own signature and
 * its domain chain up to the root have been checked. Identity comparison uses the keys and the
 * name but not the time.
 */
package com.solviren.security.impl;

import com.solviren.io.protocol.Address;
import com.solviren.io.stream.AdvancedByteDataOutput;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.impl.AdvancedByteDataOutputStream;
import com.solviren.logger.Log;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.SignedMessage;
import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.SolviRenPublicKey;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.impl.RSAPublicKey;
import com.solviren.security.crypto.utils.Utils;

import java.io.File;
import java.io.IOException;

public class SolviRenPublicID extends AbstractSecureObject implements PublicID {
	private SolviRenPublicKey encryptor;
	/**
	 * Checks signatures made by the matching private signer key; verifySignature uses it only
	 * after the chain has been checked.
	 */
	private SolviRenPublicKey signVerifier;
	private String name;
	private SolviRenPublicDomain domain;
	private long signatureTime = 0;
	private byte[] internalSignature;
	/**
	 * Stays false until setSignature or deserialize sets it; an unsigned ID is never accepted by
	 * verifySignature.
	 */
	private boolean isSigned;
	
	
	public SolviRenPublicID(SolviRenPublicKey encryptor, SolviRenPublicKey signVerifier,
			String name) {
		this.encryptor = encryptor;
		this.signVerifier = signVerifier;
		this.name = name;
	}

	/**
	 * All fields stay null until deserialize fills them.
	 */
	public SolviRenPublicID() {
		
	}

	@Override
	public String show() {
		if (name == null || domain == null) {
			return " *null* name: " + name + " domain: " + domain;
		}
		// Joins the parts with no separator: name "alice" and domain "org.gnu" give
		// "aliceorg.gnu".
		return name + domain.getName();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void updateSignTime() {
		signatureTime = System.currentTimeMillis();
	}
	
	@Override
	public byte[] getUnsignedData() {
		AdvancedByteDataOutput dos = new AdvancedByteDataOutputStream();
		try {
			serializeBytesForSigning(dos);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return dos.toByteArray();
	}

	/**
	 * Field order must match deserializeBytesForSigning exactly.
	 */
	private void serializeBytesForSigning(AdvancedDataOutput dos) throws IOException {
		dos.writeUTF(name);
		dos.writeLong(signatureTime);
		encryptor.serialize(dos);
		signVerifier.serialize(dos);
	}
	
	private void deserializeBytesForSigning(AdvancedDataInput bis) throws IOException {
		name = bis.readUTF();
		signatureTime = bis.readLong();
		// Fresh RSAPublicKey objects are created before reading, so any keys held before are
		// replaced.
		encryptor = new RSAPublicKey();
		signVerifier = new RSAPublicKey();
		
		encryptor.deserialize(bis);
		signVerifier.deserialize(bis);
	}
	
	@Override
	public void setSignature(byte[] bytes, SolviRenPublicDomain parentDomain) {
		internalSignature = bytes;
		this.domain = parentDomain;
		isSigned = true;
	}

	/**
	 * Uses the full serialize form, so the result changes once the ID is signed.
	 */
	public byte[] getData() {
		AdvancedByteDataOutput dos = new AdvancedByteDataOutputStream();
		try {
			serialize(dos);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return dos.toByteArray();
	}

	@Override
	public void serialize(AdvancedDataOutput dos) throws IOException {
		serializeBytesForSigning(dos);
		dos.writeBoolean(isSigned);
		// An unsigned ID ends right after the flag, and deserialize reads it back the same way.
		if (isSigned) {
			dos.writeBytes(internalSignature);
			domain.serialize(dos);
		}
	}

	@Override
	public void deserialize(AdvancedDataInput bis) throws IOException {
		deserializeBytesForSigning(bis);
		isSigned = bis.readBoolean();
		if (isSigned) {
			internalSignature = bis.readBytes();
			domain = new SolviRenPublicDomain();
			domain.deserialize(bis);
		}
	}

	@Override
	public boolean verifyInternalSignature() throws CryptogException {
		// Two steps: the domain's key must validate this ID's unsigned data, and then the domain's
		// own chain must verify up to its root. An unsigned ID returns false.
		if (isSigned) {
			if (domain.verifySignature(getUnsignedData(), internalSignature)) {
				return domain.verifyInternalSignature();
			}
		}
		return false;
	}

	@Override
	public boolean isSigned() {
		return isSigned;
	}

	@Override
	public boolean verifySignature(SignedMessage signedMessage) throws CryptogException {
		// Requires a signed ID, and isEqual must accept the message's public ID, before the bytes
		// are checked.
		if (isSigned && isEqual(signedMessage.getPublicID())) {
			return verifySignature(signedMessage.getBytes(), signedMessage.getSignature());
		} else {
			return false;
		}
	}

	@Override
	public boolean verifySignature(byte[] message, byte[] externalSignatureToVerify)
			throws CryptogException {
		// Every external check walks the whole chain again, so the cost grows with the depth of
		// the domain hierarchy.
		if (verifyInternalSignature()) {
			return signVerifier.isValid(message, externalSignatureToVerify);
		} else {
			return false;
		}
	}

	@Override
	public EncryptedBytes encryptBytes(byte[] byteMessage) throws CryptogException {
		return encryptor.encrypt(byteMessage);
	}

	@Override
	public byte[] encryptLowLevelBytes(byte[] bytes) throws CryptogException {
		return encryptor.encryptLowLevel(bytes);
	}

	@Override
	public Address getDomainAddress() {
		// Needs a signed ID, because domain is set only by setSignature or deserialize.
		return domain.getHostAddress();
	}

	
	@Override
	public String getDomainName() {
		// Derived from the name through IDFactory, not from the domain field.
		return IDFactory.getDomainName(getName());
	}

	@Override
	public PublicDomain getDomain() {
		return domain;
	}

	@Override
	public boolean isEqualWithUnsingedID(PublicID publicPart) {
		// The other ID must be a SolviRenPublicID. Its keys and name are compared, but its time
		// and signature are not, so a re-signed copy of the same ID still compares equal.
		return Utils.compareBytes(getIdentificationUnsignedBytes(), 
				((SolviRenPublicID)publicPart).getIdentificationUnsignedBytes());
	}
	
	@Override
	public void detailedCompare(PublicID publicID) {
		// Only logs what it finds and returns nothing: first the lengths, then the bytes of both
		// IDs when the lengths match, then whether the other ID's chain verifies.
		byte[] myBytes = getIdentificationUnsignedBytes();
		byte[] otherBytes = ((SolviRenPublicID)publicID).getIdentificationUnsignedBytes();
		if (myBytes.length != otherBytes.length) {
			Log.error("Byte lengths aren't equal " + myBytes.length + " != "  + otherBytes.length);
		} else {
			Log.debug("Byte lengths are equal: " + myBytes.length);
			Log.debug("Bytes for 1:" + Utils.showBytes(myBytes));
			Log.debug("Bytes for 2:" + Utils.showBytes(otherBytes));
		}
		
		try {
			if (publicID.verifyInternalSignature()) {
				Log.debug("Internal signature is ok");
			} else {
				Log.error("Internal signature broken");
			}
		} catch (CryptogException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the keys first and the name last, and leaves out signatureTime, unlike the signing
	 * bytes.
	 */
	private byte[] getIdentificationUnsignedBytes() {
		AdvancedByteDataOutput dos = new AdvancedByteDataOutputStream();
		try {
			encryptor.serialize(dos);
			signVerifier.serialize(dos);
			dos.writeUTF(getName());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return dos.toByteArray();
	}

	@Override
	public File defaultFile() {
		return new File(getName()+".public");
	}
	
	@Override
	public String toString() {
		return name;
	}

}

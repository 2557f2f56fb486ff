/*
 * Models one domain in a chain of domains that sign each other, each holding a name, a sign time
 * and a public key. The signing bytes are the name, the time and the key, and getData returns
 * exactly those bytes. serialize writes them, then the signed and root flags, then, for a signed
 * non-root, the signature and the whole parent chain. verifyInternalSignature walks up that chain:
 * each link checks its own signing bytes against its parent's key, and the walk ends at a root,
 * which DomainVerifier checks.
 */
package com.solviren.security.impl;

import com.solviren.framework.DNS;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.io.stream.AdvancedByteDataOutput;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedByteDataOutputStream;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.SolviRenPublicKey;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.impl.RSAPublicKey;
import com.solviren.security.crypto.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * SolviRenPublicDomain is path in domain hierarchy of some network. 
 * It is something like: org.gnu or de.gmbh
 */
public class SolviRenPublicDomain extends AbstractSecureObject implements PublicDomain {
	/**
	 * The name is part of the signing bytes, so renaming a signed domain changes the data its
	 * signature was made over.
	 */
	private String domainName = "";
	/**
	 * Stays 0 until updateSignTime runs, and is also part of the signed bytes.
	 */
	private long signatureTime = 0;
	
	private long expirationDate;
	private byte[] signature;
	
	private boolean isSigned = false;
	private boolean isRoot = false;
	
	private SolviRenPublicKey publicKey;
	/**
	 * The domain whose key made signature; it stays null until setSignature or deserialize sets
	 * it.
	 */
	private SolviRenPublicDomain parent;
	
	public SolviRenPublicDomain() {
		// The default RSAPublicKey is a holder that deserialize fills in place, so loading needs a
		// non-null key object.
		this(new RSAPublicKey());
	}
	
	public SolviRenPublicDomain(SolviRenPublicKey pubKey) {
		this(pubKey, false);
	}
	
	public SolviRenPublicDomain(SolviRenPublicKey pubKey, boolean root) {
		isRoot = root;
		publicKey = pubKey;
	}

	@Override
	public void setSignature(byte[] bytes, SolviRenPublicDomain parentDomain) {
		signature = bytes;
		parent = parentDomain;
		isSigned = true;
	}
	
	@Override
	public byte[] getSignature() {
		return signature;
	}

	@Override
	public void serialize(AdvancedDataOutput oos) throws IOException {
		bytesForSigning(oos);
		oos.writeBoolean(isSigned);
		oos.writeBoolean(isRoot);
		if (isSigned && !isRoot) {
			oos.writeBytes(signature);
			parent.serialize(oos);
		}
	}
	
	@Override
	public void deserialize(AdvancedDataInput bis) throws IOException {
		domainName = bis.readUTF();
		signatureTime = bis.readLong();
		// The key is filled in place rather than replaced, unlike the keys in SolviRenPublicID.
		publicKey .deserialize(bis);
		isSigned = bis.readBoolean();
		isRoot = bis.readBoolean();
		if (isSigned && !isRoot) {
			signature = bis.readBytes();
			// Rebuilds the parent chain one new instance per level, and stops at the first entry
			// that is a root or unsigned.
			parent = new SolviRenPublicDomain();
			parent.deserialize(bis);
		}
	}

	@Override
	protected File defaultFile() {
		return new File(getName()+".publicdomain");
	}

	@Override
	public String getName() {
		return domainName;
	}

	@Override
	public boolean verifyInternalSignature() throws CryptogException {
		// A root is never checked against a parent; DomainVerifier alone decides whether it is
		// valid.
		if (isRoot) {
			return DomainVerifier.verifyRootDomain(this);
		}
		if (isSigned) {
			// Example chain of child, parent and root: the child's bytes are checked with the
			// parent's key, the parent's bytes with the root's key, and then DomainVerifier checks
			// the root.
			if (parent.publicKey.isValid(getData(), signature)) {
				return parent.verifyInternalSignature();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public byte[] getData() {
		// Leaves out the flags, the signature and the parent, so the result is exactly what a
		// parent signs, and it is also what isEqual compares.
		AdvancedByteDataOutput dos = new AdvancedByteDataOutputStream();
		try {
			bytesForSigning(dos);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return dos.toByteArray();
	}

	@Override
	public boolean isEqual(PublicDomain publicPart) {
		// Compares signing bytes, then recurses through the parents until it reaches a root. A
		// non-root with a null parent equals only a domain whose parent is also null.
		if (publicPart != null && Utils.compareBytes(getData(), publicPart.getData())) {
			if (isRoot) {
				return true;
			} else {
				return parent == null ? publicPart.getParent() == null : parent.isEqual(publicPart.getParent());
			}
		} else {
			return false;
		}
	}

	@Override
	public String getParentDomainName() {
		// Returns the text after the first dot: "org.gnu" gives "gnu". A name with no dot gives
		// indexOf -1, so substring(0) returns the whole name.
		int pos = getName().indexOf('.');
		return getName().substring(pos + 1);
	}

	@Override
	public byte[] getKeyData() {
		return publicKey.getEncoded();
	}

	@Override
	public boolean isSigned() {
		return isSigned;
	}

	@Override
	public void updateSignTime() {
		// Changes the signing bytes, so any existing signature stops matching until the domain is
		// signed again.
		signatureTime = System.currentTimeMillis();
	}
	

	@Override
	public PublicDomain getParent() {
		return parent;
	}

	@Override
	public long getSignTime() {
		return signatureTime;
	}

	
	private void bytesForSigning(AdvancedDataOutput dos) throws IOException {
		dos.writeUTF(domainName);
		dos.writeLong(signatureTime);
		System.out.println("domain name: " + domainName + " signatureTime: " + signatureTime);
		publicKey.serialize(dos);
	}

	public void setName(String name) {
		this.domainName = name;
	}

	/**
	 * Creates a domain holding a default key, and the inherited loadFromFile then fills it from
	 * the file.
	 */
	public static PublicDomain loadNewFromFile(File file) throws IOException {
		PublicDomain publicDomain = new SolviRenPublicDomain(); 
		publicDomain.loadFromFile(file);
		return publicDomain;
	}

	@Override
	public boolean isRoot() {
		return isRoot;
	}

	public SolviRenPublicKey getPublicKey() {
		return publicKey;
	}

	@Override
	public boolean verifySignature(byte[] bytesToVerify, byte[] signatureToVerify)
			throws CryptogException {
		// Checks only against this domain's own key; unlike verifyInternalSignature, it does not
		// walk up the chain.
		return publicKey.isValid(bytesToVerify, signatureToVerify);
	}

	@Override
	public boolean verifySignature(StreamSerializable signedObject,
			byte[] signatureBytes) throws CryptogException {
		// Verifies the object's full serialize output, so the signer must have signed that same
		// serialized form.
		AdvancedByteDataOutput out = new AdvancedByteDataOutputStream();
		try {
			signedObject.serialize(out);
			byte[] signedBytes = out.toByteArray();
			return verifySignature(signedBytes, signatureBytes);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to serialize object: " + signedObject);
		}
	}

	public boolean verifyExternalIDSignature(PublicID id,
			byte[] externalSignatureToVerify) throws CryptogException {
		return verifySignature(id, externalSignatureToVerify);
	}

	@Override
	public Address getHostAddress() {
		return getHostAddress(new TextErrorHandler());
	}

	public Address getHostAddress(ErrorHandler errorHandler) {
		// Resolves the address by the domain name through DNS, passing the given error handler
		// along.
		return DNS.getAddress(getName(), errorHandler);
	}
	
	@Override
	public String toString() {
		return getName();
	}
}

package com.solviren.security.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.security.Domain;
import com.solviren.security.PrivateDomain;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.SolviRenKeyPair;
import com.solviren.security.crypto.SolviRenPrivateKey;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.impl.RSAKeyPair;
import com.solviren.security.crypto.impl.RSAPrivateKey;
import com.solviren.security.crypto.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * A domain with its private key. A name without a dot is a root domain; any other domain's public
 * part must be signed by its parent and reintegrated before it verifies.
 */
public class SolviRenDomain extends AbstractSecureObject implements Domain, PrivateDomain {
	private String name = "";
	private SolviRenPrivateKey signer;
	private SolviRenPublicDomain publicPart;

	public SolviRenDomain() {
	}

	public SolviRenDomain(String name) {
		this.name = name;
	}

	@Override
	public void generate() {
		generate(true);
	}

	/**
	 * Makes the key pair and a new, unsigned public part; a root public part when the name has no
	 * dot. With genNames the public part gets this domain's name.
	 */
	@Override
	public void generate(boolean genNames) {
		SolviRenKeyPair pair = new RSAKeyPair();
		pair.generate();
		signer = pair.getPrivateKey();
		publicPart = new SolviRenPublicDomain(pair.getPublicKey(), name.indexOf('.') < 0);
		if (genNames) {
			publicPart.setName(name);
		}
	}

	@Override
	public PublicDomain getPublicPart() {
		return publicPart;
	}

	@Override
	public PublicDomain getParent() {
		return publicPart.getParent();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * True only for a direct child: one non-empty label, a dot, and this domain's name.
	 */
	@Override
	public boolean isNameASubdomain(PublicDomain publicDomain) {
		String subdomainName = publicDomain.getName();
		int pos = subdomainName.indexOf('.');
		return pos > 0 && subdomainName.substring(pos + 1).equals(getName());
	}

	/**
	 * The sign time is set first, because it is part of the signed bytes.
	 */
	@Override
	public void signSubdomain(PublicDomain publicDomain) throws CryptogException {
		if (!isNameASubdomain(publicDomain)) {
			throw new CryptogException("Domain " + publicDomain.getName() + " is not a direct subdomain of " + getName());
		}
		publicDomain.updateSignTime();
		publicDomain.setSignature(signLowLevelBytes(publicDomain.getData()), publicPart);
	}

	@Override
	public byte[] signLowLevelBytes(byte[] data) throws CryptogException {
		return signer.sign(data);
	}

	/**
	 * The sign time is set first, because it is part of the signed bytes.
	 */
	@Override
	public void signID(PublicID publicID) throws CryptogException {
		publicID.updateSignTime();
		publicID.setSignature(signLowLevelBytes(publicID.getUnsignedData()), publicPart);
	}

	/**
	 * A signature over the whole ID, kept apart from it; see
	 * SolviRenPublicDomain.verifyExternalIDSignature.
	 */
	@Override
	public byte[] signExternalID(PublicID publicID) throws CryptogException {
		return sign(publicID);
	}

	/**
	 * Adopts a signed public part with this domain's name and key, else throws and keeps the current
	 * one.
	 */
	@Override
	public void reintegrate(PublicDomain publicDomain) throws CryptogException {
		if (publicDomain.isSigned() && getName().equals(publicDomain.getName())
				&& Utils.compareBytes(publicPart.getKeyData(), publicDomain.getKeyData())) {
			publicPart = (SolviRenPublicDomain)publicDomain;
			return;
		}
		throw new CryptogException("Can't integrate public domain " + publicDomain.getName() + " into domain " + getName());
	}

	@Override
	public byte[] sign(StreamSerializable streamSerializable) throws CryptogException {
		return signLowLevelBytes(Utils.serializeToBytes(streamSerializable));
	}

	@Override
	public void serialize(AdvancedDataOutput os) throws IOException {
		os.writeUTF(name);
		signer.serialize(os);
		publicPart.serialize(os);
	}

	@Override
	public void deserialize(AdvancedDataInput is) throws IOException {
		name = is.readUTF();
		signer = new RSAPrivateKey();
		signer.deserialize(is);
		publicPart = new SolviRenPublicDomain();
		publicPart.deserialize(is);
	}

	@Override
	protected File defaultFile() {
		return new File(getName() + ".domain");
	}

	public static Domain loadNewFromFile(File file) throws IOException {
		Domain domain = new SolviRenDomain();
		domain.loadFromFile(file);
		return domain;
	}

	@Override
	public String toString() {
		return getName();
	}
}

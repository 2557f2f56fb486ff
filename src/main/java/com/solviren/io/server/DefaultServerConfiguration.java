/*
 * Holds the server's secure ID, the root public ID and a pairing of the server's public ID with
 * its domain, and persists all three as one binary record. The no-argument constructor leaves
 * every field null, so load or deserialize must run before verifyData, the getters or serialize
 * are used. serialize and deserialize handle the fields in the same fixed order, so a change to
 * one needs the same change to the other. verifyData checks the signatures after construction or
 * loading.
 */
package com.solviren.io.server;

import com.solviren.framework.DomainManager;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedIODataInputStream;
import com.solviren.io.stream.impl.AdvancedIODataOutputStream;
import com.solviren.security.Domain;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.SolviRenIDSignedByDomain;
import com.solviren.security.impl.SignFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DefaultServerConfiguration implements ServerConfiguration, StreamSerializable {

	// Server ID that should be used in communication
	SecureID serverID;
	// ROOT public ID
	PublicID rootID;
	IDSignedByDomain idSignedByDomain;

	public static final String CONFIG_FILE_NAME = "server.config";

	/**
	 * For any domain that is not the root, the DNS entry for the domain is updated to the given
	 * address before the IDs are stored; the root domain skips that update.
	 */
	public DefaultServerConfiguration(Domain domain, String serverAddress, SecureID serverID, PublicID rootID,
			ErrorHandler errorHandler) throws CryptogException {
		Address newServerAddress = new Address(serverAddress);
		if (!domain.getPublicPart().isRoot()) {
			DomainManager.updateDNSForDomain(domain, newServerAddress, errorHandler);
		}
		this.serverID = serverID;
		this.rootID = rootID;
		
		this.idSignedByDomain = new SolviRenIDSignedByDomain(serverID.getPublicPart(), domain);

	}

	public DefaultServerConfiguration() {
	}

	@Override
	public void save(File directoryToSaveTo) throws IOException {
		// save writes into the given directory, but load reads the bare file name from the working
		// directory, so a file saved elsewhere is not found by load.
		String fullFileName = directoryToSaveTo + File.separator + CONFIG_FILE_NAME;
		System.out.println("Now will save to this file name: " + fullFileName);
		File configFile = new File(fullFileName);
		// Passing false truncates any existing config file instead of appending to it.
		FileOutputStream fileWriter = new FileOutputStream(configFile, false);
		AdvancedDataOutput out = new AdvancedIODataOutputStream(fileWriter);
		serialize(out);
		// Flushes the data wrapper before the underlying file stream is closed.
		out.flush();
		fileWriter.close();
	}

	@Override
	public void load() throws IOException {

		// This relative name is resolved against the process working directory.
		File configFile = new File(CONFIG_FILE_NAME);
		if (configFile.exists()) {
			// server configuration is ok, load it
			FileInputStream fi = new FileInputStream(configFile);
			// The finally block closes the file even when deserialization throws.
			try {
				AdvancedDataInput in = new AdvancedIODataInputStream(fi);
				deserialize(in);
			} finally {
				fi.close();
			}
		} else {
			System.out.println("Config file does not exist"); // A severe error happened
			// A missing config file ends the whole JVM with status 1 instead of throwing to the
			// caller.
			System.exit(1);
		}

	}

	@Override
	public void verifyData() throws CryptogException {
		// Checks run in order: server ID, root ID, then the domain pairing, and the first failure
		// throws. The name is appended straight after the message text, with no space.
		if (!this.serverID.getPublicPart().verifyInternalSignature()) {
			throw new CryptogException("Bad signature for Server ID" + serverID.getName());
		}
		if (!this.rootID.verifyInternalSignature()) {
			throw new CryptogException("Bad signature for Root ID" + rootID.getName());
		}

		if (!this.idSignedByDomain.verifySignature()) {
			throw new CryptogException("Bad signature for Domain signed by ID" + idSignedByDomain.getName());
		}
	}

	@Override
	public SecureID getServerID() {
		return serverID;
	}

	@Override
	public Iterable<? extends IDSignedByDomain> getDomains() {
		// Each call builds a new one-element list around the single domain pairing.
		List<IDSignedByDomain> list = new ArrayList<IDSignedByDomain>();
		list.add(idSignedByDomain);
		return list;
	}

	@Override
	public void serialize(AdvancedDataOutput os) throws IOException {
		serverID.serialize(os);
		rootID.serialize(os);
		idSignedByDomain.serialize(os);
	}

	@Override
	public void deserialize(AdvancedDataInput is) throws IOException {
		// Reads back in the order serialize writes: secure ID, public ID, then the domain pairing.
		serverID = IDFactory.deserializeSecureID(is);
		rootID = IDFactory.deserializePublicID(is);
		idSignedByDomain = SignFactory.deserializeIDSignedByDomain(is);

	}
}

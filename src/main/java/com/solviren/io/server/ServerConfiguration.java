package com.solviren.io.server;

import com.solviren.security.IDSignedByDomain;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.File;
import java.io.IOException;

/**
 * Contract for a server's persisted identity: save to a directory, load, check signatures, and
 * expose the server ID and its signed domains.
 */
public interface ServerConfiguration {

	void save(File directoryToSaveTo) throws IOException;

	void load() throws IOException;

	void verifyData() throws CryptogException;

	SecureID getServerID();

	Iterable<? extends IDSignedByDomain> getDomains();

}

package com.solviren.security.impl;

import com.solviren.io.Config;
import com.solviren.io.protocol.Address;
import com.solviren.security.PublicDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The trust store: the working directory's roots/ holds each root's public part as
 * &lt;name&gt;.publicdomain and roots.cfg with &lt;name&gt;=&lt;host[:port]&gt;.
 */
public class RootDomains {
	public static final String ROOTS_DIRECTORY = "roots";
	public static final String ROOTS_CONFIG = "roots.cfg";

	public static File getRootsDirectory() {
		return new File(Config.getWorkingDirectory(), ROOTS_DIRECTORY);
	}

	/**
	 * The root's address from roots.cfg, null when unknown.
	 */
	public static Address getAddress(String rootName) {
		String address = loadConfig().getProperty(rootName);
		if (address == null || address.trim().isEmpty()) {
			return null;
		}
		return new Address(address.trim());
	}

	/**
	 * Pins the root's public part and its address.
	 */
	public static synchronized void addRoot(PublicDomain root, String address) throws IOException {
		File rootsDirectory = getRootsDirectory();
		rootsDirectory.mkdirs();
		root.saveToDirectory(rootsDirectory);
		Properties properties = loadConfig();
		properties.setProperty(root.getName(), address);
		OutputStream os = new FileOutputStream(new File(rootsDirectory, ROOTS_CONFIG));
		try {
			properties.store(os, "root domains: <name>=<host[:port]>");
		} finally {
			os.close();
		}
	}

	/**
	 * The pinned public part of the root, null when there is none.
	 */
	static PublicDomain getPinnedRoot(String rootName) throws IOException {
		File file = new File(getRootsDirectory(), rootName + ".publicdomain");
		if (!file.isFile()) {
			return null;
		}
		return SolviRenPublicDomain.loadNewFromFile(file);
	}

	private static Properties loadConfig() {
		Properties properties = new Properties();
		File file = new File(getRootsDirectory(), ROOTS_CONFIG);
		if (file.isFile()) {
			try {
				InputStream is = new FileInputStream(file);
				try {
					properties.load(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}
}

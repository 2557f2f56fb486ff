package com.solviren.client.domainmanager;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the private domain files (name.domain) of the domains directory.
 */
public class DomainFileFilter implements FileFilter {

	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".domain");
	}
}

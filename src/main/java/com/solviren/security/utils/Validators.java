package com.solviren.security.utils;

import com.solviren.io.protocol.Address;
import com.solviren.security.Domain;
import com.solviren.security.PublicID;

/**
 * Checks of names and addresses typed by the user.
 */
public class Validators {

	/**
	 * A full ID name local@domain: one '@', a local part of 1 to 100 characters, a domain of at most
	 * 255 characters without empty labels.
	 */
	public static boolean validateIDName(String idName) {
		if (idName == null || idName.length() > PublicID.maxFullIDName) {
			return false;
		}
		int at = idName.indexOf('@');
		if (at < 1 || at != idName.lastIndexOf('@')) {
			return false;
		}
		String domain = idName.substring(at + 1);
		return at <= PublicID.maxLocalIDName && validateDomainName(domain);
	}

	private static boolean validateDomainName(String domain) {
		if (domain.isEmpty() || domain.length() > Domain.maxDomainName) {
			return false;
		}
		for (String label : domain.split("\\.", -1)) {
			if (label.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * host or host:port, as Address parses it, with a port number from 0 to 65535.
	 */
	public static boolean validateAddress(String address) {
		if (address == null) {
			return false;
		}
		try {
			Address parsed = new Address(address);
			return !parsed.getAddress().isEmpty() && parsed.getPort() >= 0 && parsed.getPort() <= 65535;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * One label of a domain name: not empty, no '.' and no '@'.
	 */
	public static boolean validateSubdomain(String subdomain) {
		return subdomain != null && !subdomain.isEmpty() && subdomain.indexOf('.') < 0
				&& subdomain.indexOf('@') < 0;
	}
}

package com.solviren.security.impl;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.security.Domain;
import com.solviren.security.PublicDomain;

import java.io.IOException;

public class DomainFactory {

	/**
	 * Child first: "sub" under "parent.org" is "sub.parent.org".
	 */
	public static String subdomainName(String subdomain, String parentDomain) {
		return subdomain + "." + parentDomain;
	}

	/**
	 * A generated domain; its public part is a root when the name has no dot.
	 */
	public static Domain newDomain(String domainName) {
		Domain domain = new SolviRenDomain(domainName);
		domain.generate();
		return domain;
	}

	public static PublicDomain deserializePublicDomain(AdvancedDataInput is) throws IOException {
		PublicDomain publicDomain = new SolviRenPublicDomain();
		publicDomain.deserialize(is);
		return publicDomain;
	}
}

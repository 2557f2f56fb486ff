package com.solviren.security.impl;

import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.utils.Utils;

import java.io.IOException;

/**
 * Checks a root domain against the trust store (RootDomains).
 */
public class DomainVerifier {

	/**
	 * True only for a root with a dotless name whose data equals that of the pinned
	 * roots/&lt;name&gt;.publicdomain.
	 */
	public static boolean verifyRootDomain(PublicDomain publicDomain) {
		String name = publicDomain.getName();
		if (!publicDomain.isRoot() || name == null || name.isEmpty() || name.indexOf('.') >= 0) {
			return false;
		}
		try {
			PublicDomain pinned = RootDomains.getPinnedRoot(name);
			return pinned != null && Utils.compareBytes(pinned.getData(), publicDomain.getData());
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}
}

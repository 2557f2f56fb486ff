/*
 * Checks by example which ID names, addresses and subdomains the Validators helpers accept,
 * probing the length limits of each part of an ID name and malformed separators such as missing,
 * repeated or doubled ones.
 */
package com.solviren.security.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorsTest {

	private static String repeat(char c, int n) {
		// A new char array holds n NUL characters, each replaced by c, so repeat('a', 3) gives
		// "aaa".
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void idNames() {
		assertTrue(Validators.validateIDName("bob@acme.org"));
		// 100 + 1 + 254 = 355 characters is the longest name these cases accept.
		assertTrue(Validators.validateIDName(repeat('a', 100) + "@" + repeat('b', 254)));
		assertFalse(Validators.validateIDName(repeat('a', 100) + "@" + repeat('b', 255))); // 356 > 355
		// A 101-character part before the @ fails even with a short domain.
		assertFalse(Validators.validateIDName(repeat('a', 101) + "@org"));
		assertFalse(Validators.validateIDName("bob@" + repeat('b', 256)));
		assertFalse(Validators.validateIDName("bob"));
		assertFalse(Validators.validateIDName("@org"));
		assertFalse(Validators.validateIDName("bob@a@org"));
		assertFalse(Validators.validateIDName("bob@acme..org"));
		assertFalse(Validators.validateIDName("bob@"));
	}

	@Test
	public void addresses() {
		assertTrue(Validators.validateAddress("localhost"));
		assertTrue(Validators.validateAddress("127.0.0.1:1085"));
		assertFalse(Validators.validateAddress("localhost:port"));
		assertFalse(Validators.validateAddress("a:1:2"));
		assertFalse(Validators.validateAddress("localhost:"));
		assertFalse(Validators.validateAddress(""));
	}

	@Test
	public void subdomains() {
		assertTrue(Validators.validateSubdomain("acme"));
		assertFalse(Validators.validateSubdomain(""));
		assertFalse(Validators.validateSubdomain("a.b"));
		assertFalse(Validators.validateSubdomain("a@b"));
	}
}

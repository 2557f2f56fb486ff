/*
 * Produces, via generate(), a public and a private key read through the getters.
 */
package com.solviren.security.crypto;

public interface SolviRenKeyPair  {
	public void generate();
	public SolviRenPublicKey getPublicKey();
	public SolviRenPrivateKey getPrivateKey();
	
}

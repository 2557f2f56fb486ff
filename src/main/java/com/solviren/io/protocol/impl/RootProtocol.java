/*
 * Top of the tree: registers only a switch over five first-level protocols.
 */
package com.solviren.io.protocol.impl;

public class RootProtocol extends AbstractProtocol {

	
	@Override
	public void init() {
		addSwitch(SecureProtocol.class, SecureDomainProtocol.class, SecureIDProtocol.class, InsecureProtocol.class, Server2ServerProtocol.class);
	}
}

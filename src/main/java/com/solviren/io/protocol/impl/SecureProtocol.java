/*
 * Registers one connection action and then a switch over three sub-protocols, so any stack through
 * this branch connects before the chosen sub-protocol's actions.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.protocol.impl.actions.ConnectToDomainAction;
import com.solviren.io.protocol.impl.protocols.ListenClientToServerProtocol;
import com.solviren.io.protocol.impl.protocols.RemoveDomainProtocol;
import com.solviren.io.protocol.impl.protocols.UpdateDNSProtocol;

public class SecureProtocol extends AbstractProtocol {

	@Override
	public void init() {		
		
		add(new ConnectToDomainAction());		
		
		addSwitch(UpdateDNSProtocol.class, RemoveDomainProtocol.class, ListenClientToServerProtocol.class);
	}


}

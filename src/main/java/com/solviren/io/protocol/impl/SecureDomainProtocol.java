/*
 * Registers three actions in order: domain preparation, connection and client domain verification.
 * It then adds a switch among seven sub-protocols, so in a client stack those three actions run
 * before the chosen sub-protocol's actions.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.protocol.impl.actions.ConnectToDomainAction;
import com.solviren.io.protocol.impl.actions.PrepareDomainAction;
import com.solviren.io.protocol.impl.actions.VerifyClientDomainAction;
import com.solviren.io.protocol.impl.protocols.CheckIDPermitProtocol;
import com.solviren.io.protocol.impl.protocols.InstallIDPermitProtocol;
import com.solviren.io.protocol.impl.protocols.InstallIDonServerProtocol;
import com.solviren.io.protocol.impl.protocols.ListenToServerProtocol;
import com.solviren.io.protocol.impl.protocols.RemoveAccountFromServerProtocol;
import com.solviren.io.protocol.impl.protocols.RemoveIDPermitProtocol;
import com.solviren.io.protocol.impl.protocols.SignIDOnServerProtocol;

public class SecureDomainProtocol extends AbstractProtocol {


	@Override
	public void init() {
		add(new PrepareDomainAction());
		add(new ConnectToDomainAction());
		add(new VerifyClientDomainAction());
		// The switch must remain the last registration, since ProtocolKeeper treats the last
		// action as the switch when building stacks.
		addSwitch(InstallIDPermitProtocol.class, CheckIDPermitProtocol.class, RemoveIDPermitProtocol.class, SignIDOnServerProtocol.class, RemoveAccountFromServerProtocol.class, InstallIDonServerProtocol.class, ListenToServerProtocol.class);
	}

}

package com.solviren.io.protocol.impl;

import com.solviren.io.protocol.impl.actions.ConnectToDomainAction;
import com.solviren.io.protocol.impl.actions.VerifyServerIDAction;
import com.solviren.io.protocol.impl.protocols.Server2ServerMessagesProtocol;

public class Server2ServerProtocol extends AbstractProtocol {

	@Override
	public void init() {
		// The sending server connects to the destination domain, then proves its own domain.
		add(new ConnectToDomainAction());
		add(new VerifyServerIDAction());
		addSwitch(Server2ServerMessagesProtocol.class);
	}

}

/*
 * Registers three actions in order, preparing a domain from an ID, connecting and verifying the
 * client ID, then a switch with one child, so those three precede that child's actions.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.protocol.impl.actions.ConnectToDomainAction;
import com.solviren.io.protocol.impl.actions.PrepareDomainFromIDAction;
import com.solviren.io.protocol.impl.actions.VerifyClientIDAction;
import com.solviren.io.protocol.impl.protocols.ReceiveMessagesProtocol;

public class SecureIDProtocol extends AbstractProtocol {

	@Override
	public void init() {
		add(new PrepareDomainFromIDAction());
		add(new ConnectToDomainAction());
		add(new VerifyClientIDAction());
		addSwitch(ReceiveMessagesProtocol.class);
	}

}

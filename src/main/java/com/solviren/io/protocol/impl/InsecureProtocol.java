/*
 * Registers no actions of its own, only a switch over seven sub-protocols. A stack through this
 * branch therefore adds just the switch between the root's actions and the chosen sub-protocol's
 * actions.
 */
package com.solviren.io.protocol.impl;

import com.solviren.io.protocol.impl.protocols.CheckDomainProtocol;
import com.solviren.io.protocol.impl.protocols.CheckIDOnServerProtocol;
import com.solviren.io.protocol.impl.protocols.DNSProtocol;
import com.solviren.io.protocol.impl.protocols.InstallDomainProtocol;
import com.solviren.io.protocol.impl.protocols.ReceiveIDProtocol;
import com.solviren.io.protocol.impl.protocols.SendIDForSigning;
import com.solviren.io.protocol.impl.protocols.SendMessagesProtocol;

public class InsecureProtocol extends AbstractProtocol {

	@Override
	public void init() {
		addSwitch(InstallDomainProtocol.class, DNSProtocol.class, CheckDomainProtocol.class, CheckIDOnServerProtocol.class, SendIDForSigning.class, ReceiveIDProtocol.class, SendMessagesProtocol.class);
	}

}

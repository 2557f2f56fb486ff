/*
 * A client-only step that turns the Domain in DOMAIN_TO_CONNECT into its name and its public part,
 * stored under DOMAIN_NAME_TO_CONNECT and PUBLIC_DOMAIN_TO_CONNECT for later steps. Nothing goes
 * over the transport, and the server half does nothing.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.security.Domain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class PrepareDomainAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		// Nothing to do here
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		
		Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN_TO_CONNECT);
		// Failing early with ActionException keeps a missing domain from surfacing as a
		// NullPointerException on getName.
		if (domain == null) {
			throw new ActionException("Null ProtocolConstants.DOMAIN_TO_CONNECT suplied");
		}
				
		parentProtocol.setValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT, domain.getName());
		parentProtocol.setValue(ProtocolConstants.PUBLIC_DOMAIN_TO_CONNECT, domain.getPublicPart());
	}
}

/*
 * A client-only step that takes the domain to connect to from the SecureID in SECURE_ID. It stores
 * the domain name of that ID's public part under DOMAIN_NAME_TO_CONNECT. No data crosses the
 * transport, and the server half is empty.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class PrepareDomainFromIDAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		// Nothing to do here
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		
		SecureID secureID = (SecureID) parentProtocol.getValue(ProtocolConstants.SECURE_ID);
		// A missing ID raises ActionException before any method is called on it.
		if (secureID == null) {
			throw new ActionException("Null ProtocolConstants.SECURE_ID suplied");
		}
		
		System.out.println("preparing domain from id:  " + secureID.getName());		
		// Only the name is stored here, whereas PrepareDomainAction also stores the public domain.
		parentProtocol.setValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT, secureID.getPublicPart().getDomain().getName());
	}
}

/*
 * The client writes a permit built from ID_NAME, SECRET_KEY and the full domain in
 * DOMAIN_TO_CONNECT. The server reads it, checks it, stores it through the server handler and
 * answers with one status byte. On the client, any status other than OK becomes an error that
 * carries the status number, and BOOLEAN_RESULT tells whether the permit was installed.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.Domain;
import com.solviren.security.IDPermit;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.SolviRenIDPermit;

import java.io.IOException;

/**
 * Installs a permit for a new ID (ID_NAME with SECRET_KEY) signed by the connected domain
 * (DOMAIN_TO_CONNECT).
 */
public class InstallIDPermitAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		PublicDomain publicDomain = parentProtocol.getConnectedDomain();
		IDPermit idPermit = new SolviRenIDPermit();
		idPermit.deserialize(tr);
		// The permit's own signature is checked before its domain is compared, so a forged permit
		// is answered with BAD_SIGNATURE.
		if (!idPermit.verifySignature()) {
			tr.writeByte(BAD_SIGNATURE);
			parentProtocol.throwActionException("Bad signature", "Bad signature on ID permit for " + idPermit.getIDName());
		}
		// The permit's domain object and the domain part of its ID name must both match the domain
		// this connection was verified for, so a connection verified for one domain cannot place
		// permits in another.
		if (!idPermit.getDomain().isEqual(publicDomain) || !IDFactory.getDomainName(idPermit.getIDName()).equals(publicDomain.getName())) {
			tr.writeByte(DOMAINS_NOT_MATCH);
			parentProtocol.throwActionException("Domains not match", "ID permit for " + idPermit.getIDName() + " is not for domain " + publicDomain.getName());
		}
		parentProtocol.getServerHandler().installIDPermit(idPermit);
		tr.writeByte(OK);
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN_TO_CONNECT);
		String idName = (String) parentProtocol.getValue(ProtocolConstants.ID_NAME);
		String secretKey = (String) parentProtocol.getValue(ProtocolConstants.SECRET_KEY);
		new SolviRenIDPermit(idName, secretKey, domain).serialize(tr);
		byte retValue = tr.readByte();
		if (retValue != OK) {
			parentProtocol.addError("ID permit not installed", "Server refused ID permit for " + idName + " (status " + retValue + ")");
		}
		parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, retValue == OK);
	}

}

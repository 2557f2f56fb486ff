/*
 * The client writes a public ID. The server checks its internal signature and that it belongs to
 * the connected domain, creates the account through the server handler and answers with one status
 * byte. The client turns that byte into an error and into BOOLEAN_RESULT.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;

/**
 * Installs a public ID signed by the connected domain (PUBLIC_ID) as an account on the server.
 */
public class InstallIDonServerAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		PublicDomain publicDomain = parentProtocol.getConnectedDomain();
		PublicID publicID = IDFactory.deserializePublicID(tr);
		// The signature is checked first, so the status number in the client's error shows which
		// check refused the ID.
		if (!publicID.verifyInternalSignature()) {
			tr.writeByte(BAD_SIGNATURE);
			parentProtocol.throwActionException("Bad signature", "Bad signature on ID " + publicID.getName());
		}
		// Both the ID's domain object and the domain part of its name are compared, so neither one
		// alone can place an account in another domain.
		if (!publicID.getDomain().isEqual(publicDomain) || !IDFactory.getDomainName(publicID.getName()).equals(publicDomain.getName())) {
			tr.writeByte(DOMAINS_NOT_MATCH);
			parentProtocol.throwActionException("Domains not match", "ID " + publicID.getName() + " is not signed by domain " + publicDomain.getName());
		}
		parentProtocol.getServerHandler().createAccountOnServer(publicID);
		tr.writeByte(OK);
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		PublicID publicID = (PublicID) parentProtocol.getValue(ProtocolConstants.PUBLIC_ID);
		publicID.serialize(tr);
		byte retValue = tr.readByte();
		if (retValue != OK) {
			parentProtocol.addError("ID not installed", "Server refused to install ID " + publicID.getName() + " (status " + retValue + ")");
		}
		parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, retValue == OK);
	}

}

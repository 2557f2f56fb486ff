/*
 * Both sides run in lockstep over one transport. The client writes one serialized ID signed by the
 * domain, and the server answers with a single status byte. The server accepts only a domain name
 * it does not host yet, and only its own public server ID validly signed by that domain. The
 * client turns the status into errors and BOOLEAN_RESULT, and does not stop the protocol itself.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.Domain;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.SignFactory;
import com.solviren.security.impl.SolviRenIDSignedByDomain;

import java.io.IOException;

/**
 * Installs a domain on the server whose ID was checked by CheckIDAction:
 * <ul>
 * <li>The client signs the server's public ID (SERVER_ID) with the domain and sends it</li>
 * <li>The server verifies that it is its own ID signed by the domain and installs the domain</li>
 * </ul>
 */
public class InstallDomainAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		IDSignedByDomain signedID = SignFactory.deserializeIDSignedByDomain(tr);
		String domainName = signedID.getDomain().getName();
		// The check is by name only, so a domain whose name is already hosted is refused even if
		// its keys differ.
		if (serverHandler.domainExists(domainName)) {
			tr.writeByte(DOMAIN_ALREADY_EXISTS);
			parentProtocol.throwActionException("Domain already exists", "Domain " + domainName + " is already installed on this server");
		}
		// The signed ID must be this server's own public ID, so a domain signed for another server
		// cannot be installed here.
		if (!signedID.getSignedID().isEqual(serverHandler.getServerID().getPublicPart()) || !signedID.verifySignature()) {
			tr.writeByte(VERIFICATION_FAILED);
			parentProtocol.throwActionException("Verification failed", "Verification failed for " + signedID.getName());
		}
		serverHandler.installDomain(signedID);
		tr.writeByte(OK);
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN);
		PublicID serverID = (PublicID) parentProtocol.getValue(ProtocolConstants.SERVER_ID);
		// SERVER_ID must already hold the ID that CheckIDAction verified earlier in the same
		// protocol run.
		new SolviRenIDSignedByDomain(serverID, domain).serialize(tr);
		byte retValue = tr.readByte();
		switch (retValue) {
		case OK:
			break;
		case DOMAIN_ALREADY_EXISTS:
			parentProtocol.addError("Domain already exists", "Domain " + domain.getName() + " is already installed on server");
			break;
		default:
			parentProtocol.addError("Verification failed", "Server could not verify domain " + domain.getName());
			break;
		}
		// True only for OK; DOMAIN_ALREADY_EXISTS and every other status give false.
		parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, retValue == OK);
	}

}

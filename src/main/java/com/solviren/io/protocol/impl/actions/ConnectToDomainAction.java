package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;
import com.solviren.security.impl.SignFactory;

import java.io.IOException;

/**
 * Connects the client to one of the domains hosted by the server:
 * <ul>
 * <li>The client sends the name of the domain (DOMAIN_NAME_TO_CONNECT)</li>
 * <li>The server answers with the hosted server ID signed by that domain, then signs the client's
 * challenge with its server ID</li>
 * <li>The client checks the domain name, the domain's signature and the challenge; the server then
 * keeps the domain as PUBLIC_DOMAIN_TO_VERIFY for the actions after this one</li>
 * </ul>
 */
public class ConnectToDomainAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		String domainName = tr.readUTF();
		if (!serverHandler.domainExists(domainName)) {
			tr.writeByte(DOMAIN_NOT_INSTALLED);
			parentProtocol.throwActionException("Domain not installed", "Domain " + domainName + " is not installed on this server");
		}
		IDSignedByDomain signedID = serverHandler.getIDSignedByDomain(domainName);
		tr.writeByte(OK);
		signedID.serialize(tr);
		byte[] bytesToSign = tr.readBytes();
		tr.writeBytes(serverHandler.getServerID().signLowLevelBytes(bytesToSign));
		if (tr.readByte() != OK) {
			parentProtocol.throwActionException("Verification failed", "Client could not verify server for domain " + domainName);
		}
		parentProtocol.setValue(ProtocolConstants.PUBLIC_DOMAIN_TO_VERIFY, signedID.getDomain());
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		String domainName = (String) parentProtocol.getValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT);
		tr.writeUTF(domainName);
		if (tr.readByte() != OK) {
			parentProtocol.throwActionException("Domain not installed", "Domain " + domainName + " is not installed on server");
		}
		IDSignedByDomain signedID = SignFactory.deserializeIDSignedByDomain(tr);
		byte[] randomBytes = SolviRenRandom.getRandom(1024);
		tr.writeBytes(randomBytes);
		byte[] signature = tr.readBytes();
		if (signedID.getDomain().getName().equals(domainName) && signedID.verifySignature()
				&& signedID.getSignedID().verifySignature(randomBytes, signature)) {
			tr.writeByte(OK);
		} else {
			tr.writeByte(VERIFICATION_FAILED);
			parentProtocol.throwActionException("Verification failed", "Server could not prove that it hosts domain " + domainName);
		}
	}

}

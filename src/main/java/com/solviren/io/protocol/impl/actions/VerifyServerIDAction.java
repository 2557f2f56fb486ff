/*
 * Proves to the server that the client holds the key of an ID signed by a domain. The client
 * serializes the IDSignedByDomain stored under ID_SIGNED_BY_DOMAIN. The server replies with 1024
 * random bytes, which the client signs with the server ID from Config. The server accepts only if
 * that signature verifies against the signed ID and the domain's signature on the ID also
 * verifies. It then records the domain as verified. Each outcome sends a one-byte status back so
 * the client can stop waiting.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.Config;
import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;
import com.solviren.security.impl.SignFactory;

import java.io.IOException;

/** It verifies an ID signed by a domain:
 * <ul>
 * <li>The client side starts by sending the signedID object</li>
 * <li>Then the server tests the verifycation signature challenge; if the test is passed it stores the domain, otherwise it throws an exception</li>
 * </ul>
 */
public class VerifyServerIDAction implements ProtocolAction {
	
	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
	ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		IDSignedByDomain signedID = SignFactory.deserializeIDSignedByDomain(tr);
		byte[] randomBytes = SolviRenRandom.getRandom(1024);
		tr.writeBytes(randomBytes);
		byte[] signature = tr.readBytes();
		// First check: the challenge signature shows the sender owns the key of the signed ID.
		boolean signatureIsOk = signedID.getSignedID().verifySignature(randomBytes, signature);
		if (signatureIsOk) {
			// Second check: the domain's own signature over the ID; both must pass before the
			// domain is stored.
			if (signedID.verifySignature()) {
				tr.writeByte(OK);
				System.out.println("Storing verified domain: "+signedID.getDomain().getName());
				parentProtocol.storeVerifiedDomain(signedID.getDomain());
			} else {
				tr.writeByte(BAD_SIGNATURE);
				parentProtocol.throwActionException("Bad signature","Bad signature on client side for "+signedID);
			}
		} else {
			tr.writeByte(BAD_SIGNATURE);
			parentProtocol.throwActionException("Bad signature","Bad signature on client side for "+signedID);
		}
	}
	
	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
	ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		// The signing key comes from Config, so it must match the ID inside the serialized object
		// or the server's first check fails.
		SecureID serverID = Config.getServerHandler().getServerID();
		IDSignedByDomain idSignedByDomain = (IDSignedByDomain) parentProtocol.getValue(ProtocolConstants.ID_SIGNED_BY_DOMAIN); 
		idSignedByDomain.serialize(tr);
		byte[] bytesToSign = tr.readBytes();
		byte[] signature = serverID.signLowLevelBytes(bytesToSign);
		tr.writeBytes(signature);
		byte retValue = tr.readByte();
		// Any status other than OK, including unknown codes, is reported as a bad signature.
		switch (retValue) {
		case OK:
			break;
		default:
			parentProtocol.throwActionException("Bad signature","Bad signature on client side");
			break;
		}
	}

}

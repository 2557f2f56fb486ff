package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;
import com.solviren.security.impl.IDFactory;

import java.io.IOException;

/**
 * Checks the server's ID before a domain is installed on it:
 * <ul>
 * <li>The server sends its public server ID and signs the client's challenge with it</li>
 * <li>The client checks that the ID is the one named (SERVER_ID_NAME) and the signature, and keeps
 * the ID as SERVER_ID</li>
 * </ul>
 */
public class CheckIDAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		SecureID serverID = parentProtocol.getServerHandler().getServerID();
		serverID.getPublicPart().serialize(tr);
		byte[] bytesToSign = tr.readBytes();
		tr.writeBytes(serverID.signLowLevelBytes(bytesToSign));
		if (tr.readByte() != OK) {
			parentProtocol.throwActionException("Verification failed", "Client could not verify server ID " + serverID.getName());
		}
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		String serverIDName = (String) parentProtocol.getValue(ProtocolConstants.SERVER_ID_NAME);
		PublicID serverID = IDFactory.deserializePublicID(tr);
		byte[] randomBytes = SolviRenRandom.getRandom(1024);
		tr.writeBytes(randomBytes);
		byte[] signature = tr.readBytes();
		if (serverID.getName().equals(serverIDName) && serverID.verifySignature(randomBytes, signature)) {
			tr.writeByte(OK);
			parentProtocol.setValue(ProtocolConstants.SERVER_ID, serverID);
		} else {
			tr.writeByte(VERIFICATION_FAILED);
			parentProtocol.throwActionException("Bad server ID", "Server ID " + serverID.getName() + " is not " + serverIDName + " or its signature is bad");
		}
	}

}

/*
 * Runs a challenge-response check that the client holds the private key of an ID already installed
 * on this server. The client sends the ID name. The server answers with 1024 random bytes, which
 * the client signs with the SecureID stored under SECURE_ID, and the server checks that signature
 * with the installed PublicID. After the check, the server writes a one-byte status before raising
 * any error. On success it stores the PublicID under PUBLIC_ID for later actions. Both methods
 * must keep the same read/write order over the one transport.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;

import java.io.IOException;

/**
 * Verify client ID:
 * <ul>
 * <li>Starts by waiting for the name of the ID</li>
 * <li>Then trys to verify the signature with the ID installed in the local server</li>
 * <li>If the signature matches then save the public ID for later use, else trrow exception</li>
 * </ul>
 */
public class VerifyClientIDAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		String idName = tr.readUTF();
		// Only an installed ID can be checked, because its stored public part is what verifies the
		// client's signature.
		if (serverHandler.isIdInstalled(idName)) {
			PublicID publicID = serverHandler.getInstalledID(idName);
			// New random bytes on each run mean a signature from an earlier exchange won't match
			// this challenge.
			byte[] randomBytes = SolviRenRandom.getRandom(1024);
			tr.writeBytes(randomBytes);
			byte[] signature = tr.readBytes();
			boolean signatureIsOk = publicID.verifySignature(randomBytes, signature);
			if (signatureIsOk) {
				System.out.println("Signature is ok");
				// The status goes out before the ID is stored, so the client waiting in readByte
				// learns the result.
				tr.writeByte(OK);
				// Later actions on this protocol can fetch the verified PublicID under this key.
				parentProtocol.setValue(ProtocolConstants.PUBLIC_ID, publicID);
			} else {
				System.out.println("Bad signature ok");
				tr.writeByte(BAD_SIGNATURE);
				// The client is told the reason first, then the server raises its own error.
				parentProtocol.throwActionException("Bad signature","Bad signature on client side");
			}
		} else {
			System.out.println("Id " + idName + " not installed");
			tr.writeByte(ID_NOT_INSTALLED);
			parentProtocol.throwActionException("ID not installed","ID " + idName + " is not installe on this server ");
		}
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		// The SecureID must already be stored under SECURE_ID; its name is what the server looks
		// up.
		SecureID secureID = (SecureID) parentProtocol.getValue(ProtocolConstants.SECURE_ID); 
		String idName = secureID.getName();
		tr.writeUTF(idName);
		byte[] bytesToSign = tr.readBytes();
		byte[] signature = secureID.signLowLevelBytes(bytesToSign);
		tr.writeBytes(signature);
		byte retValue = tr.readByte();
		// A non-OK status ends in an error: known codes get specific messages, and codes the
		// switch doesn't match reach the generic message below.
		if (retValue != OK) {
			switch (retValue) {
			case BAD_SIGNATURE:
				parentProtocol.throwActionException("Bad signature","Bad signature on client side for id "+idName);
			case ID_NOT_INSTALLED:
				parentProtocol.throwActionException("ID not installed","ID " + idName + " is not installe on this server ");
				break;
			default:
				break;
			}
			parentProtocol.throwActionException("Unkown error","Unkown error while verifyng signature for id "+idName);
		}
	}

}

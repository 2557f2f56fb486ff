package com.solviren.io.protocol.impl.client2client;

import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.impl.IODataTransport;
import com.solviren.io.protocol.impl.TransportFactory;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.SolviRenSymetricKey;
import com.solviren.security.crypto.SymetricKeyFactory;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;

import java.io.IOException;
import java.net.Socket;

/** Implements the client to client protocol actions*/
public class C2CProtocol implements C2CServerProtocol, C2CClientProtocol {
	
	private SecureID localID;
	private PublicID remoteID; 
	private String remoteIDName;
	DataTransport tr;
	ErrorHandler errorHandler;
	
	public C2CProtocol(SecureID secureID, String connectToIDName, ErrorHandler eh) {
		this.localID = secureID;
		this.remoteIDName = connectToIDName;
		this.errorHandler = eh;
	}

	
	public void startServer(Socket socket, Client2ClientServerAction serverAction) throws IOException,  CryptogException  {
		// -- get the local ID and send it to the client
		tr = new IODataTransport(socket);
		tr.writePublicID(localID.getPublicPart());
		// -- decrypt the received key with local ID
		byte[] encryptedKey = tr.readBytes();
		byte[] decryptedKey = localID.decryptLowLevelBytes(encryptedKey);
		SolviRenSymetricKey symmetricKey = SymetricKeyFactory.createKey(decryptedKey);
		// -- create CryptIODataTransport with simmetric key
		tr = TransportFactory.generate(tr, symmetricKey);
		// -- get the remote ID and verify it's name and its domain's signature
		remoteID = tr.readPublicID();
		if (remoteID.getName().equals(remoteIDName) && remoteID.verifyInternalSignature()) {
			// -- generate random bytes to be signed and send them to the other side
			byte[] randomBytes = SolviRenRandom.getRandom(1024);
			tr.writeBytes(randomBytes);
			System.out.println("wrote verification...");
			byte[] signature = tr.readBytes();
			boolean signatureIsOk = remoteID.verifySignature(randomBytes, signature);
			if (signatureIsOk) {
				System.out.println("Client signature is ok");
				serverAction.doServerAction(this);
			} else {
				errorHandler.addError("Bad remoteID","Bad remoteID, signature test wasn't passed");
			}
		} else {
			errorHandler.addError("Bad remote ID","Remote ID is "+remoteID.getName()+ " but required "+remoteIDName+" signed by its domain, possible man in the middle attack ");
			
		}
		// -- close transport
		tr.close();
	}
	
	public void startClient(Address address, Client2ClientClientAction clientAction) {
		try {
			Socket socket = address.connect();
			tr = new IODataTransport(socket);
			remoteID = tr.readPublicID();
			if (remoteID.getName().equals(remoteIDName) && remoteID.verifyInternalSignature()) {
				SolviRenSymetricKey symmetricKey = SymetricKeyFactory.generateKey();
				// --encrypt then send the key
				byte[] encryptedKey = remoteID.encryptLowLevelBytes(symmetricKey.getBytes());
				tr.writeBytes(encryptedKey);
				// -- create CryptIODataTransport with simmetric key
				tr = TransportFactory.generate(tr, symmetricKey);
				// -- now that the transport is encrypted send our public ID
				tr.writePublicID(localID.getPublicPart());
				// -- read the bytes and sign with the local ID
				byte[] bytesToSign = tr.readBytes();
				System.out.println("read bytes to sign...");
				byte[] signature = localID.signLowLevelBytes(bytesToSign);
				tr.writeBytes(signature);
				clientAction.doClientAction(this);
			} else {
				errorHandler.addError("Bad remote ID","Remote ID is "+remoteID.getName()+ " but required "+remoteIDName+" signed by its domain, possible man in the middle attack ");
			}
			tr.close();
		} catch (IOException e) {
			e.printStackTrace();
			errorHandler.addError(e);
		} catch (CryptogException e) {
			e.printStackTrace();
			errorHandler.addError(e);
		}
	}


	@Override
	public DataTransport getTransport() {
		return tr;
	}
	
	
}

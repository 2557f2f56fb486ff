/*
 * Handles one accepted client-to-client connection on its own thread. It builds a new C2CProtocol
 * with a text error handler and runs its server handshake and action on the socket. IO and crypto
 * failures are printed here, since run cannot throw checked exceptions.
 */
package com.solviren.io.protocol.impl.client2client;

import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;
import java.net.Socket;

/** Client to client server thread serving one client*/
public class C2CServerThread extends Thread {
	Socket socket;
	SecureID secureID;
	Client2ClientServerAction serverAction;
	String remoteIDName;
	
	public C2CServerThread(Socket socket, SecureID secureID, String connectToIDName, Client2ClientServerAction serverAction) {
		this.socket = socket;
		this.secureID = secureID;
		this.serverAction = serverAction;
    	this.remoteIDName = connectToIDName;
	}

	@Override
	public void run() {
		try {
			C2CProtocol protocol = new C2CProtocol(secureID, remoteIDName, new TextErrorHandler());
			protocol.startServer(socket, serverAction);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CryptogException e) {
			e.printStackTrace();
		}
	}
}

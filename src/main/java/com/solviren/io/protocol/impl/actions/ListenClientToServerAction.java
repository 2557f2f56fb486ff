/*
 * Proves that a client holds an ID and then streams server events to it. The client sends the ID
 * name. The server finds the public ID, trying the unsigned copy first and the installed signed
 * one second, and encrypts 80 random bytes with it. The client decrypts the bytes and echoes them
 * back, and the server sends OK only on an exact match. After that, each WAITING_FOR_MORE_ACTIONS
 * byte from the client is answered with one serialized event, until the client writes END.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientHandler;
import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerEvent;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.logger.Log;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;
import com.solviren.security.crypto.utils.Utils;

import java.io.IOException;

public class ListenClientToServerAction implements ProtocolAction {
	/**
	 * The client sends this marker before each event. The server loops only while it reads this
	 * exact value, so END or any other byte stops it. The value differs from the marker in
	 * ListenToServerAction.
	 */
	private static final byte WAITING_FOR_MORE_ACTIONS = 43;
	private static final byte END = 19;

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		
		String unsignedIDName = tr.readUTF();
		Log.debug("In ListenClientToServerAction received request for notification for id: " + unsignedIDName);
		
		
		// Check for autenticity
		PublicID unsignedID = serverHandler.getUnsignedID(unsignedIDName);
		// Set when the lookup had to fall back to the installed ID; it later decides where events
		// come from.
		boolean IDIsSigned = false;
		if (unsignedID == null) {
			Log.debug("In ListenClientToServerAction unsigned id is null for id: " + unsignedIDName + " this means that there must be a signed id on server");

			unsignedID = serverHandler.getInstalledID(unsignedIDName);
			IDIsSigned = true;
			
			if (unsignedID == null) {
				Log.debug("ERROR: unsignedID is still null ");
				parentProtocol.throwActionException("ID not found", "No ID " + unsignedIDName + " on this server to listen for");
			}
		} else {
			Log.debug("In ListenClientToServerAction unsigned id is not null for id: " + unsignedIDName + " this means that id is still not signed here");
		}
		

		
		// The client must return these bytes after decrypting them with its SecureID; a
		// byte-for-byte match is taken as proof that it holds that ID.
		byte[] randomBytes = SolviRenRandom.getRandom(80);
		byte[] encryptedBytes = unsignedID.encryptLowLevelBytes(randomBytes);
		Log.debug("Encrypted bytes for checking autenticity for " + unsignedIDName);
		
		tr.writeBytes(encryptedBytes);
		byte[] decryptedBytes = tr.readBytes();
		
		if (Utils.compareBytes(randomBytes, decryptedBytes)) {
			Log.debug("Autentification succesful for " + unsignedIDName);
			tr.writeByte(OK);
		} else {
			// On a mismatch the server sends FAILED and returns before the event loop, and the
			// client records an error instead of listening.
			tr.writeByte(FAILED);
			return;
		}
		
		// ok, now start waiting for server events
		while (tr.readByte() == WAITING_FOR_MORE_ACTIONS) {
		
			ServerEvent event;
			
			// For an ID found only in signed form, each request is answered with a newly
			// constructed ServerEvent rather than one taken from the handler for this name.
			if (IDIsSigned) {
				event = new ServerEvent();
			} else {
				event = serverHandler.getNextEventForClient(unsignedIDName);
			}
			
			event.writeServerEvent(tr);
		}
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
	
		DataTransport tr = parentProtocol.getTransport();	
				
		SecureID unsignedID = (SecureID) parentProtocol.getValue(ProtocolConstants.UNSIGNED_ID);
		String idName = unsignedID.getName();
		
		Log.debug("In ListenClientToServerAction waiting for notification for id: " + idName);
		
		tr.writeUTF(idName);
		
		
		byte[] encryptedBytes = tr.readBytes();
		// Decrypts with the client's own SecureID and echoes the result so the server can compare
		// it with its random bytes.
		byte[] decryptedBytes = unsignedID.decryptLowLevelBytes(encryptedBytes);
		tr.writeBytes(decryptedBytes);
					
		Log.debug("Autentication data sent for id: " + idName);
		byte authResult = tr.readByte();
		if (authResult == OK) {
			Log.debug("Autentication sucessful with id: " + idName);
			
			ClientHandler clientHandler = (ClientHandler)  parentProtocol.getValue(ProtocolConstants.CLIENT_HANDLER);
			
			// Because this is a do-while, at least one event is requested after authentication,
			// and the handler decides after each event whether to ask for another.
			do {
					
				tr.writeByte(WAITING_FOR_MORE_ACTIONS);
				Log.debug("Now we'll wait for an event for id: " + idName);
				ServerEvent event = ServerEvent.readNewEvent(tr);
				Log.debug("Event received for id: " + idName);
						
				clientHandler.processListenToClientServerEvent(idName, event);
						
			} while (clientHandler.areThereMoreActionsToWaitForClient(idName));

			// END ends the server's loop, because its readByte no longer equals
			// WAITING_FOR_MORE_ACTIONS.
			tr.writeByte(END);

		} else {
			parentProtocol.addError("Authentication failed on server", "Authentication for " + unsignedID.getName() + " failed on server ");
			
		}
	}

}

/*
 * Streams server events to a client connected as a domain. For every WAITING_FOR_MORE_ACTIONS byte
 * the client writes, the server handler supplies one event for the connected domain. The client
 * passes each event to its ClientHandler. It writes END once the handler reports nothing more to
 * wait for, which ends the server's loop.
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
import com.solviren.security.PublicDomain;

import java.io.IOException;

public class ListenToServerAction implements ProtocolAction {
	/**
	 * Must have the same value on both ends; END or any other byte ends the server loop.
	 */
	private static final byte WAITING_FOR_MORE_ACTIONS = 45;
	private static final byte END = 19;

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException {
		
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		PublicDomain publicDomain = parentProtocol.getConnectedDomain();
		
		while (tr.readByte() == WAITING_FOR_MORE_ACTIONS) {
			
			Log.debug("Waiting for server event in ListenToServerAction for domain: " + publicDomain.getName());
			// Events are looked up by the domain bound to the connection, not by any name the
			// client sends.
			ServerEvent event = serverHandler.getNextEventFor(publicDomain);
			event.writeServerEvent(tr);
			Log.debug("Server event sent for domain: " + publicDomain.getName());
		}
		
		Log.debug("Exiting ListenToServerAction for domain: " + publicDomain.getName());

	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol)
			throws IOException, ActionException {
			
			DataTransport tr = parentProtocol.getTransport();	
			String domainName = (String)parentProtocol.getValue(ProtocolConstants.DOMAIN_NAME);
			ClientHandler clientHandler = (ClientHandler)  parentProtocol.getValue(ProtocolConstants.CLIENT_HANDLER);
			
			// The client asks for at least one event before it checks
			// areThereMoreActionsToWaitFrom.
			do {
				
				Log.debug("Now will listen to server for domain: " + domainName);
				
				tr.writeByte(WAITING_FOR_MORE_ACTIONS);
				
				ServerEvent event = ServerEvent.readNewEvent(tr);
				Log.debug("Server event received for domain: " + domainName);
				
				clientHandler.processListenToServerEvent(domainName, event);
			} while (clientHandler.areThereMoreActionsToWaitFrom(domainName));
			
			Log.debug("Exiting ListenToServerAction for domain: " + domainName);
			tr.writeByte(END);
	}
	
}

/*
 * Delivers the mail stored on the server for the public ID in PUBLIC_ID. The server sends a
 * message count and then each message in turn, waiting after each one for an acknowledgement byte.
 * The client deserializes every message, acknowledges it and stores the list under MAIL_MESSAGES.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerMailMessage;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.protocol.messages.MessageFactory;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReceiveMessagesAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			CryptogException {
		
		DataTransport tr = parentProtocol.getTransport();
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		
		PublicID  verifiedPublicID = (PublicID)parentProtocol.getValue(ProtocolConstants.PUBLIC_ID);
		
		// get the messages for this id
		List<ServerMailMessage> messages = serverHandler.getMessagesFor(verifiedPublicID);
		System.out.println("Now will send " + messages.size() + " msgs to client ");
		// The count tells the client how many message and acknowledgement exchanges follow. For
		// example, 3 means three pairs of a serialized message and an OK byte, while 0 means the
		// client stores an empty list at once.
		tr.writeInt(messages.size());
		
		for (ServerMailMessage mailMessage : messages) {
			System.out.println("Preparing to send  message to: " + mailMessage.getMessage().getDestinationID());
			mailMessage.getMessage().serialize(tr);
			// A message is marked as sent only after the client acknowledges it with OK; any other
			// byte leaves it unmarked.
			if (tr.readByte() == OK) {
				mailMessage.markAsSent();
			}
		}

	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException {
		
		DataTransport tr = parentProtocol.getTransport();
		
		int numberOfMessages = tr.readInt();
		
		List<MailMessage> messages = new ArrayList<MailMessage>();
		
		for (int i = 0; i<numberOfMessages; i++) {
			messages.add(MessageFactory.deserializeMailMessage(tr));
			// The server waits for this byte after each message, so it must be written once per
			// message.
			tr.writeByte(OK); // no error
		}
		
		parentProtocol.setValue(ProtocolConstants.MAIL_MESSAGES, messages);
	}

}

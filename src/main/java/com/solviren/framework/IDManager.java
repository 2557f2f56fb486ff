package com.solviren.framework;

import com.solviren.io.protocol.Protocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.Protocols;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.SecureID;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.SolviRenSecureID;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends and fetches mail messages through protocols, finding the server by resolving a domain name
 * through DNS. The single-message overloads wrap the message in a one-element list and call the
 * list versions. Client sending and receiving target the server of the user's own domain.
 * Server-to-server sending targets the domain of the first message's destination. All DNS lookups
 * here use the one-argument form, so DNS errors are not reported to the supplied handler.
 */
public class IDManager {

	public static boolean sendMessage(MailMessage messageToSend, SecureID secureID, ErrorHandler errorHandler) {
		List<MailMessage> list = new ArrayList<MailMessage>();
		// A one-element list, so the list overload handles single and batch sends the same way.
		list.add(messageToSend);
		return sendMessage(list, secureID, errorHandler);
	}

	// signed id of the domain that sends messages
	public static boolean sendMessageServer2Server(MailMessage messageToSend, IDSignedByDomain fromDomainID,
			ErrorHandler errorHandler) {
		List<MailMessage> list = new ArrayList<MailMessage>();
		list.add(messageToSend);
		return sendMessageServer2Server(list, fromDomainID, errorHandler);
	}

	public static boolean sendMessageServer2Server(List<MailMessage> messagesToSend, IDSignedByDomain fromDomainID,
			ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getSendMessagesServer2ServerProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.MAIL_MESSAGES, messagesToSend);
		protocol.setValue(ProtocolConstants.ID_SIGNED_BY_DOMAIN, fromDomainID);
		// Every message in the batch goes to the first message's destination domain; an empty list
		// makes get(0) throw IndexOutOfBoundsException.
		String destinationDomainName = messagesToSend.get(0).getDestinationID().getDomain().getName();
		protocol.setValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT, destinationDomainName);
		// The sending domain's signed ID is passed along with the messages so the destination
		// server can identify the sender.
		protocol.clientSideStart(DNS.getAddress(destinationDomainName));
		return protocol.getBooleanResult();

	}

	public static boolean sendMessage(List<MailMessage> messagesToSend, SecureID secureID, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getSendMessagesProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.MAIL_MESSAGES, messagesToSend);
		// The server is chosen by the sender's own domain, not by the messages' destinations.
		protocol.clientSideStart(DNS.getAddress(IDFactory.getDomainName(secureID.getName())));
		return protocol.getBooleanResult();

	}

	public static List<MailMessage> receiveMessages(SolviRenSecureID secureID, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getReceiveMessagesProtocol();
		protocol.setErrorHandler(errorHandler);
		// The full SecureID is passed so the server can identify whose messages to return.
		protocol.setValue(ProtocolConstants.SECURE_ID, secureID);
		// find ip of the server
		protocol.clientSideStart(DNS.getAddress(IDFactory.getDomainName(secureID.getName())));
		// The list is read from the same MAIL_MESSAGES key that the send methods use for their
		// input.
		return (List<MailMessage>) protocol.getValue(ProtocolConstants.MAIL_MESSAGES);
	}
}

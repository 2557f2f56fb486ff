/*
 * Removes the ID permit registered under a name, at the request of the domain the connection is
 * bound to. The client signs a StringMessage holding the ID name with its Domain and sends the
 * message and then the signature. The server removes the permit only if the ID belongs to the
 * connected domain and the signature verifies. It answers OK or FAILED, which the client stores as
 * BOOLEAN_RESULT.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.protocol.messages.Message;
import com.solviren.io.protocol.messages.StringMessage;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.Domain;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;

import java.io.IOException;

public class RemoveIDPermitAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		DataTransport tr = parentProtocol.getTransport();
		
		PublicDomain publicDomain = parentProtocol.getConnectedDomain();
		
		Message message = new StringMessage();
		message.deserialize(tr);
		String idName = message.getString();
		byte signature[] = tr.readBytes();
		
		// getDomainByID must give the connected domain, so a domain cannot remove permits of IDs
		// it does not own; only then is the signature checked against the connected domain.
		if (publicDomain.isEqual(serverHandler.getDomainByID(idName)) && publicDomain.verifySignature(message, signature)) {
			
			serverHandler.removeIDPermit(idName);
			tr.writeByte(OK);
			
		} else {
			tr.writeByte(FAILED);
		}
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {

		DataTransport tr = parentProtocol.getTransport();		
		Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN_TO_CONNECT);	
		String idName = (String) parentProtocol.getValue(ProtocolConstants.ID_NAME);			
		
		Message message = new StringMessage(idName);
		byte signature[] = domain.sign(message);
		// The server reads the message before the signature, so this order must match.
		message.serialize(tr);
		tr.writeBytes(signature);
		
		parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, tr.readByte() == OK);
		
	}

}

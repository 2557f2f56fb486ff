/*
 * Removes a domain from the server at the request of its holder. The client sends its public
 * domain, a StringMessage containing the remove text, and a signature over that message made with
 * its Domain. The server checks the request against the copy of the domain it already has and
 * replies OK or FAILED. The client stores that reply as BOOLEAN_RESULT.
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
import com.solviren.security.impl.DomainFactory;

import java.io.IOException;

public class RemoveDomainAction implements ProtocolAction {
	
	/**
	 * The fixed text the client signs and the server requires, so a signature over any other
	 * message cannot trigger removal.
	 */
	private static final String REMOVE = "remove";
	
	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
	
		ServerHandler serverHandler = parentProtocol.getServerHandler();
		DataTransport tr = parentProtocol.getTransport();
		
		PublicDomain publicDomain = DomainFactory.deserializePublicDomain(tr);
		Message message = new StringMessage();
		message.deserialize(tr);
		byte signature[] = tr.readBytes();
		
		// Stays FAILED unless every check and the removal itself succeed.
		byte retValue = FAILED;
		
		// verify signature with the key of the domain on this server, so that only its holder removes it
		

		PublicDomain domainOnServer = serverHandler.getIDSignedByDomain(publicDomain.getName()).getDomain();
		// The checks run in order and stop at the first failure. They are the sent domain's
		// internal signature, the request signature under the stored domain, the exact remove
		// text, and then either an identical domain or a later sign time on the sent domain. For
		// example, a stored sign time of 100 and a sent one of 150 passes even when the domains
		// differ. removeDomain runs only when all checks pass, and its return decides OK.
		if (publicDomain.verifyInternalSignature() && 
			domainOnServer.verifySignature(message, signature) && message.getString().equals(REMOVE)	&&
			(domainOnServer.isEqual(publicDomain) || publicDomain.getSignTime() > domainOnServer.getSignTime())	&&	
			serverHandler.removeDomain(publicDomain)) {
		
			retValue = OK;
			
		}
		
		tr.writeByte(retValue);
		
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		
		DataTransport tr = parentProtocol.getTransport();		
		Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN);	
		
		Message message = new StringMessage(REMOVE);
		byte signature[] = domain.sign(message);
		
		// send public domain along with the signature
		domain.getPublicPart().serialize(tr);
		
		message.serialize(tr);
		tr.writeBytes(signature);
		
		parentProtocol.setValue(ProtocolConstants.BOOLEAN_RESULT, tr.readByte() == OK);
	}

}

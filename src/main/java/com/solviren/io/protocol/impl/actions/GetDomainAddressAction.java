/*
 * Answers a name lookup in one round trip. The client writes the domain name and the server
 * replies with a status byte, followed by the serialized signed address when it holds one for that
 * name. The client checks that the answer names the domain it asked for and keeps it under
 * ADDRESS.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.SignFactory;

import java.io.IOException;

/**
 * DNS lookup: the client sends a domain name (DOMAIN_NAME) and the server answers with the address
 * signed by that domain, which the client keeps as ADDRESS.
 */
public class GetDomainAddressAction implements ProtocolAction {

	@Override
	public void doServerSide(ServerProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		String domainName = tr.readUTF();
		AddressSignedByDomain signedAddress = parentProtocol.getServerHandler().getDomainAddress(domainName);
		// A null address means this server holds none for the name; the status byte tells the
		// client not to expect an address after it.
		if (signedAddress == null) {
			tr.writeByte(DOMAIN_NOT_FOUND);
			parentProtocol.throwActionException("Domain not found", "No address for domain " + domainName + " on this server");
		}
		tr.writeByte(OK);
		signedAddress.serialize(tr);
	}

	@Override
	public void doClientSide(ClientProtocol parentProtocol) throws IOException,
			ActionException, CryptogException {
		DataTransport tr = parentProtocol.getTransport();
		String domainName = (String) parentProtocol.getValue(ProtocolConstants.DOMAIN_NAME);
		tr.writeUTF(domainName);
		if (tr.readByte() != OK) {
			parentProtocol.throwActionException("Domain not found", "Server has no address for domain " + domainName);
		}
		AddressSignedByDomain signedAddress = SignFactory.deserializeAddressSignedByDomain(tr);
		// The signed address carries its own domain, so an answer for a different domain is
		// rejected before anything is stored.
		if (!signedAddress.getDomain().getName().equals(domainName)) {
			parentProtocol.throwActionException("Domains not match", "Server answered for " + signedAddress.getDomain().getName() + " when asked for " + domainName);
		}
		parentProtocol.setValue(ProtocolConstants.ADDRESS, signedAddress);
	}

}

/*
 * Client-side operations for managing domains, ID permits, IDs and accounts on remote servers.
 * Every method follows the same pattern: get a fresh Protocol from Protocols, attach the
 * ErrorHandler, set inputs under ProtocolConstants keys, and call clientSideStart against one
 * address. Most methods then return getBooleanResult. The target address comes either from the
 * domain's public host address or from a DNS lookup of a domain name. Installing a domain is the
 * one multi-step flow: install on the server, then point the parent's DNS entry at it.
 */
package com.solviren.framework;

import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.ClientHandler;
import com.solviren.io.protocol.Protocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.Protocols;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.security.Domain;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.impl.IDFactory;

import java.util.HashSet;
import java.util.Set;

public class DomainManager {

	// creates a new domain
	public static boolean installDomainOnServer(Domain domain, Address serverAddress, String serverIDname,
			String secretKey, ErrorHandler errorHandler) {

		// install domain on the server
		Protocol protocol = Protocols.getInstallDomainProtocol(serverIDname, domain);
		protocol.setValue(ProtocolConstants.SECRET_KEY, secretKey);
		protocol.setErrorHandler(errorHandler);
		// Order matters: the parent's DNS entry is changed only after the install succeeds, so a
		// failed install leaves DNS pointing at the old address.
		if (!protocol.clientSideStart(serverAddress))
			return false;

		// change DNS entry on the parent server
		return updateDNSForDomain(domain, serverAddress, errorHandler);
	}

	/**
	 * Sends the new address to the parent domain's host, which is the server DNS.getAddress asks
	 * when resolving this domain.
	 */
	public static boolean updateDNSForDomain(Domain domainToBeUpdated, Address newDomainAddress,
			ErrorHandler errorHandler) {

		// change DNS entry on the parent server
		PublicDomain parent = domainToBeUpdated.getParent();
		// A domain with no parent, such as a root, cannot be updated this way; the error is
		// recorded and false is returned without any network call.
		if (parent == null) {
			errorHandler.addError("Parent domain is null", "Parent domain for " + domainToBeUpdated + " is null");
			return false;
		}

		Address parentHostAddress = parent.getHostAddress();
		Protocol protocol = Protocols.getUpdateDNSProtocol(domainToBeUpdated, newDomainAddress, errorHandler);
		return protocol.clientSideStart(parentHostAddress);
	}

	public static boolean isDomainInstalled(Address serverAddress, String domainName, ErrorHandler errorHandler) {
		// The return value of clientSideStart is not checked; the answer comes only from
		// getBooleanResult.
		Protocol protocol = Protocols.getCheckDomainProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_NAME, domainName);
		protocol.clientSideStart(serverAddress);
		return protocol.getBooleanResult();
	}

	public static boolean removeDomain(Address serverAddress, Domain domain, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getRemoveDomainProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN, domain);
		// The server receives both the full Domain object and its public name as the name to
		// connect to.
		protocol.setValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT, domain.getPublicPart().getName());
		protocol.clientSideStart(serverAddress);
		return protocol.getBooleanResult();

	}

	public static boolean createIDPermit(Domain domain, String idName, String secretKey, ErrorHandler errorHandler) {

		// Sent to the domain's own host, along with the secret key the server associates with the
		// permit for this ID name.
		Protocol protocol = Protocols.getInstallIDPermitProtocol();
		protocol.setErrorHandler(errorHandler);
		// Writes the ID name to standard output before the request.
		System.out.println("creating id permit for idName = \"" + idName + "\"");
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, domain);
		protocol.setValue(ProtocolConstants.ID_NAME, idName);
		protocol.setValue(ProtocolConstants.SECRET_KEY, secretKey);
		protocol.clientSideStart(domain.getPublicPart().getHostAddress());
		return protocol.getBooleanResult();

	}

	public static boolean removeIDPermit(Domain domain, String idName, ErrorHandler errorHandler) {

		// Uses the same keys as createIDPermit except the secret key.
		Protocol protocol = Protocols.getRemoveIDPermitProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, domain);
		protocol.setValue(ProtocolConstants.ID_NAME, idName);
		protocol.clientSideStart(domain.getPublicPart().getHostAddress());
		return protocol.getBooleanResult();

	}

	public static boolean isPermitInstalled(Domain domain, String idName, ErrorHandler errorHandler) {
		// Same target and keys as removeIDPermit; getBooleanResult reports whether the permit
		// exists.
		Protocol protocol = Protocols.getIsIDPermitProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, domain);
		protocol.setValue(ProtocolConstants.ID_NAME, idName);
		protocol.clientSideStart(domain.getPublicPart().getHostAddress());
		return protocol.getBooleanResult();
	}

	// this one is sending requests to the domain for signing
	public static boolean sendIDForSigning(PublicID publicID, String secretKey, ErrorHandler errorHandler) {

		Protocol protocol = Protocols.getSendIDForSigningProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.UNSIGNED_ID, publicID);
		protocol.setValue(ProtocolConstants.SECRET_KEY, secretKey);
		String domainName = publicID.getDomainName();
		System.out.println("Domain name = " + domainName);
		// Unlike the permit calls, the server is found by resolving the ID's own domain name
		// through DNS, so no Domain object is needed.
		protocol.clientSideStart(DNS.getAddress(domainName, errorHandler));
		return protocol.getBooleanResult();
	}

	// return failed ids
	public static Set<PublicID> signIDsOnServer(Domain signedDomain, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getSignIDOnServerProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, signedDomain);

		protocol.clientSideStart(signedDomain.getPublicPart().getHostAddress());
		// The set is read from the UNSIGNED_ID key only when the server reports success.
		boolean isEverythingOk = protocol.getBooleanResult();
		Set<PublicID> unsignedIDs;
		if (isEverythingOk)
			unsignedIDs = (Set<PublicID>) protocol.getValue(ProtocolConstants.UNSIGNED_ID);
		else
			unsignedIDs = new HashSet<PublicID>();
		return unsignedIDs;
	}

	public static boolean isIDOnServer(String idName, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getIsIDOnServerProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.ID_NAME, idName);
		// Uses the one-argument DNS.getAddress, so lookup errors go to a separate TextErrorHandler
		// rather than to errorHandler.
		protocol.clientSideStart(DNS.getAddress(IDFactory.getDomainName(idName)));
		return protocol.getBooleanResult();

	}

	public static boolean removeAccountFromServer(String idName, Domain domain, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getRemoveAccountFromServerProtocol();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, domain);
		protocol.setValue(ProtocolConstants.ID_NAME, idName);
		// Sent to the domain's own host, naming the account by its ID name.
		protocol.clientSideStart(domain.getPublicPart().getHostAddress());
		return protocol.getBooleanResult();
	}

	public static boolean installIDOnServer(Domain domain, PublicID publicID, ErrorHandler errorHandler) {
		Protocol protocol = Protocols.getInstallIDOnServer();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, domain);
		protocol.setValue(ProtocolConstants.PUBLIC_ID, publicID);
		// The full PublicID is sent, not just its name, to the domain's host.
		protocol.clientSideStart(domain.getPublicPart().getHostAddress());
		return protocol.getBooleanResult();
	}

	public static void listenToServer(Domain domain, ErrorHandler errorHandler, ClientHandler clientHandler) {

		// Registers clientHandler with the protocol, which presumably receives what the server
		// sends on this connection; nothing is returned.
		Protocol protocol = Protocols.getListenToServer();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_TO_CONNECT, domain);
		protocol.setValue(ProtocolConstants.CLIENT_HANDLER, clientHandler);
		// Uses domain.getName() here, while other methods use the public part's name.
		protocol.setValue(ProtocolConstants.DOMAIN_NAME, domain.getName());
		protocol.clientSideStart(domain.getPublicPart().getHostAddress());

	}

	// opens a connection between client and server
	public static void listenClientToServer(SecureID unsignedID, ErrorHandler errorHandler,
			ClientHandler clientHandler) {

		Protocol protocol = Protocols.getListenClientToServer();
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.UNSIGNED_ID, unsignedID);
		protocol.setValue(ProtocolConstants.CLIENT_HANDLER, clientHandler);
		// The domain is derived from the ID's name and used both to tell the server which domain
		// to connect to and to find its address through DNS.
		String domainName = IDFactory.getDomainName(unsignedID.getName());
		protocol.setValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT, domainName);
		protocol.clientSideStart(DNS.getAddress(domainName, errorHandler));

	}
}

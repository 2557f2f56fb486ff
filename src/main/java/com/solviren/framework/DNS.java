/*
 * Turns dotted domain names into network addresses by resolving the parent name first and then
 * asking the parent's server for the child's address. Each answer arrives as an
 * AddressSignedByDomain and is used only after its signature verifies. getID builds on that
 * lookup: it resolves the ID's domain, requests the public ID from that server, and checks the
 * reply before returning it. Failures go to the supplied ErrorHandler, or to a fresh
 * TextErrorHandler when none is given.
 */
package com.solviren.framework;

import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.Protocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.Protocols;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.RootDomains;

public class DNS {

	// Starts parsing from the root
	public static Address getAddress(String domainName) {
		// Each call gets its own new TextErrorHandler, so the caller has no handler to inspect
		// afterwards.
		return getAddress(domainName, new TextErrorHandler());
	}

	/**
	 * For "a.b.c", "c" comes from RootDomains, then c's server is asked for "b.c", then b.c's
	 * server for "a.b.c". Any level that gives no answer, or whose answer fails its domain
	 * signature check, throws a RuntimeException.
	 */
	public static Address getAddress(String domainName, ErrorHandler errorHandler) {
		// Recursion stops here: a dotless name such as "c" is answered locally by RootDomains,
		// with no network request.
		if (itsRoot(domainName))
			return RootDomains.getAddress(domainName);

		String parentDomain = getParentDomain(domainName);
		// Recursive, so "a.b.c" resolves "b.c", which resolves "c"; every level below the root
		// costs one protocol round trip.
		Address parentAddress = getAddress(parentDomain, errorHandler);
		if (parentAddress == null)
			errorHandler.addAndThrow("Unable to find domain name", "Unable to find domain name \"" + domainName
					+ "\" when looking for parent \"" + parentDomain + "\"");

		Protocol protocol = Protocols.getDNSProtocol(domainName, errorHandler);
		// The request goes to the parent's server, not the domain's own, since only the parent
		// knows the child's address.
		protocol.clientSideStart(parentAddress);
		AddressSignedByDomain signedAddress = (AddressSignedByDomain) protocol.getValue(ProtocolConstants.ADDRESS);
		if (signedAddress == null)
			errorHandler.addAndThrow("Unable to find domain name", "Unable to get the address of \"" + domainName
					+ "\" from the server of \"" + parentDomain + "\" at " + parentAddress);

		// check if the address was signed by domain
		try {
			// verifySignature can throw CryptogException, which the catch below records and
			// rethrows as a RuntimeException.
			if (!signedAddress.verifySignature()) {
				errorHandler.addError("Domain signature didn't match", "Domain signature didn't match");
				throw new RuntimeException("Domain signature didn't match");
			}
			return signedAddress.getAddress();
		} catch (CryptogException e) {
			e.printStackTrace();
			errorHandler.addError(e);
			throw new RuntimeException("Crypto exception", e);
		}
	}

	private static String getParentDomain(String domainName) {
		// For "a.b.c", indexOf gives 1, plus 1 is 2, and substring(2) is "b.c"; only the first
		// label is dropped.
		int dotIndex = domainName.indexOf(".") + 1;
		return domainName.substring(dotIndex);
	}

	private static boolean itsRoot(String domainName) {
		// Any name without a dot is treated as a root, so "com" is a root and "x.com" is not.
		return !domainName.contains(".");
	}

	/**
	 * Returns the ID only after three checks pass in order: the server replied, the ID's internal
	 * signature verifies, and its name equals the requested one.
	 */
	public static PublicID getID(String idName, ErrorHandler errorHandler) {
		// find domain name
		String domainName = IDFactory.getDomainName(idName);

		// find ip
		Address serverAddress = getAddress(domainName, errorHandler);

		// fetch id
		Protocol protocol = Protocols.getReceiveIDPorotocol();
		protocol.setErrorHandler(errorHandler);
		// The ID name tells the server which public ID to send back.
		protocol.setValue(ProtocolConstants.ID_NAME, idName);
		protocol.clientSideStart(serverAddress);

		PublicID publicID = (PublicID) protocol.getValue(ProtocolConstants.PUBLIC_ID);

		try {
			if (publicID == null) {
				errorHandler.addAndThrow("Unable to receive id from server ", "Unable to receive  public id " + idName
						+ "from server " + serverAddress);
			} else if (!publicID.verifyInternalSignature()) {
				errorHandler.addAndThrow("Signature verification error",
						"Signature verification error in public id" + idName);
			} else if (!publicID.getName().equals(idName)) {
				errorHandler.addAndThrow("Received and requested name don't match", "Received " + publicID.getName()
						+ " while requested " + idName);
			}
		} catch (CryptogException e) {
			e.printStackTrace();
			errorHandler.addError(e);
			throw new RuntimeException(e);
		}
		return publicID;

	}
}

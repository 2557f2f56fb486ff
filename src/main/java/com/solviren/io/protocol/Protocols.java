/*
 * Builds protocol objects for each supported exchange. Most factories go through
 * instantiateProtocol, which creates a new instance reflectively and calls setProtocolStack on it
 * before returning, so each call yields a separate object. Three factories then store their
 * arguments under ProtocolConstants keys, and the two DNS ones also attach the given error
 * handler. The rest return the instance with nothing set. Callers start the result with
 * serverSideStart or clientSideStart from Protocol.
 */
package com.solviren.io.protocol;

import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.impl.AbstractProtocol;
import com.solviren.io.protocol.impl.RootProtocol;
import com.solviren.io.protocol.impl.protocols.CheckDomainProtocol;
import com.solviren.io.protocol.impl.protocols.CheckIDOnServerProtocol;
import com.solviren.io.protocol.impl.protocols.CheckIDPermitProtocol;
import com.solviren.io.protocol.impl.protocols.DNSProtocol;
import com.solviren.io.protocol.impl.protocols.InstallDomainProtocol;
import com.solviren.io.protocol.impl.protocols.InstallIDPermitProtocol;
import com.solviren.io.protocol.impl.protocols.InstallIDonServerProtocol;
import com.solviren.io.protocol.impl.protocols.ListenClientToServerProtocol;
import com.solviren.io.protocol.impl.protocols.ListenToServerProtocol;
import com.solviren.io.protocol.impl.protocols.ReceiveIDProtocol;
import com.solviren.io.protocol.impl.protocols.ReceiveMessagesProtocol;
import com.solviren.io.protocol.impl.protocols.RemoveAccountFromServerProtocol;
import com.solviren.io.protocol.impl.protocols.RemoveDomainProtocol;
import com.solviren.io.protocol.impl.protocols.RemoveIDPermitProtocol;
import com.solviren.io.protocol.impl.protocols.SendIDForSigning;
import com.solviren.io.protocol.impl.protocols.SendMessagesProtocol;
import com.solviren.io.protocol.impl.protocols.Server2ServerMessagesProtocol;
import com.solviren.io.protocol.impl.protocols.SignIDOnServerProtocol;
import com.solviren.io.protocol.impl.protocols.UpdateDNSProtocol;
import com.solviren.security.Domain;

/**
 * This is (well-known) library of standard empty Protocols which can be started
 * and connected to transport using Protocol methods to serve client request in
 * the code of domain server.
 * 
 */
public class Protocols {

	/**
	 * Uses Class.newInstance, so the class needs an accessible no-argument constructor.
	 * setProtocolStack runs before the object is handed back. Both checked reflection failures are
	 * printed, then rethrown as RuntimeException carrying the class and the cause, so the factory
	 * methods declare no checked exceptions.
	 */
	private static Protocol instantiateProtocol(
			Class<? extends AbstractProtocol> protocolClass) {
		try {
			AbstractProtocol protocol = protocolClass.newInstance();
			protocol.setProtocolStack();
			return protocol;
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to instantiate class "
					+ protocolClass, e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to instantiate class "
					+ protocolClass, e);
		}

	}

	/**
	 * Built with new rather than through instantiateProtocol, so setProtocolStack is not called
	 * here, and the declared type is AbstractProtocol rather than Protocol.
	 */
	public static AbstractProtocol getRootProtocol() {
		return new RootProtocol();
	}

	/**
	 * Stores the domain and the server ID name for the protocol to read later; neither argument is
	 * checked for null here.
	 */
	public static Protocol getInstallDomainProtocol(String serverIDName,
			Domain domain) {
		Protocol protocol = instantiateProtocol(InstallDomainProtocol.class);
		protocol.setValue(ProtocolConstants.DOMAIN, domain);
		protocol.setValue(ProtocolConstants.SERVER_ID_NAME, serverIDName);
		// TODO how about public domain verification?
		return protocol;
	}

	/**
	 * DOMAIN_NAME_TO_CONNECT comes from the new domain's parent, so newDomain.getParent() must not
	 * return null or this throws NullPointerException. For example, a domain whose parent is named
	 * x gets x as the domain to connect to.
	 */
	public static Protocol getUpdateDNSProtocol(Domain newDomain,
			Address newDomainAddress, ErrorHandler errorHandler) {
		Protocol protocol = instantiateProtocol(UpdateDNSProtocol.class);
		protocol.setValue(ProtocolConstants.DOMAIN, newDomain);
		protocol.setValue(ProtocolConstants.DOMAIN_NAME_TO_CONNECT,
				newDomain.getParent().getName());
		protocol.setValue(ProtocolConstants.NEW_DOMAIN_ADDRESS, newDomainAddress);
		protocol.setErrorHandler(errorHandler);
		return protocol;
	}

	/**
	 * Puts the looked-up name under DOMAIN_NAME, not DOMAIN_NAME_TO_CONNECT as the update factory
	 * does.
	 */
	public static Protocol getDNSProtocol(String domainName,
			ErrorHandler errorHandler) {
		Protocol protocol = instantiateProtocol(DNSProtocol.class);
		protocol.setErrorHandler(errorHandler);
		protocol.setValue(ProtocolConstants.DOMAIN_NAME, domainName);
		return protocol;
	}

	/**
	 * From here on, each factory returns a bare new instance with no values or error handler set,
	 * so anything the protocol reads must be supplied by the caller through setValue.
	 */
	public static Protocol getCheckDomainProtocol() {
		return instantiateProtocol(CheckDomainProtocol.class);
	}

	public static Protocol getRemoveDomainProtocol() {
		return instantiateProtocol(RemoveDomainProtocol.class);
	}

	public static Protocol getInstallIDPermitProtocol() {
		return instantiateProtocol(InstallIDPermitProtocol.class);
	}

	public static Protocol getIsIDPermitProtocol() {
		return instantiateProtocol(CheckIDPermitProtocol.class);
	}

	public static Protocol getRemoveIDPermitProtocol() {
		return instantiateProtocol(RemoveIDPermitProtocol.class);
	}

	public static Protocol getSendIDForSigningProtocol() {
		return instantiateProtocol(SendIDForSigning.class);
	}

	public static Protocol getSignIDOnServerProtocol() {
		return instantiateProtocol(SignIDOnServerProtocol.class);
	}

	public static Protocol getIsIDOnServerProtocol() {
		return instantiateProtocol(CheckIDOnServerProtocol.class);
	}

	public static Protocol getRemoveAccountFromServerProtocol() {
		return instantiateProtocol(RemoveAccountFromServerProtocol.class);
	}

	public static Protocol getInstallIDOnServer() {
		return instantiateProtocol(InstallIDonServerProtocol.class);
	}

	public static Protocol getReceiveIDPorotocol() {
		return instantiateProtocol(ReceiveIDProtocol.class);
	}

	public static Protocol getSendMessagesProtocol() {
		return instantiateProtocol(SendMessagesProtocol.class);
	}

	public static Protocol getReceiveMessagesProtocol() {
		return instantiateProtocol(ReceiveMessagesProtocol.class);
	}

	public static Protocol getSendMessagesServer2ServerProtocol() {
		return instantiateProtocol(Server2ServerMessagesProtocol.class);
	}

	public static Protocol getListenToServer() {
		return instantiateProtocol(ListenToServerProtocol.class);
	}

	public static Protocol getListenClientToServer() {
		return instantiateProtocol(ListenClientToServerProtocol.class);
	}

}

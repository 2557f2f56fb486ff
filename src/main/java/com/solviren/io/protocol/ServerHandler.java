package com.solviren.io.protocol;

import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.IDPermit;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;

import java.util.List;
import java.util.Set;

/**
 * It is used from domain non-protocol logic to define behaviour which works with domain
 * data.
 * 
 */
public interface ServerHandler {

	/**
	 * Protocols reach this through getServerHandler; Config keeps a single static instance.
	 */
	SecureID getServerID();

	boolean domainExists(PublicDomain domain);

	boolean domainExists(String domainName);

	void installDomain(IDSignedByDomain idSignedByDomain);

	IDSignedByDomain getIDSignedByDomain(String domainName);

	AddressSignedByDomain getDomainAddress(String domainName);

	boolean updateAddress(AddressSignedByDomain newAddressSignedByDomain);

	boolean removeDomain(PublicDomain domain);

	void installIDPermit(IDPermit idPermit);

	boolean idPermitExists(String idName);
	boolean idPermitExists(String idName, String secretKey);

	PublicDomain getDomainByID(String idName);

	void removeIDPermit(String idName);

	void installUnsignedID(PublicID publicID);

	void createAccountOnServer(PublicID id);

	Set<PublicID> getUnsignedIDsForDomain(PublicDomain parent);

	PublicID getUnsignedID(String idName);

	IDPermit getIDPermit(String idName);

	boolean isIdInstalled(String idName);

	void removeAccount(String idName);

	PublicID getInstalledID(String idName);

	void dispatchMessage(MailMessage message);

	/**
	 * Each entry wraps a MailMessage together with markAsSent, so delivery is recorded per
	 * message.
	 */
	List<ServerMailMessage> getMessagesFor(PublicID destID);

	/**
	 * Remove unsigned ID from temporary storage.
	 * @param idName
	 *            name of the unsigned ID
	 */
	// XXX this method should notify server that delete is finished
	void removeUnsignedID(String idName);

	/**
	 * Events are fetched one at a time, per domain here and per client name below. Each is sent to
	 * the client as the single byte written by ServerEvent.
	 */
	ServerEvent getNextEventFor(PublicDomain domain);

	ServerEvent getNextEventForClient(String name);

	void createMessage(PublicID receiver, String title, String body);
	
}

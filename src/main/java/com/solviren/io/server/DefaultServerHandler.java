/*
 * Keeps a server's hosted domains, domain addresses, ID permits, IDs waiting to be signed,
 * installed accounts and queued mail in maps, and the constructor reloads them all from the data
 * directory. Each addition writes its file before the map changes, so a failed write leaves the
 * map as it was. Incoming mail is stored for a local account, bounced when the account is missing
 * in a hosted domain, or forwarded to another server signed as the sender's hosted domain. Two
 * event maps let threads wait for a domain's new unsigned IDs and for the installation of one
 * waiting ID.
 */
package com.solviren.io.server;

import com.solviren.framework.IDManager;
import com.solviren.io.protocol.ServerEvent;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerMailMessage;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.io.protocol.messages.DefaultMailMessage;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedByteDataInputStream;
import com.solviren.io.utils.BlockingMap;
import com.solviren.io.utils.IOUtils;
import com.solviren.logger.Log;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.IDPermit;
import com.solviren.security.IDSignedByDomain;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.Utils;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.SignFactory;
import com.solviren.security.impl.SolviRenIDPermit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Domain data of one server. Every store is kept in memory and mirrored under the data directory,
 * one file per object holding exactly its serialize() stream, so a restarted server finds it again.
 * State changes run under this object's lock; waiting for events and forwarding mail to other
 * servers run outside it.
 */
public class DefaultServerHandler implements ServerHandler {

	/**
	 * One subdirectory per store; together with its file extension it is what the constructor and
	 * the file helpers below rely on.
	 */
	private static final String DOMAINS = "domains";
	private static final String ADDRESSES = "addresses";
	private static final String PERMITS = "permits";
	private static final String UNSIGNED_IDS = "unsigned";
	private static final String IDS = "ids";
	private static final String MAIL = "mail";

	private final SecureID serverID;
	private final File dataDirectory;

	// keyed by domain name
	private final Map<String, IDSignedByDomain> domains = new HashMap<String, IDSignedByDomain>();
	private final Map<String, AddressSignedByDomain> addresses = new HashMap<String, AddressSignedByDomain>();
	// keyed by ID name
	private final Map<String, IDPermit> idPermits = new HashMap<String, IDPermit>();
	private final Map<String, PublicID> unsignedIDs = new HashMap<String, PublicID>();
	private final Map<String, PublicID> installedIDs = new HashMap<String, PublicID>();
	/**
	 * Pending messages per destination ID name, in arrival order; a message stays until markAsSent
	 * or removeAccount drops it along with its file.
	 */
	private final Map<String, List<DefaultServerMailMessage>> mail = new HashMap<String, List<DefaultServerMailMessage>>();
	/**
	 * Highest number used in a mail file name, so file names keep arrival order across restarts;
	 * after loading 7.mail and 12.mail it is 12, and the next message goes to 13.mail.
	 */
	private long lastMailNumber = 0;

	// events: domain name -> an unsigned ID arrived; ID name -> that waiting ID was installed
	private final BlockingMap<String, ServerEvent> domainEvents = new BlockingMap<String, ServerEvent>();
	private final BlockingMap<String, ServerEvent> clientEvents = new BlockingMap<String, ServerEvent>();

	/**
	 * Reads each store back in the layout the writers use; a missing directory simply gives an
	 * empty store.
	 */
	public DefaultServerHandler(SecureID serverID, File dataDirectory) throws IOException {
		this.serverID = serverID;
		this.dataDirectory = dataDirectory;
		for (File file : listFiles(new File(dataDirectory, DOMAINS), ".signedid")) {
			IDSignedByDomain idSignedByDomain = SignFactory.deserializeIDSignedByDomain(open(file));
			// Keyed by the name inside the file, not by the file name.
			domains.put(idSignedByDomain.getDomain().getName(), idSignedByDomain);
		}
		for (File file : listFiles(new File(dataDirectory, ADDRESSES), ".address")) {
			AddressSignedByDomain address = SignFactory.deserializeAddressSignedByDomain(open(file));
			addresses.put(address.getDomain().getName(), address);
		}
		for (File file : listFiles(new File(dataDirectory, PERMITS), ".permit")) {
			IDPermit idPermit = new SolviRenIDPermit();
			idPermit.deserialize(open(file));
			idPermits.put(idPermit.getIDName(), idPermit);
		}
		for (File file : listFiles(new File(dataDirectory, UNSIGNED_IDS), ".public")) {
			PublicID publicID = IDFactory.deserializePublicID(open(file));
			unsignedIDs.put(publicID.getName(), publicID);
		}
		for (File file : listFiles(new File(dataDirectory, IDS), ".public")) {
			PublicID publicID = IDFactory.deserializePublicID(open(file));
			installedIDs.put(publicID.getName(), publicID);
		}
		File[] mailDirectories = new File(dataDirectory, MAIL).listFiles();
		// listFiles gives null when no mail directory exists yet, which counts as no mail.
		for (File directory : mailDirectories == null ? new File[0] : mailDirectories) {
			List<File> files = listFiles(directory, ".mail");
			// Numeric sorting restores arrival order, where a name sort would put 10.mail before
			// 9.mail.
			files.sort((a, b) -> Long.compare(mailNumber(a), mailNumber(b)));
			for (File file : files) {
				MailMessage message = new DefaultMailMessage();
				message.deserialize(open(file));
				// Filed under the destination named inside the message, and keeps its file so
				// markAsSent can delete it later.
				mailFor(message.getDestinationID().getName()).add(new DefaultServerMailMessage(this, message, file));
				lastMailNumber = Math.max(lastMailNumber, mailNumber(file));
			}
		}
	}

	@Override
	public SecureID getServerID() {
		return serverID;
	}

	@Override
	public synchronized boolean domainExists(PublicDomain domain) {
		// The name alone is not enough: the hosted domain must equal the given one, so a different
		// domain with the same name gives false. A null domain gives false.
		IDSignedByDomain hosted = domain == null ? null : domains.get(domain.getName());
		return hosted != null && hosted.getDomain().isEqual(domain);
	}

	@Override
	public synchronized boolean domainExists(String domainName) {
		return domains.containsKey(domainName);
	}

	@Override
	public synchronized void installDomain(IDSignedByDomain idSignedByDomain) {
		String domainName = idSignedByDomain.getDomain().getName();
		// If the write throws, the domain stays uninstalled; installing a name again replaces both
		// the file and the entry.
		write(domainFile(domainName), idSignedByDomain);
		domains.put(domainName, idSignedByDomain);
	}

	@Override
	public synchronized IDSignedByDomain getIDSignedByDomain(String domainName) {
		return domains.get(domainName);
	}

	@Override
	public synchronized AddressSignedByDomain getDomainAddress(String domainName) {
		return addresses.get(domainName);
	}

	@Override
	public synchronized boolean updateAddress(AddressSignedByDomain newAddressSignedByDomain) {
		String domainName = newAddressSignedByDomain.getDomain().getName();
		// write reports failure as RuntimeException; here it is logged and turned into false, and
		// the old address stays in place.
		try {
			write(new File(new File(dataDirectory, ADDRESSES), domainName + ".address"), newAddressSignedByDomain);
		} catch (RuntimeException e) {
			Log.error("Unable to store the address of " + domainName, e);
			return false;
		}
		addresses.put(domainName, newAddressSignedByDomain);
		return true;
	}

	@Override
	public synchronized boolean removeDomain(PublicDomain domain) {
		// Removal is by name; when nothing by that name is hosted it returns false and touches no
		// file.
		if (domains.remove(domain.getName()) == null) {
			return false;
		}
		domainFile(domain.getName()).delete();
		return true;
	}

	@Override
	public synchronized void installIDPermit(IDPermit idPermit) {
		write(permitFile(idPermit.getIDName()), idPermit);
		idPermits.put(idPermit.getIDName(), idPermit);
	}

	@Override
	public synchronized boolean idPermitExists(String idName) {
		return idPermits.containsKey(idName);
	}

	@Override
	public synchronized boolean idPermitExists(String idName, String secretKey) {
		IDPermit idPermit = idPermits.get(idName);
		// Both the ID name and the secret must match; an unknown ID gives false.
		return idPermit != null && idPermit.getKey().equals(secretKey);
	}

	@Override
	public synchronized PublicDomain getDomainByID(String idName) {
		IDSignedByDomain hosted = domains.get(IDFactory.getDomainName(idName));
		return hosted == null ? null : hosted.getDomain();
	}

	@Override
	public synchronized void removeIDPermit(String idName) {
		idPermits.remove(idName);
		permitFile(idName).delete();
	}

	@Override
	public void installUnsignedID(PublicID publicID) {
		// Only the file and the map are changed under the lock; the event is raised afterwards,
		// once the ID is already visible to getUnsignedIDsForDomain.
		synchronized (this) {
			write(unsignedFile(publicID.getName()), publicID);
			unsignedIDs.put(publicID.getName(), publicID);
		}
		domainEvents.put(publicID.getDomainName(), new ServerEvent());
	}

	@Override
	public void createAccountOnServer(PublicID id) {
		boolean wasWaiting;
		synchronized (this) {
			write(idFile(id.getName()), id);
			installedIDs.put(id.getName(), id);
			// Whether the ID was waiting unsigned decides if a client is told; the unsigned entry
			// itself stays until removeUnsignedID is called.
			wasWaiting = unsignedIDs.containsKey(id.getName());
		}
		if (wasWaiting) {
			// Raised outside the lock, for a thread waiting in getNextEventForClient under this ID
			// name.
			clientEvents.put(id.getName(), new ServerEvent());
		}
	}

	@Override
	public synchronized Set<PublicID> getUnsignedIDsForDomain(PublicDomain parent) {
		Set<PublicID> result = new HashSet<PublicID>();
		for (PublicID unsignedID : unsignedIDs.values()) {
			// only IDs that still have their permit, which the caller sends along
			if (unsignedID.getDomainName().equals(parent.getName()) && idPermits.containsKey(unsignedID.getName())) {
				result.add(unsignedID);
			}
		}
		return result;
	}

	@Override
	public synchronized PublicID getUnsignedID(String idName) {
		return unsignedIDs.get(idName);
	}

	@Override
	public synchronized IDPermit getIDPermit(String idName) {
		return idPermits.get(idName);
	}

	@Override
	public synchronized boolean isIdInstalled(String idName) {
		return installedIDs.containsKey(idName);
	}

	@Override
	public synchronized void removeAccount(String idName) {
		// Drops the account, its file and every queued message with its file; permits and unsigned
		// entries stay.
		installedIDs.remove(idName);
		idFile(idName).delete();
		List<DefaultServerMailMessage> messages = mail.remove(idName);
		if (messages != null) {
			for (DefaultServerMailMessage message : messages) {
				message.file.delete();
			}
		}
	}

	@Override
	public synchronized PublicID getInstalledID(String idName) {
		return installedIDs.get(idName);
	}

	@Override
	public void dispatchMessage(MailMessage message) {
		String destinationName = message.getDestinationID().getName();
		IDSignedByDomain sourceDomainID;
		// Routing is decided under the lock. A local account gets the message stored at once. A
		// missing ID in a hosted domain leaves sourceDomainID null and leads to the bounce.
		// Otherwise the sender's domain must be hosted here to sign the forward, or the message is
		// dropped with a log entry.
		synchronized (this) {
			if (installedIDs.containsKey(destinationName)) {
				storeMessage(destinationName, message);
				return;
			}
			if (domains.containsKey(IDFactory.getDomainName(destinationName))) {
				sourceDomainID = null;
			} else {
				sourceDomainID = domains.get(message.getSourceID().getDomainName());
				if (sourceDomainID == null) {
					Log.error("Message to " + destinationName + " dropped: the domain of its sender "
							+ message.getSourceID().getName() + " is not hosted here");
					return;
				}
			}
		}
		// The bounce goes back through createMessage and dispatchMessage, but a bounced message is
		// never bounced again, so a bounce to a missing sender stops here instead of looping.
		if (sourceDomainID == null) {
			if (!message.isBounced()) {
				createMessage(message.getSourceID(), "Undelivered message", "Your message to " + destinationName
						+ " could not be delivered: there is no such ID on its server.");
			}
			return;
		}
		// Forwarding runs outside the lock, so other calls on this handler can proceed meanwhile;
		// failures, reported or thrown, are only logged, and the message is not kept here.
		try {
			TextErrorHandler errorHandler = new TextErrorHandler();
			if (!IDManager.sendMessageServer2Server(message, sourceDomainID, errorHandler)) {
				Log.error("Forwarding message to " + destinationName + " failed: " + errorHandler.getErrorsAsString());
			}
		} catch (RuntimeException e) {
			Log.error("Forwarding message to " + destinationName + " failed", e);
		}
	}

	/**
	 * Called with the lock held. The counter rises only after the write succeeds, so a failed
	 * write reuses the number next time: with lastMailNumber at 12 the file is 13.mail in the ID's
	 * directory, and the counter becomes 13.
	 */
	private void storeMessage(String idName, MailMessage message) {
		File file = new File(new File(new File(dataDirectory, MAIL), idName), (lastMailNumber + 1) + ".mail");
		write(file, message);
		lastMailNumber++;
		mailFor(idName).add(new DefaultServerMailMessage(this, message, file));
	}

	@Override
	public synchronized List<ServerMailMessage> getMessagesFor(PublicID destID) {
		// Returns a copy, so the caller can iterate while markAsSent removes entries from the live
		// list.
		return new ArrayList<ServerMailMessage>(mailFor(destID.getName()));
	}

	/**
	 * The file is deleted only if the message was still queued, so calling this a second time does
	 * nothing.
	 */
	synchronized void markAsSent(DefaultServerMailMessage message) {
		String idName = message.getMessage().getDestinationID().getName();
		if (mailFor(idName).remove(message)) {
			message.file.delete();
		}
	}

	@Override
	public synchronized void removeUnsignedID(String idName) {
		unsignedIDs.remove(idName);
		unsignedFile(idName).delete();
	}

	@Override
	public ServerEvent getNextEventFor(PublicDomain domain) {
		// Not synchronized: a caller waiting here must not hold this handler's lock, because
		// installUnsignedID needs that lock before it can raise the event.
		return take(domainEvents, domain.getName());
	}

	@Override
	public ServerEvent getNextEventForClient(String name) {
		return take(clientEvents, name);
	}

	@Override
	public void createMessage(PublicID receiver, String title, String body) {
		// The notice goes through dispatchMessage, so it is stored, bounced or forwarded like any
		// other message.
		try {
			// marked as bounced, so that it is never bounced back
			dispatchMessage(serverID.createMessage(receiver, title, body, true, new TextErrorHandler()));
		} catch (CryptogException e) {
			Log.error("Unable to create message for " + receiver.getName(), e);
		}
	}

	private static ServerEvent take(BlockingMap<String, ServerEvent> events, String key) {
		try {
			// An interrupt restores the thread's flag and ends the wait with an unchecked
			// exception rather than a null event.
			return events.take(key);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException("Interrupted while waiting for an event for " + key, e);
		}
	}

	private List<DefaultServerMailMessage> mailFor(String idName) {
		// Creates the list on first use, so callers never see null; getMessagesFor therefore
		// leaves an empty list behind for an ID with no mail.
		return mail.computeIfAbsent(idName, name -> new ArrayList<DefaultServerMailMessage>());
	}

	private File domainFile(String domainName) {
		return new File(new File(dataDirectory, DOMAINS), domainName + ".signedid");
	}

	private File permitFile(String idName) {
		return new File(new File(dataDirectory, PERMITS), idName + ".permit");
	}

	private File unsignedFile(String idName) {
		return new File(new File(dataDirectory, UNSIGNED_IDS), idName + ".public");
	}

	private File idFile(String idName) {
		return new File(new File(dataDirectory, IDS), idName + ".public");
	}

	private static long mailNumber(File file) {
		String name = file.getName();
		// Expects the number.mail names written by storeMessage; 13.mail gives 13, and any other
		// name ending in .mail makes parseLong throw.
		return Long.parseLong(name.substring(0, name.length() - ".mail".length()));
	}

	/**
	 * An empty list for a missing or unreadable directory, since File.listFiles gives null in that
	 * case.
	 */
	private static List<File> listFiles(File directory, String extension) {
		List<File> result = new ArrayList<File>();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(extension)) {
					result.add(file);
				}
			}
		}
		return result;
	}

	private static AdvancedDataInput open(File file) {
		return new AdvancedByteDataInputStream(IOUtils.loadFile(file));
	}

	/**
	 * Writes the object's serialize() stream to a temporary file first and then renames it, so a
	 * failed write never leaves a half-written file behind.
	 */
	private static void write(File file, StreamSerializable object) {
		try {
			// Directories are created on demand, so the first item of any store needs no setup.
			file.getParentFile().mkdirs();
			File temporaryFile = new File(file.getPath() + ".tmp");
			IOUtils.saveFile(temporaryFile, Utils.serializeToBytes(object));
			// REPLACE_EXISTING lets an update take the place of the previous file in a single
			// move.
			Files.move(temporaryFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// updateAddress catches this and returns false; every other writer lets it reach its
			// caller with the map unchanged.
			throw new RuntimeException("Unable to write " + file, e);
		}
	}
}

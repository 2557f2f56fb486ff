/*
 * Starts a domain server for the root r1 in this JVM, and a second one for the subdomain b.r1 in a
 * child process, then installs an account for bob on the first. The tests drive them as a client
 * through DomainManager, DNS and IDManager. They cover DNS resolution across both servers,
 * installing and removing domains, ID permits and signing with server events, a listening protocol
 * that ends with errors, mail that is stored, forwarded or bounced, and data that survives a
 * restart of server A. The tests share static state: restartedServerKeepsItsData replaces serverA,
 * and bob's mailbox is drained by receiveOne, which requires exactly one message per call.
 */
package com.solviren.io.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solviren.framework.DNS;
import com.solviren.framework.DomainManager;
import com.solviren.framework.IDManager;
import com.solviren.io.Config;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.ClientHandler;
import com.solviren.io.protocol.Protocols;
import com.solviren.io.protocol.ServerEvent;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.io.protocol.impl.AbstractProtocol;
import com.solviren.io.protocol.impl.IODataTransport;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.utils.BlockingMap;
import com.solviren.security.Domain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.RootDomains;
import com.solviren.security.impl.SolviRenSecureID;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Server A (in this JVM, folder a/) hosts the root "r1"; server B (its own process started through
 * main, folder b/) hosts "b.r1". The test JVM is the client, working in a/ as well.
 */
public class DomainServerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * user.dir before the switch to folder a/; stopServers restores it.
	 */
	private static String oldUserDir;
	private static Domain root;
	private static Domain child;
	private static SecureID rootA;
	private static SecureID rootB;
	private static SecureID bob;
	/**
	 * Kept so the restart test can start A again with the same configuration.
	 */
	private static DefaultServerConfiguration configA;
	/**
	 * A's data folder inside a/. It is reused on restart, and one test plants a directory in it.
	 */
	private static File dataA;
	private static int portA;
	private static Address addressA;
	private static Address addressB;
	/**
	 * Replaced when the restart test starts A again; stopServers stops whichever instance is
	 * current.
	 */
	private static DomainServer serverA;
	private static Process serverB;

	@BeforeClass
	public static void startServers() throws Exception {
		oldUserDir = System.getProperty("user.dir");
		File folderA = tmp.newFolder("a");
		File folderB = tmp.newFolder("b");
		// The switch comes before anything is created, so the client side works in a/ as well.
		System.setProperty("user.dir", folderA.getPath());
		// Both ports are chosen up front, because each address goes into a pinned root or a saved
		// configuration before its server runs.
		portA = freePort();
		int portB = freePort();
		addressA = new Address("127.0.0.1:" + portA);
		addressB = new Address("127.0.0.1:" + portB);

		root = DomainFactory.newDomain("r1");
		// Pins r1 to A's address string in the working folder's roots.
		RootDomains.addRoot(root.getPublicPart(), addressA.toString());
		rootA = IDFactory.newIDSignedByDomain(root, "root@r1");
		configA = new DefaultServerConfiguration(root, addressA.toString(),
				IDFactory.newIDSignedByDomain(root, "server@r1"), rootA.getPublicPart(), new TextErrorHandler());
		dataA = new File(folderA, DomainServer.SERVER_DATA_DIRECTORY);
		serverA = DomainServer.start(configA, dataA, new InetSocketAddress("127.0.0.1", portA));

		child = DomainFactory.newDomain("b.r1");
		// The root signs the child's public part, and reintegrate takes the signed public part
		// back into the child. The same pair of calls is used for every subdomain in these tests.
		root.signSubdomain(child.getPublicPart());
		child.reintegrate(child.getPublicPart());
		rootB = IDFactory.newIDSignedByDomain(child, "root@b.r1");
		// the configuration of a child domain updates its DNS entry on server A
		new DefaultServerConfiguration(child, addressB.toString(), IDFactory.newIDSignedByDomain(child, "server@b.r1"),
				rootB.getPublicPart(), new TextErrorHandler()).save(folderB);
		// B is started only after its configuration has been saved into folder b/, which B's main
		// uses as its working folder.
		serverB = startInChildProcess(folderB, addressB);

		bob = IDFactory.newIDSignedByDomain(root, "bob@r1");
		// Bob needs an account on A for the mail tests to reach him.
		assertTrue(DomainManager.installIDOnServer(root, bob.getPublicPart(), new TextErrorHandler()));
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// Either field can still be null if startServers failed partway.
		if (serverB != null) {
			serverB.destroy();
		}
		if (serverA != null) {
			serverA.stop();
		}
		System.setProperty("user.dir", oldUserDir);
	}

	@Test
	public void dnsResolvesAndDomainsInstallAndRemove() throws Exception {
		// Calls that are expected to fail get a handler of their own, so that this one must end
		// empty.
		TextErrorHandler errors = new TextErrorHandler();
		assertEquals(addressA.toString(), DNS.getAddress("r1", errors).toString());
		assertEquals(addressB.toString(), DNS.getAddress("b.r1", errors).toString());

		Domain grandchild = DomainFactory.newDomain("c.b.r1");
		child.signSubdomain(grandchild.getPublicPart());
		grandchild.reintegrate(grandchild.getPublicPart());
		// The same install fails when made as root@r1 and succeeds as server@r1.
		assertFalse(DomainManager.installDomainOnServer(grandchild, addressA, "root@r1", "secret", new TextErrorHandler()));
		assertTrue(DomainManager.installDomainOnServer(grandchild, addressA, "server@r1", "secret", errors));
		// r1 on A points to B for b.r1, B points back to A for c.b.r1
		assertEquals(addressA.toString(), DNS.getAddress("c.b.r1", errors).toString());
		assertTrue(DomainManager.isDomainInstalled(addressA, "c.b.r1", errors));
		// the parent signs the same name anew with another key: that key may not remove it
		Domain recreated = DomainFactory.newDomain("c.b.r1");
		child.signSubdomain(recreated.getPublicPart());
		recreated.reintegrate(recreated.getPublicPart());
		// recreated is properly signed by the parent, but its key differs from the installed
		// domain's, so removal is refused. The original domain may remove it.
		assertFalse(DomainManager.removeDomain(addressA, recreated, new TextErrorHandler()));
		assertTrue(DomainManager.removeDomain(addressA, grandchild, errors));
		assertFalse(DomainManager.isDomainInstalled(addressA, "c.b.r1", errors));
		// an address the server can't store is a failed update
		Domain unstored = DomainFactory.newDomain("e.r1");
		root.signSubdomain(unstored.getPublicPart());
		unstored.reintegrate(unstored.getPublicPart());
		// Makes the path where A would store the address of e.r1 a non-empty directory.
		new File(dataA, "addresses/e.r1.address/in-the-way").mkdirs();
		assertFalse(DomainManager.updateDNSForDomain(unstored, addressB, new TextErrorHandler()));
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void idPermitSigningAndAccounts() throws Exception {
		TextErrorHandler errors = new TextErrorHandler();
		// Creates on A a permit for eve@r1, with the key that eve must later present.
		assertTrue(DomainManager.createIDPermit(root, "eve@r1", "key", errors));
		assertTrue(DomainManager.isPermitInstalled(root, "eve@r1", errors));
		// Keys only, without a domain signature, so eve has to be signed through the permit.
		final SecureID eve = newUnsignedID("eve@r1");
		final CountDownLatch domainEvent = new CountDownLatch(1);
		final CountDownLatch idEvent = new CountDownLatch(1);
		final ClientHandler handler = new ClientHandler() {
			public void processListenToServerEvent(String domainName, ServerEvent se) {
				domainEvent.countDown();
			}

			public void processListenToClientServerEvent(String idName, ServerEvent se) {
				idEvent.countDown();
			}

			public boolean areThereMoreActionsToWaitFrom(String domainName) {
				return false;
			}

			public boolean areThereMoreActionsToWaitForClient(String client) {
				return false;
			}
		};
		// Listens on its own thread, so the test can go on; handler counts down domainEvent.
		new Thread(() -> DomainManager.listenToServer(root, new TextErrorHandler(), handler)).start();

		// A wrong permit key is refused before the right one is accepted.
		assertFalse(DomainManager.sendIDForSigning(eve.getPublicPart(), "wrong key", new TextErrorHandler()));
		assertTrue(DomainManager.sendIDForSigning(eve.getPublicPart(), "key", errors));
		// Sending eve for signing must raise an event for the domain listener.
		assertTrue(domainEvent.await(30, TimeUnit.SECONDS));
		new Thread(() -> DomainManager.listenClientToServer(eve, new TextErrorHandler(), handler)).start();
		// The list holds one entry, for the one ID waiting under r1, which is eve.
		assertEquals(1, DomainManager.signIDsOnServer(root, errors).size());
		assertTrue(idEvent.await(30, TimeUnit.SECONDS));

		// Fetches eve's now signed public ID and puts its signature into the local SecureID.
		PublicID signed = DNS.getID("eve@r1", errors);
		eve.reintegrate(signed);
		assertTrue(DomainManager.isIDOnServer("eve@r1", errors));
		// Removes eve's account, then reinstalls it from the signed public ID, checking presence
		// after each step.
		assertTrue(DomainManager.removeAccountFromServer("eve@r1", root, errors));
		assertFalse(DomainManager.isIDOnServer("eve@r1", errors));
		assertTrue(DomainManager.installIDOnServer(root, signed, errors));
		assertTrue(DomainManager.isIDOnServer("eve@r1", errors));
		assertTrue(DomainManager.removeIDPermit(root, "eve@r1", errors));
		assertFalse(DomainManager.isPermitInstalled(root, "eve@r1", errors));
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void listeningEndsWithErrorsNotCrashes() throws Exception {
		// no such ID on the server, neither waiting nor installed
		TextErrorHandler serverErrors = new TextErrorHandler();
		// Drives the server side of the listen protocol directly, on this thread, with no server
		// running.
		AbstractProtocol listen = (AbstractProtocol) Protocols.getListenClientToServer();
		listen.setServerHandler(Config.getServerHandler());
		listen.setErrorHandler(serverErrors);
		try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), listening.getLocalPort())) {
			// Written before the server side starts reading; the connected socket buffers it. This
			// also works with backlog 1, because the connection completes before accept is called.
			new IODataTransport(client).writeUTF("nobody@r1");
			// Must return with errors recorded rather than throwing, since nobody@r1 is neither
			// waiting nor installed.
			listen.serverSideStart(new IODataTransport(listening.accept()));
		}
		assertTrue(serverErrors.hasErrors());

		// clear() ends a waiting take; a later clear() must leave that thread alone
		BlockingMap<String, ServerEvent> events = new BlockingMap<String, ServerEvent>();
		// The helper spins until this thread is parked inside take, then clears the map.
		Thread waiting = Thread.currentThread();
		new Thread(() -> {
			while (waiting.getState() != Thread.State.WAITING) {
				Thread.yield();
			}
			events.clear();
		}).start();
		try {
			events.take("eve@r1");
			fail();
		} catch (InterruptedException e) {
			// ended by clear()
		}
		events.clear();
		// Thread.interrupted also resets the flag, so a stray interrupt from the second clear
		// would show here.
		assertFalse(Thread.interrupted());
	}

	@Test
	public void mailIsStoredForwardedAndBounced() throws Exception {
		TextErrorHandler errors = new TextErrorHandler();
		assertTrue(rootA.sendMessage("bob@r1", "to bob", errors));
		assertTrue(rootA.sendMessage("root@b.r1", "to b", errors));
		// server@r1 belongs to the hosted domain r1 but has no account on A
		PublicID noAccount = configA.getServerID().getPublicPart();
		// Addressed to an ID with no account, so A sends the message back to the sender, rootA.
		assertTrue(IDManager.sendMessage(rootA.createMessage(noAccount, "lost", "to nobody", errors), rootA, errors));

		// Each receiveOne also checks that nothing more is waiting, so no message is delivered
		// twice.
		assertEquals("to bob", text(bob, receiveOne(bob)));
		assertEquals("to b", text(rootB, receiveOne(rootB)));
		MailMessage bounce = receiveOne(rootA);
		assertTrue(bounce.isBounced());
		// The bounce comes back with server@r1 as its source ID name.
		assertEquals("server@r1", bounce.getSourceID().getName());
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void restartedServerKeepsItsData() throws Exception {
		TextErrorHandler errors = new TextErrorHandler();
		// This mail, the new domain, the permit and the pending ID are all stored before the stop.
		assertTrue(rootA.sendMessage("bob@r1", "kept", errors));
		Domain domain = DomainFactory.newDomain("d.r1");
		root.signSubdomain(domain.getPublicPart());
		domain.reintegrate(domain.getPublicPart());
		assertTrue(DomainManager.installDomainOnServer(domain, addressA, "server@r1", "secret", errors));
		assertTrue(DomainManager.createIDPermit(domain, "x@d.r1", "key", errors));
		assertTrue(DomainManager.sendIDForSigning(newUnsignedID("x@d.r1").getPublicPart(), "key", errors));

		// Restarts with the same configuration, data folder and port, so the clients' addresses
		// still hold.
		serverA.stop();
		serverA = DomainServer.start(configA, dataA, new InetSocketAddress("127.0.0.1", portA));

		assertTrue(DomainManager.isDomainInstalled(addressA, "d.r1", errors));
		assertEquals(addressA.toString(), DNS.getAddress("d.r1", errors).toString());
		assertTrue(DomainManager.isPermitInstalled(domain, "x@d.r1", errors));
		assertEquals(1, DomainManager.signIDsOnServer(domain, errors).size());
		assertTrue(DomainManager.isIDOnServer("bob@r1", errors));
		assertEquals("kept", text(bob, receiveOne(bob)));
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	/**
	 * The same steps as for any unsigned ID here: set the name, then generate keys, with no domain
	 * signature.
	 */
	private static SecureID newUnsignedID(String name) {
		SecureID id = IDFactory.newID();
		id.setName(name);
		id.generate();
		return id;
	}

	/**
	 * Servers store or forward mail after the sender has hung up, so this asks until it arrives;
	 * then no copy may be left.
	 */
	private static MailMessage receiveOne(SecureID id) throws Exception {
		// Up to 100 tries, the first without waiting and then 100 ms apart (about 9.9 s). It stops
		// at the first non-empty list. If every try is empty, the size assertion fails.
		List<MailMessage> mail = null;
		for (int i = 0; i < 100 && (mail == null || mail.isEmpty()); i++) {
			Thread.sleep(i == 0 ? 0 : 100);
			mail = IDManager.receiveMessages((SolviRenSecureID) id, new TextErrorHandler());
		}
		assertEquals(1, mail.size());
		// A second fetch must find nothing, so receiving takes the mail off the server.
		assertEquals(0, IDManager.receiveMessages((SolviRenSecureID) id, new TextErrorHandler()).size());
		return mail.get(0);
	}

	private static String text(SecureID id, MailMessage message) throws Exception {
		// Decryption needs the SolviRenSecureID form of the recipient's ID.
		return ((SolviRenSecureID) id).decrypt(message).getText();
	}

	/**
	 * Starts DomainServer's main in its own process in folder (which holds server.config), with a
	 * copy of the working folder's roots/, and waits until it listens on address.
	 */
	public static Process startInChildProcess(File folder, Address address) throws Exception {
		// Copies every pinned root into folder/roots, so the child trusts the same roots.
		// Files.copy without options throws if a target file already exists.
		File roots = new File(folder, RootDomains.ROOTS_DIRECTORY);
		roots.mkdirs();
		for (File file : RootDomains.getRootsDirectory().listFiles()) {
			Files.copy(file.toPath(), new File(roots, file.getName()).toPath());
		}
		// Uses the same java binary and class path as this JVM, passes the address as the
		// argument, and sends all output to out.txt.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), DomainServer.class.getName(), address.toString())
				.directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "out.txt")).start();
		waitForPort(address.getPort());
		return process;
	}

	/**
	 * Returns a port that was free when it was probed; the socket is closed before the port is
	 * used.
	 */
	public static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static void waitForPort(int port) throws Exception {
		// 300 attempts 100 ms apart, so up to about 30 s. The first successful connection counts
		// as started.
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("server B did not start");
	}
}

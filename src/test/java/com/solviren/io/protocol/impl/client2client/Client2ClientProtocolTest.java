/*
 * Builds a root domain pinned to loopback and two IDs signed by it, then runs bob as a
 * Client2ClientProtocol server, started with alice's ID name, on a background daemon thread. Each
 * test connects alice through a relay from startRelay, which forwards one connection and copies
 * every byte of both directions into a buffer, so the test can inspect what crossed the wire. The
 * first test checks one exchange each way and that only bob's ID name appears in clear. The second
 * checks that the client reports an error and never runs its action when the server's ID has
 * another name or lacks its domain's signature. receivedByBob and served carry results from the
 * server thread to the test thread.
 */
package com.solviren.io.protocol.impl.client2client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.security.Domain;
import com.solviren.security.SecureID;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.RootDomains;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two IDs of one pinned root domain talk through Client2ClientProtocol over loopback; a relay
 * between them records what goes over the wire.
 */
public class Client2ClientProtocolTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saved before setUp redirects user.dir, so tearDown can put it back.
	 */
	static String userDir;
	static SecureID alice;
	static SecureID bob;
	static int serverPort;
	/**
	 * Written on the server thread; the test reads it only after served has been counted down.
	 */
	static volatile String receivedByBob;
	/**
	 * Counted down after bob has answered. The client can return as soon as it reads the reply,
	 * before this runs, so the first test waits on it.
	 */
	static CountDownLatch served = new CountDownLatch(1);

	@BeforeClass
	public static void setUp() throws Exception {
		userDir = System.getProperty("user.dir");
		// Every domain and ID below is created after this, with the working directory pointing at
		// the temporary folder for the whole class.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		Domain root = DomainFactory.newDomain("c2ctest");
		// Pins the root's public part, so IDs signed by this domain verify up to a known root.
		RootDomains.addRoot(root.getPublicPart(), "127.0.0.1");
		alice = IDFactory.newIDSignedByDomain(root, IDFactory.idName("alice", "c2ctest"));
		bob = IDFactory.newIDSignedByDomain(root, IDFactory.idName("bob", "c2ctest"));

		// Binding port 0 yields a free port number; closing the socket lets the server bind that
		// same number later.
		ServerSocket probe = new ServerSocket(0);
		serverPort = probe.getLocalPort();
		probe.close();
		// bob serves alice: reads her text and answers
		Thread server = new Thread(() -> Client2ClientProtocol.startServer(bob, alice.getName(), protocol -> {
			// Reads before writing, matching the client, which writes first and then reads.
			receivedByBob = protocol.getTransport().readUTF();
			protocol.getTransport().writeUTF("pong from bob");
			served.countDown();
		}, serverPort));
		// Daemon, because the server thread keeps blocking and must not hold the JVM open after
		// the tests.
		server.setDaemon(true);
		server.start();
	}

	@AfterClass
	public static void tearDown() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void sessionPassesBytesBothWaysEncrypted() throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		int relayPort = startRelay(wire, serverPort);
		// A one-element array, because the lambda can only capture effectively final locals.
		String[] receivedByAlice = new String[1];
		TextErrorHandler errorHandler = new TextErrorHandler();

		Client2ClientProtocol.c2cClient(alice, new Address("127.0.0.1:" + relayPort), bob.getName(), protocol -> {
			protocol.getTransport().writeUTF("ping from alice");
			receivedByAlice[0] = protocol.getTransport().readUTF();
		}, errorHandler);

		// The collected error text serves as the failure message.
		assertFalse(errorHandler.getErrorsAsString(), errorHandler.hasErrors());
		assertTrue(served.await(10, TimeUnit.SECONDS));
		assertEquals("ping from alice", receivedByBob);
		assertEquals("pong from bob", receivedByAlice[0]);
		// ISO-8859-1 maps each byte to exactly one char, so any byte sequence decodes and ASCII
		// names can be searched for.
		String seen = new String(wire.toByteArray(), StandardCharsets.ISO_8859_1);
		assertTrue(seen.contains("bob@c2ctest")); // the server's ID goes in clear, before the key
		// Only bob's name may show: alice's name and both texts must pass only in encrypted form.
		assertFalse(seen.contains("alice@c2ctest"));
		assertFalse(seen.contains("ping from alice"));
		assertFalse(seen.contains("pong from bob"));
	}

	@Test
	public void clientRefusesServerWithAnotherIDName() throws Exception {
		String[] ran = new String[1];
		TextErrorHandler errorHandler = new TextErrorHandler();

		// The server is bob, but alice expects an ID named carol.
		Client2ClientProtocol.c2cClient(alice, new Address("127.0.0.1:" + startRelay(new ByteArrayOutputStream(), serverPort)),
				IDFactory.idName("carol", "c2ctest"), protocol -> ran[0] = "client action ran", errorHandler);

		assertTrue(errorHandler.hasErrors());
		assertNull(ran[0]);

		// a server whose ID has the expected name but no signature of its domain yet
		SecureID dave = IDFactory.newID();
		// The name is set before the keys are generated, and no domain ever signs this ID.
		dave.setName(IDFactory.idName("dave", "c2ctest"));
		dave.generate();
		ServerSocket probe = new ServerSocket(0);
		int davePort = probe.getLocalPort();
		probe.close();
		// Accepts alice but does nothing once connected.
		Thread server = new Thread(() -> Client2ClientProtocol.startServer(dave, alice.getName(), protocol -> {}, davePort));
		server.setDaemon(true);
		server.start();
		TextErrorHandler unsignedErrors = new TextErrorHandler();

		Client2ClientProtocol.c2cClient(alice, new Address("127.0.0.1:" + startRelay(new ByteArrayOutputStream(), davePort)),
				dave.getName(), protocol -> ran[0] = "client action ran", unsignedErrors);

		assertTrue(unsignedErrors.hasErrors());
		assertNull(ran[0]);
	}

	/**
	 * Forwards one connection from a free loopback port to the C2C server on port target (waiting
	 * until it listens) and copies both directions into wire.
	 */
	static int startRelay(ByteArrayOutputStream wire, int target) throws Exception {
		// Backlog of 1 on loopback; the relay accepts exactly one connection.
		ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			// Closes the listening socket once it has accepted, and closes the accepted client
			// socket when both pumps are done.
			try (ServerSocket listening = relay; Socket client = listening.accept()) {
				Socket server = null;
				// The target server may not be listening yet: up to 101 attempts 50 ms apart
				// (about 5 s). After the last one the ConnectException reaches the outer catch and
				// is printed.
				for (int i = 0; server == null; i++) {
					try {
						server = new Socket(InetAddress.getLoopbackAddress(), target);
					} catch (java.net.ConnectException e) {
						if (i == 100) throw e;
						Thread.sleep(50);
					}
				}
				// Starts the server-to-client copy first. The relay waits for both directions to
				// end before closing the server socket.
				Thread back = pump(server.getInputStream(), client.getOutputStream(), wire);
				pump(client.getInputStream(), server.getOutputStream(), wire).join();
				back.join();
				server.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
		// Returns at once. The socket is already listening, so the caller can connect before the
		// thread reaches accept.
		return relay.getLocalPort();
	}

	static Thread pump(InputStream in, OutputStream out, ByteArrayOutputStream wire) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				// Ends when read returns -1 at end of stream. Each chunk goes into wire before it
				// is forwarded, and both pumps share the same wire.
				for (int n; (n = in.read(buffer)) > 0;) {
					wire.write(buffer, 0, n);
					out.write(buffer, 0, n);
				}
				// Closing a socket's output stream closes the socket, so the opposite pump's read
				// then fails and ends in the catch below.
				out.close();
			} catch (Exception e) {
				// the other side closed
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}

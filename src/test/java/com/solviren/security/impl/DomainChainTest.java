/*
 * Creates a chain of signed objects in a temporary working directory and checks that it verifies
 * only where it should. createChain pins a root domain "org", signs the subdomain "acme.org" with
 * it and takes the signed part back, then signs alice and bob with the subdomain; every test
 * shares these. The tests reload the chain from files and streams, reject a root that isn't pinned
 * or shares a pinned name, reject changed bytes and a domain that is not a direct child, and show
 * that a message to bob opens only with bob's ID. rootNotPinnedFails pins "net" for the rest of
 * the class.
 */
package com.solviren.security.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solviren.io.Config;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.io.protocol.impl.Serializer;
import com.solviren.io.protocol.messages.DefaultMailMessage;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.protocol.messages.OpenMessage;
import com.solviren.io.stream.impl.AdvancedByteDataInputStream;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.Domain;
import com.solviren.security.IDPermit;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.Utils;

import java.io.File;

import org.bouncycastle.crypto.DataLengthException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A pinned root "org", its subdomain "acme.org" and two IDs signed by the subdomain, in a temporary
 * working directory.
 */
public class DomainChainTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String oldUserDir;
	private static Domain root;
	private static Domain sub;
	private static SecureID alice;
	private static SecureID bob;

	@BeforeClass
	public static void createChain() throws Exception {
		oldUserDir = System.getProperty("user.dir");
		// Switched before anything is created, so alice's saved file lands in the temporary folder
		// where the first test reads it back.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		root = DomainFactory.newDomain("org");
		// Only stored and read back by getAddress; nothing connects to it.
		RootDomains.addRoot(root.getPublicPart(), "127.0.0.1:1086");
		// subdomainName("acme", "org") yields "acme.org", as the first test asserts.
		sub = DomainFactory.newDomain(DomainFactory.subdomainName("acme", "org"));
		root.signSubdomain(sub.getPublicPart());
		// sub takes back its own public part, which now carries root's signature. A part with
		// another key is refused, as rootNotPinnedFails shows.
		sub.reintegrate(sub.getPublicPart());
		alice = IDFactory.newIDSignedByDomain(sub, IDFactory.idName("alice", sub.getName()));
		bob = IDFactory.newIDSignedByDomain(sub, IDFactory.idName("bob", sub.getName()));
	}

	@AfterClass
	public static void restoreUserDir() {
		System.setProperty("user.dir", oldUserDir);
	}

	@Test
	public void chainVerifiesAfterSaveAndReload() throws Exception {
		// Each level verifies: the pinned root, the subdomain signed by it, and the ID signed by
		// the subdomain.
		assertTrue(root.getPublicPart().verifyInternalSignature());
		assertTrue(sub.getPublicPart().verifyInternalSignature());
		assertTrue(alice.getPublicPart().verifyInternalSignature());

		File domains = new File(Config.getDomainsDirectory());
		domains.mkdirs();
		sub.saveToDirectory(domains);
		alice.saveToFile();
		Domain loadedSub = SolviRenDomain.loadNewFromFile(new File(domains, "acme.org.domain"));
		SecureID loadedAlice = IDFactory.newID();
		loadedAlice.loadFromFile(new File(tmp.getRoot(), "alice@acme.org.secure"));

		assertEquals("acme.org", loadedSub.getName());
		assertTrue(loadedSub.getPublicPart().verifyInternalSignature());
		assertTrue(loadedAlice.getPublicPart().verifyInternalSignature());
		assertTrue(loadedSub.isEqual(sub));
		assertEquals("acme.org", loadedAlice.getPublicPart().getDomainName());
		// the reloaded subdomain still signs IDs that verify up to the pinned root
		SecureID carol = IDFactory.newIDSignedByDomain(loadedSub, "carol@acme.org");
		assertTrue(carol.getPublicPart().verifyInternalSignature());
	}

	@Test
	public void objectsSignedByDomainVerifyAfterStreaming() throws Exception {
		assertEquals("127.0.0.1:1086", RootDomains.getAddress("org").toString());
		assertNull(RootDomains.getAddress("net"));

		AddressSignedByDomain address = SignFactory.signObject(new Address("127.0.0.1:2000"), sub);
		// Serialized to bytes and read back; the signature must still verify afterwards.
		AddressSignedByDomain readAddress = SignFactory.deserializeAddressSignedByDomain(
				new AdvancedByteDataInputStream(Utils.serializeToBytes(address)));
		assertTrue(readAddress.verifySignature());
		assertEquals(2000, readAddress.getAddress().getPort());
		// The domain inside the signed address is acme.org, and its parent is the pinned org.
		assertEquals("org", readAddress.getDomain().getParent().getName());

		IDPermit permit = new SolviRenIDPermit("dave@acme.org", "secret", sub);
		IDPermit readPermit = new SolviRenIDPermit();
		Serializer.deserialize(readPermit, Serializer.serialize(permit));
		assertTrue(readPermit.verifySignature());
		assertEquals("dave@acme.org", readPermit.getIDName());
		assertEquals("secret", readPermit.getKey());

		SolviRenIDSignedByDomain signedID = new SolviRenIDSignedByDomain(alice.getPublicPart(), sub);
		byte[] bytes = Serializer.serialize(signedID);
		assertTrue(SignFactory.deserializeIDSignedByDomain(new AdvancedByteDataInputStream(bytes)).verifySignature());
		bytes[bytes.length - 1] ^= 1; // the signature is last
		// Flipping the lowest bit of the last byte changes the signature, so verification fails.
		assertFalse(SignFactory.deserializeIDSignedByDomain(new AdvancedByteDataInputStream(bytes)).verifySignature());
	}

	@Test
	public void rootNotPinnedFails() throws Exception {
		// same name as the pinned root, other key
		Domain fakeOrg = DomainFactory.newDomain("org");
		// The fake is a root by name, but its key is not the pinned one, so it does not verify.
		assertTrue(fakeOrg.getPublicPart().isRoot());
		assertFalse(fakeOrg.getPublicPart().verifyInternalSignature());
		Domain fakeSub = DomainFactory.newDomain("acme.org");
		fakeOrg.signSubdomain(fakeSub.getPublicPart());
		// A child signed by the fake root does not verify either.
		assertFalse(fakeSub.getPublicPart().verifyInternalSignature());
		try {
			sub.reintegrate(fakeSub.getPublicPart());
			fail("reintegrated a public part with another key");
		} catch (CryptogException expected) {
		}
		// a root without any file under roots/, then pinned
		Domain net = DomainFactory.newDomain("net");
		// Fails while "net" has no file under roots/, and passes once addRoot has pinned it.
		assertFalse(DomainVerifier.verifyRootDomain(net.getPublicPart()));
		RootDomains.addRoot(net.getPublicPart(), "localhost");
		assertTrue(DomainVerifier.verifyRootDomain(net.getPublicPart()));
	}

	@Test
	public void tamperedOrMisplacedSignaturesFail() throws Exception {
		byte[] bytes = Serializer.serialize(alice.getPublicPart());
		bytes[2] = 'e'; // first letter of the name: "elice@acme.org"
		PublicID tampered = IDFactory.newPublicID();
		Serializer.deserialize(tampered, bytes);
		assertEquals("elice@acme.org", tampered.getName());
		assertFalse(tampered.verifyInternalSignature());

		PublicDomain grandchild = new SolviRenPublicDomain();
		((SolviRenPublicDomain)grandchild).setName("x.acme.org");
		try {
			// x.acme.org is a grandchild of org, so signing throws and leaves it unsigned.
			root.signSubdomain(grandchild);
			fail("signed a domain that is not a direct child");
		} catch (CryptogException expected) {
		}
		assertFalse(grandchild.isSigned());
	}

	@Test
	public void messageToIDOpensOnlyWithThatID() throws Exception {
		// Signed by alice and encrypted for bob's public part, then passed through the serializer.
		MailMessage mail = ((SolviRenSecureID)alice).createMessage(bob.getPublicPart(), "Hi", "text", new TextErrorHandler());
		MailMessage received = new DefaultMailMessage();
		Serializer.deserialize(received, Serializer.serialize(mail));
		assertTrue(received.verifySignature());

		OpenMessage open = ((SolviRenSecureID)bob).decrypt(received);
		assertEquals("text", open.getText());
		assertEquals("Hi", open.getSubject());
		try {
			((SolviRenSecureID)alice).decrypt(received);
			fail("decrypted with another ID");
		} catch (CryptogException | DataLengthException expected) {
			// RSA refuses a block above the other key's modulus before OAEP can reject it
		}

		received.setIsBounced(true);
		// The bounced flag is part of what the signature covers, so setting it breaks
		// verification.
		assertFalse(received.verifySignature());

		assertTrue(alice.signMessage("hello").verifySignature());
		// The signed message's bytes are exactly the encoded text.
		assertArrayEquals(Utils.stringToBytes("hello"), bob.signMessage("hello").getBytes());
	}
}

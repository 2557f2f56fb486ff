/*
 * Drives the client's server-backed jobs end to end through its real actions, dialogs and
 * database, against a domain server started in this JVM. startServer builds the shared setup once:
 * the client fixture, a generated root domain pinned with the server's address, a root account and
 * the open Domain Manager. Tests share one database and server, so each one uses its own names
 * (dave, bob, carol, shop, b). Work on Swing runs through onEdt, and modal dialogs are answered by
 * watcher threads armed before the click that opens them. Asynchronous results are polled with
 * waitUntil.
 */
package com.solviren.client;

import static com.solviren.client.ClientFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solviren.client.account.CreateAccountDialog;
import com.solviren.client.app.Actions;
import com.solviren.client.app.Icons;
import com.solviren.client.domainmanager.ConfigureServerDialog;
import com.solviren.client.domainmanager.CreateIDPermissionDialog;
import com.solviren.client.domainmanager.DomainManagerDialog;
import com.solviren.client.domainmanager.InstallDomainDialog;
import com.solviren.client.domainmanager.UpdateDomainServerDialog;
import com.solviren.client.domainmanager.elements.ShowSignedIDs;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.AttachmentRecord;
import com.solviren.client.ui.persistent.DirectoryRecord;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.persistent.WaitingUnsignedID;
import com.solviren.client.ui.view.ComposeMessageFrame;
import com.solviren.client.ui.view.Viewers;
import com.solviren.framework.DNS;
import com.solviren.framework.DomainManager;
import com.solviren.io.Config;
import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.errorhandling.impl.TextErrorHandler;
import com.solviren.io.protocol.messages.FileAttachmentObject;
import com.solviren.io.server.DefaultServerConfiguration;
import com.solviren.io.server.DomainServer;
import com.solviren.io.server.DomainServerTest;
import com.solviren.security.Domain;
import com.solviren.security.SecureID;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.RootDomains;
import com.solviren.uirandom.JSeederDialog;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The client's jobs that need a server, driven through its actions and dialogs. Server A runs in
 * this JVM and hosts the root "net", whose owner is this client (domains/net.domain); its root ID
 * alice@net is a local account, as Configure new server adds it.
 */
public class NetworkJobsTest {
	/**
	 * One folder for the class, holding server A's data, server B's configuration and the test
	 * files.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The 60-second limit also bounds the polling helpers, whose own wait in waitUntil is about 30
	 * seconds.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	static File dir;
	static Domain net;
	static SecureID alice;
	static Address addressA;
	static DomainServer serverA;
	/**
	 * Set only by the server configuration test, which is why stopServers checks it for null.
	 */
	static Process serverB;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty handler and
	 * asserts at its end that nothing was reported.
	 */
	final TextErrorHandler errors = new TextErrorHandler();

	@BeforeClass
	public static void startServer() throws Exception {
		dir = start();
		int port = DomainServerTest.freePort();
		addressA = new Address("127.0.0.1:" + port);
		net = DomainFactory.newDomain("net");
		// The folder must exist before the domain is saved into it; this is where the client finds
		// its own domains.
		new File(dir, "domains").mkdirs();
		net.saveToDirectory(new File(dir, "domains"));
		RootDomains.addRoot(net.getPublicPart(), addressA.toString());
		alice = IDFactory.newIDSignedByDomain(net, "alice@net");
		// Server A gets net's private domain, its own address, a server ID signed by net and
		// alice's public part.
		DefaultServerConfiguration config = new DefaultServerConfiguration(net, addressA.toString(),
				IDFactory.newIDSignedByDomain(net, "server@net"), alice.getPublicPart(), new TextErrorHandler());
		serverA = DomainServer.start(config, tmp.newFolder("a"), new InetSocketAddress("127.0.0.1", port));
		onEdt(() -> {
			DirectoryTreeModel.addAccount(alice);
			// Opens the Domain Manager that selectDomain and clickDomainButton later reach through
			// getInstance.
			Actions.launchDomainManager.actionPerformed(null);
			return null;
		});
	}

	@AfterClass
	public static void stopServers() throws Exception {
		if (serverB != null)
			serverB.destroy();
		serverA.stop();
	}

	@Test
	public void sendGoesThroughServerToSentAndFailedStaysInDrafts() throws Exception {
		AccountRecord account = AccountRecord.getAccountRecord("alice@net");
		DirectoryRecord drafts = (DirectoryRecord) account.getDraftsDir();
		MessageRecord failed = draft(drafts, "nobody@net", "to nobody");
		MessageRecord sent = draft(drafts, "alice@net", "to herself");
		AttachmentRecord attachment = new AttachmentRecord();
		attachment.setMessage(sent);
		FileAttachmentObject file = new FileAttachmentObject();
		file.setFile("report.txt", "content".getBytes());
		attachment.setObject(file);
		attachment.save();

		// The watchers are armed before sending, so the two message dialogs expected from the
		// sends are closed and their texts kept.
		List<Object> shown = closeNextMessages(2, new CopyOnWriteArrayList<Object>());
		send(failed);
		send(sent);
		// The delivered draft moves to Sent. The one addressed to an ID the server does not know
		// stays in Drafts, and a closed message names that address.
		waitUntil(() -> account.getSentDirectory().getID().equals(MessageRecord.loadMessage(sent.getID()).getParentID()));
		assertEquals(drafts.getID(), MessageRecord.loadMessage(failed.getID()).getParentID());
		assertTrue(shown.toString(), shown.toString().contains("nobody@net"));
	}

	@Test
	public void checkNewMailForAllAndForOneAccountLandsInInbox() throws Exception {
		File note = tmp.newFile("note.txt");
		Files.write(note.toPath(), "attached".getBytes());
		// The mail is sent straight through alice's ID, so only the receiving side goes through
		// the client's actions.
		assertTrue(alice.sendMessage("alice@net", "for all", Arrays.asList(note), errors));
		onEdt(() -> act(Actions.checkMailForAllAccounts));
		MessageRecord received = waitForInbox("for all");
		assertEquals("[note.txt]", AttachmentRecord.getAttachmentRefs(received).toString());

		assertTrue(alice.sendMessage("alice@net", "for one", errors));
		// checkMailForAccount acts on the selected tree node, so alice's account is selected
		// first.
		select(AccountNode.getNode(AccountRecord.getAccountRecord("alice@net")));
		onEdt(() -> act(Actions.checkMailForAccount));
		assertEquals("alice@net", waitForInbox("for one").getFrom());
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void createMailAccountThenNewAccountIsSignedByTheListeners() throws Exception {
		// dave@net reached the server while no domain listener ran, and the connection of a client
		// closed since took its server event (as ListenToServerAction's server side does)
		SecureID dave = IDFactory.newID();
		dave.setName("dave@net");
		dave.generate();
		// A permit followed by sending for signing leaves dave waiting, unsigned, on the server.
		assertTrue(DomainManager.createIDPermit(net, "dave@net", "key-d", errors));
		assertTrue(DomainManager.sendIDForSigning(dave.getPublicPart(), "key-d", errors));
		Config.getServerHandler().getNextEventFor(net.getPublicPart());

		selectDomain("net");
		clickDomainButton("Create Mail Account");
		// The fields take the local name and the permit key, so the permit is for bob@net.
		assertTrue(okDialog(CreateIDPermissionDialog.class, "bob", "key-b"));
		// the domain listener this starts signs dave at once, before bob's ID brings a new event
		waitUntil(() -> DomainManager.isIDOnServer("dave@net", errors));
		assertTrue(DomainManager.isPermitInstalled(net, "bob@net", errors));
		// bob is still listed as waiting, because his ID is only created by the next dialog.
		assertTrue(WaitingUnsignedID.areThereMoreWaitingForDomain("net"));

		onEdt(() -> act(Actions.createNewAccount));
		onEdt(() -> {
			// Ticks the dialog's check box; a JSeederDialog is then expected, so the mouse mover
			// is started before Ok.
			find(showing(CreateAccountDialog.class).get(0), JCheckBox.class).setSelected(true);
			return null;
		});
		moveMouseOverNextSeeder();
		assertTrue(okDialog(CreateAccountDialog.class, "bob@net", "key-b"));
		assertTrue(AccountRecord.accountExists("bob@net"));
		// the domain's listener signs the ID on the server, the account's listener reintegrates it
		waitUntil(() -> AccountRecord.isIDSigned("bob@net"));
		AccountNode bob = AccountNode.getNode(AccountRecord.getAccountRecord("bob@net"));
		// A signed account shows five child nodes, whereas an unsigned one (see the carol test)
		// shows none.
		assertEquals(5, (int) onEdt(() -> DirectoryTreeModel.getInstance().getChildCount(bob)));
		assertFalse(WaitingUnsignedID.areThereMoreWaitingForDomain("net"));
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void signIDOnServerListsItAndAccountViewerFetchesSignedID() throws Exception {
		SecureID carol = IDFactory.newID();
		carol.setName("carol@net");
		carol.generate();
		// as the two dialogs do, but without the listeners that would sign it first
		assertTrue(DomainManager.createIDPermit(net, "carol@net", "key-c", errors));
		// Registers carol as waiting, which the dialogs would otherwise do.
		WaitingUnsignedID.addUnsignedIDToWaitFor("carol@net");
		onEdt(() -> {
			DirectoryTreeModel.addAccount(carol);
			return null;
		});
		assertTrue(DomainManager.sendIDForSigning(carol.getPublicPart(), "key-c", errors));
		AccountNode node = AccountNode.getNode(AccountRecord.getAccountRecord("carol@net"));
		select(node);
		// While carol's ID is unsigned, her account node has no children.
		assertEquals(0, (int) onEdt(() -> DirectoryTreeModel.getInstance().getChildCount(node)));

		selectDomain("net");
		clickDomainButton("Sign ID on server");
		// Signing on the server opens a ShowSignedIDs list, whose first entry must be carol@net.
		ShowSignedIDs list = showing(ShowSignedIDs.class).get(0);
		assertEquals("carol@net", onEdt(() -> find(list, JList.class).getModel().getElementAt(0).toString()));
		assertFalse(WaitingUnsignedID.areThereMoreWaitingForDomain("net"));
		// Disposed so that later showing calls do not pick up this list.
		onEdt(() -> {
			list.dispose();
			return null;
		});

		onEdt(() -> {
			// The account viewer works on the node selected above, carol's.
			button(Viewers.ACCOUNT_VIEWER.getViewer().getPanel(), "Check server for signed ID").doClick();
			return null;
		});
		assertTrue(AccountRecord.isIDSigned("carol@net"));
		assertEquals(5, (int) onEdt(() -> DirectoryTreeModel.getInstance().getChildCount(node)));
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void installDomainOnServerThenUpdateServerAddress() throws Exception {
		subdomain("shop");
		selectDomain("shop.net");
		clickDomainButton("Install domain on server");
		// The fields are the server address, the ID to install with, and a key.
		assertTrue(okDialog(InstallDomainDialog.class, addressA.toString(), "server@net", "any key"));
		assertTrue(DomainManager.isDomainInstalled(addressA, "shop.net", errors));
		assertEquals(addressA.toString(), DNS.getAddress("shop.net", errors).toString());

		// The new port comes from a fresh free-port lookup and nothing listens on it; only the DNS
		// entry at server A is checked.
		String moved = "127.0.0.1:" + DomainServerTest.freePort();
		clickDomainButton("Update server address");
		assertTrue(okDialog(UpdateDomainServerDialog.class, moved));
		assertEquals(moved, DNS.getAddress("shop.net", errors).toString());
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	@Test
	public void configureNewServerWritesConfigOfAServerAndAddsRootAccount() throws Exception {
		subdomain("b");
		File folderB = tmp.newFolder("b");
		Address addressB = new Address("127.0.0.1:" + DomainServerTest.freePort());
		selectDomain("b.net");
		clickDomainButton("Configure new server");
		// The second watcher is armed from inside the first answer, so it waits for the option
		// pane that follows the folder chooser rather than catching the chooser itself.
		answerNextModal(d -> {
			chooseIn(d, folderB);
			answerNextOption(JOptionPane.OK_OPTION);
		});
		assertTrue(okDialog(ConfigureServerDialog.class, addressB.toString(), "server", "root"));

		assertTrue(new File(folderB, DefaultServerConfiguration.CONFIG_FILE_NAME).isFile());
		assertTrue(AccountRecord.isIDSigned("root@b.net"));
		// a child domain's configuration moves its DNS entry at the parent's server
		assertEquals(addressB.toString(), DNS.getAddress("b.net", errors).toString());
		// Server B starts in its own process from the configuration just written to folderB.
		serverB = DomainServerTest.startInChildProcess(folderB, addressB);
		assertTrue(DomainManager.isDomainInstalled(addressB, "b.net", errors));
		assertTrue(DomainManager.isIDOnServer("root@b.net", errors));
		assertFalse(errors.getErrorsAsString(), errors.hasErrors());
	}

	/** A subdomain of net, signed and saved into domains/ (as Create Subdomain leaves it). */
	private static void subdomain(String label) throws Exception {
		Domain domain = DomainFactory.newDomain(DomainFactory.subdomainName(label, "net"));
		// signSubdomain accepts only a direct child, "shop.net" under "net", and sets the sign
		// time before signing.
		net.signSubdomain(domain.getPublicPart());
		// reintegrate requires a signed part with the same name and key. The domain's own part,
		// now signed, meets both conditions.
		domain.reintegrate(domain.getPublicPart());
		domain.saveToDirectory(new File(dir, "domains"));
		onEdt(() -> {
			// Reloads the list of domains so selectDomain can find the new one.
			DomainManagerDialog.renewDomains();
			return null;
		});
	}

	private static MessageRecord draft(DirectoryRecord drafts, String to, String subject) throws Exception {
		MessageRecord message = message(drafts, "alice@net", subject, "text of " + subject);
		// message() stores "alice@fixture" as the recipient, so the address is overwritten and
		// saved again.
		message.setTo(to);
		message.save();
		return message;
	}

	/** Opens the draft in the editor and presses its Send button. */
	private static void send(MessageRecord draft) throws Exception {
		onEdt(() -> {
			ComposeMessageFrame editor = new ComposeMessageFrame(draft);
			editor.setVisible(true);
			// The Send button is found by its icon, compared by identity, rather than by text.
			for (AbstractButton b : findAll(editor, AbstractButton.class))
				if (b.getIcon() == Icons.sendMail)
					b.doClick();
			return null;
		});
	}

	private static MessageRecord waitForInbox(String text) throws Exception {
		DirectoryRecord inbox = AccountRecord.getAccountRecord("alice@net").getInboxDir();
		List<MessageRecord> found = new ArrayList<MessageRecord>();
		// found stays empty until a poll matches a message's text, and the first match is
		// returned.
		waitUntil(() -> {
			for (MessageRecord m : MessageRecord.getMessagesForDirectory(Directory.getNode(inbox.getID())))
				if (m.getText().equals(text))
					found.add(m);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static void selectDomain(String name) throws Exception {
		onEdt(() -> {
			find(DomainManagerDialog.getInstance(), JList.class).setSelectedValue(name, false);
			return null;
		});
	}

	private static void clickDomainButton(String text) throws Exception {
		onEdt(() -> {
			button(DomainManagerDialog.getInstance(), text).doClick();
			return null;
		});
	}

	/**
	 * Fills the text fields of the showing dialog of that type in order and presses Ok; true when
	 * validateAction passed (the dialog then hides itself).
	 */
	private static boolean okDialog(Class<? extends Window> type, String... texts) throws Exception {
		// Takes the first showing dialog of that type. Fields are filled in component order, and
		// any fields beyond texts are left as they are.
		Window dialog = showing(type).get(0);
		return onEdt(() -> {
			List<JTextField> fields = findAll(dialog, JTextField.class);
			for (int i = 0; i < texts.length; i++)
				fields.get(i).setText(texts[i]);
			button(dialog, "Ok").doClick();
			return !dialog.isShowing();
		});
	}

	private static void chooseIn(JDialog d, File directory) {
		JFileChooser chooser = find(d, JFileChooser.class);
		chooser.setSelectedFile(directory);
		chooser.approveSelection();
	}

	/** Closes the next n message dialogs, one after the other, and keeps their texts. */
	private static List<Object> closeNextMessages(int n, List<Object> texts) {
		// Each answer arms the watcher for the following dialog only after disposing its own, so
		// dialogs are taken one at a time. Texts are added on the event thread while the test
		// thread reads the list, hence the CopyOnWriteArrayList.
		if (n > 0)
			answerNextModal(d -> {
				texts.add(find(d, JOptionPane.class).getMessage());
				d.dispose();
				closeNextMessages(n - 1, texts);
			});
		return texts;
	}

	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : findAll(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		// Failing here names the missing button instead of a null pointer later.
		throw new AssertionError("no button " + text);
	}

	/** The user moves the mouse over the additional randomizer until it has its seed. */
	private static void moveMouseOverNextSeeder() {
		Thread user = new Thread(() -> {
			boolean seen = false;
			// The loop stops once the dialog has been seen and is gone, or after 2000 rounds of
			// about 5 ms each.
			for (int i = 0; i < 2000 && !(seen && showing(JSeederDialog.class).isEmpty()); i++) {
				for (JSeederDialog d : showing(JSeederDialog.class)) {
					seen = true;
					Container area = d.getContentPane();
					// The content pane is the panel with the motion listener. Coordinates up to
					// 299 by 169 stay inside its 360 by 200 preferred size.
					MouseEvent move = new MouseEvent(area, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
							i % 300, i % 170, 0, false);
					// Ok's click is still running on the event thread, but the modal dialog's own
					// event loop dispatches these events. Each one counts as an input, and the
					// dialog closes itself once it has enough.
					SwingUtilities.invokeLater(() -> area.dispatchEvent(move));
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		user.setDaemon(true);
		user.start();
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls at most 300 times, 100 ms apart, which is about 30 seconds.
		for (int i = 0; i < 300 && !condition.call(); i++)
			Thread.sleep(100);
		// A final check, so a condition still false after polling fails the test here.
		assertTrue(condition.call());
	}
}

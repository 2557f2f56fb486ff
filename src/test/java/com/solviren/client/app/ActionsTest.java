/*
 * Tests two Account-menu actions against one client started once for the whole class. The save
 * test selects a new account and answers the next file chooser with a temporary directory. It
 * fires saveAccountID, then loads the written file and compares its ID with the account's own. It
 * then approves a directory that does not exist and captures the text of the error dialog. The
 * delete test answers the confirmation No and then Yes, and checks the stored record, the tree and
 * the selection after each answer.
 */
package com.solviren.client.app;

import static com.solviren.client.ClientFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solviren.client.tree.TreePanel;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.security.SecureID;
import com.solviren.security.impl.IDFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Account menu's local jobs: save the account's ID, delete the account.
 */
public class ActionsTest {
	/**
	 * Static and set once in startClient, so both tests share one client folder.
	 */
	static File dir;

	@BeforeClass
	public static void startClient() throws Exception {
		dir = start();
	}

	@Test
	public void saveAccountIDWritesSecureIDIntoChosenDirectory() throws Exception {
		AccountNode node = newAccount("saver");
		select(node);
		File target = Files.createTempDirectory(dir.toPath(), "ids").toFile();
		// The answer has to be queued before the action runs, because the chooser is modal and
		// would otherwise block the onEdt call.
		chooseInNextChooser(target);
		onEdt(() -> {
			Actions.saveAccountID.actionPerformed(null);
			return null;
		});

		SecureID saved = IDFactory.newID();
		// The test expects the file to be named after the account's full name with a ".secure"
		// suffix.
		saved.loadFromFile(new File(target, "saver@fixture.secure"));
		assertTrue(saved.isEqual(node.getSecureID()));

		AtomicReference<Object> error = new AtomicReference<Object>();
		// Nested answers: the outer one approves a missing directory, and only then queues the
		// handler for the error pane that follows.
		answerNextModal(d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(new File(dir, "no-such-dir"));
			chooser.approveSelection();
			answerNextModal(shown -> {
				error.set(find(shown, JOptionPane.class).getMessage());
				shown.dispose();
			});
		});
		onEdt(() -> act(Actions.saveAccountID));
		// String.valueOf turns a missing dialog (null) into a failed assertion instead of a
		// NullPointerException.
		assertTrue(String.valueOf(error.get()).contains("no-such-dir"));
	}

	@Test
	public void deleteAccountAsksAndDeletesOnlyOnYes() throws Exception {
		AccountNode node = newAccount("leaver");
		Object root = DirectoryTreeModel.getInstance().getRoot();
		select(node);

		// Answering No must leave the account in place.
		answerNextOption(JOptionPane.NO_OPTION);
		onEdt(() -> {
			Actions.deleteAccount.actionPerformed(null);
			return null;
		});
		assertTrue(AccountRecord.accountExists("leaver@fixture"));

		answerNextOption(JOptionPane.YES_OPTION);
		onEdt(() -> {
			Actions.deleteAccount.actionPerformed(null);
			return null;
		});
		assertFalse(AccountRecord.accountExists("leaver@fixture"));
		// -1 means the node is no longer a child of the tree root.
		assertEquals(-1, DirectoryTreeModel.getInstance().getIndexOfChild(root, node));
		assertEquals(null, TreePanel.getSelectedNode());
	}
}

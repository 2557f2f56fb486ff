/*
 * Exercises the client's local message jobs for one account, "alice", created once per class.
 * Tests select tree nodes and message rows, fire actions on the EDT and check the stored records.
 * Autosave and attachment saves are checked after drainSlowQueue, because they complete only once
 * it has run. Every compose window is disposed after each test, so that
 * showing(ComposeMessageFrame.class) only sees the frames the current test opened.
 */
package com.solviren.client.ui.model;

import static com.solviren.client.ClientFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solviren.client.app.Actions;
import com.solviren.client.app.Icons;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.AttachmentRecord;
import com.solviren.client.ui.persistent.DirectoryRecord;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.view.ComposeMessageFrame;
import com.solviren.client.ui.view.treeviewers.DirectoryViewer;
import com.solviren.io.protocol.messages.FileAttachmentObject;
import com.solviren.persistence.DBPersistentObject;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Message jobs of the client that need no server, driven through its actions, tree and viewers.
 */
public class ApplicationTest {
	/**
	 * Shared by all tests, which is why a message created in one test may still be listed in the
	 * inbox during another.
	 */
	static File dir;
	static AccountNode alice;
	static AccountRecord account;

	@BeforeClass
	public static void startClient() throws Exception {
		dir = start();
		alice = newAccount("alice");
		account = alice.getParentAccount();
	}

	@After
	public void closeEditors() throws Exception {
		// Without this, the editor lookups by index and the emptiness checks would see frames left
		// over from earlier tests.
		disposeAll(ComposeMessageFrame.class);
	}

	@Test
	public void newMessageIsDraftOpenInEditorFromItsAccount() throws Exception {
		select(alice);
		// The count is taken before the action so the test can check that exactly one draft was
		// added.
		long drafts = draftsCount();
		onEdt(() -> act(Actions.createNewMessage));

		assertEquals(drafts + 1, draftsCount());
		ComposeMessageFrame editor = showing(ComposeMessageFrame.class).get(0);
		AccountRecord from = (AccountRecord) find(editor, JComboBox.class).getSelectedItem();
		// Accounts are compared by ID, not by object identity.
		assertEquals(account.getID(), from.getID());
	}

	@Test
	public void composeAutosavesAttachesAndDeletesAttachment() throws Exception {
		MessageRecord draft = message((DirectoryRecord) account.getDraftsDir(), "alice@fixture", "draft", "");
		ComposeMessageFrame editor = onEdt(() -> {
			ComposeMessageFrame frame = new ComposeMessageFrame(draft);
			frame.setVisible(true);
			find(frame, JTextArea.class).setText("typed text");
			return frame;
		});
		// Waits for the slow queue so the autosaved text is in the database before it is reloaded.
		drainSlowQueue();
		assertEquals("typed text", MessageRecord.loadMessage(draft.getID()).getText());

		File file = new File(dir, "note.txt");
		Files.write(file.toPath(), "attached".getBytes());
		chooseInNextChooser(file);
		onEdt(() -> {
			// The attach button has no name to look it up by, so it is found by its icon.
			for (AbstractButton b : findAll(editor, AbstractButton.class))
				if (b.getIcon() == Icons.attachementsIcon)
					b.doClick();
			return null;
		});
		drainSlowQueue();
		assertEquals("[note.txt]", AttachmentRecord.getAttachmentRefs(draft).toString());
		JList list = onEdt(() -> find(editor, JList.class));
		assertEquals(1, list.getModel().getSize());

		onEdt(() -> {
			list.setSelectedIndex(0);
			// The popup trigger comes first, so deleteAttachment acts on the list's selected item.
			popupTrigger(list);
			return act(Actions.deleteAttachment);
		});
		assertEquals(0, list.getModel().getSize());
		assertTrue(AttachmentRecord.getAttachmentRefs(draft).isEmpty());
		onEdt(() -> {
			// A second delete on the now empty list checks that the action copes with nothing to
			// delete.
			popupTrigger(list);
			return act(Actions.deleteAttachment);
		});

		// header edits inside the autosave interval are saved on close
		onEdt(() -> {
			// The change is made just before closing, inside the autosave interval, so only the
			// save on close can store it.
			editor.setTo("bob@fixture");
			editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		drainSlowQueue();
		assertEquals("bob@fixture", MessageRecord.loadMessage(draft.getID()).getTo());
	}

	@Test
	public void replyIsDraftToSenderWithQuotedText() throws Exception {
		selectMessage(account.getInboxDir(), message(account.getInboxDir(), "bob@fixture", "hello", "hi\nthere"));
		onEdt(() -> act(Actions.replyToMessage));

		MessageRecord reply = dirMessages(account.getDraftsDir(), "Re: hello").get(0);
		assertEquals("bob@fixture", reply.getTo());
		// Each quoted line gets a "> " prefix after three leading newlines: "hi\nthere" becomes
		// "\n\n\n> hi\n> there".
		assertEquals("\n\n\n> hi\n> there", reply.getText());
		assertEquals(1, showing(ComposeMessageFrame.class).size());
	}

	@Test
	public void deleteMovesToTrashAndFromTrashDeletesForGood() throws Exception {
		MessageRecord message = message(account.getInboxDir(), "bob@fixture", "to delete", "x");
		selectMessage(account.getInboxDir(), message);
		onEdt(() -> act(Actions.deleteMessage));
		// The first delete only moves the message into the trash directory.
		assertEquals(account.getTrashDirectory().getID(), MessageRecord.loadMessage(message.getID()).getParentID());

		selectMessage((DirectoryRecord) account.getTrashDirectory(), message);
		onEdt(() -> act(Actions.deleteMessage));
		// A delete from the trash removes the stored object itself.
		assertFalse(DBPersistentObject.existsObject(message.getID()));
	}

	@Test
	public void openMessageOpensDraftsInEditorOnly() throws Exception {
		select(Directory.getNode(account.getInboxDir().getID()));
		onEdt(() -> {
			// With no row selected, openMessage must open nothing.
			Application.dirViewer().messagesTable.clearSelection();
			return act(Actions.openMessage);
		});
		assertTrue(showing(ComposeMessageFrame.class).isEmpty());

		selectMessage(account.getInboxDir(), message(account.getInboxDir(), "bob@fixture", "received", "x"));
		onEdt(() -> act(Actions.openMessage));
		// A received message does not open in the compose editor.
		assertTrue(showing(ComposeMessageFrame.class).isEmpty());

		selectMessage((DirectoryRecord) account.getDraftsDir(), message((DirectoryRecord) account.getDraftsDir(), "alice@fixture", "unfinished", "draft text"));
		onEdt(() -> act(Actions.openMessage));
		ComposeMessageFrame editor = showing(ComposeMessageFrame.class).get(0);
		// A draft opens in the compose editor with its stored text.
		assertEquals("draft text", find(editor, JTextArea.class).getText());
	}

	@Test
	public void directoryViewerShowsMessageAndSavesAttachments() throws Exception {
		MessageRecord message = message(account.getInboxDir(), "bob@fixture", "with file", "see file");
		AttachmentRecord attachment = new AttachmentRecord();
		attachment.setMessage(message);
		FileAttachmentObject object = new FileAttachmentObject();
		// The attachment is stored directly on the message, with no editor involved, so the viewer
		// must load it from the database.
		object.setFile("report.txt", "content".getBytes());
		attachment.setObject(object);
		attachment.save();
		selectMessage(account.getInboxDir(), message);

		DirectoryViewer viewer = Application.dirViewer();
		assertEquals("see file", viewer.messageText.getText());
		assertTrue(texts(viewer).contains("with file"));
		JList list = find(viewer.getPanel(), JList.class);
		assertEquals("report.txt", list.getModel().getElementAt(0).toString());

		File one = Files.createTempDirectory(dir.toPath(), "one").toFile();
		File all = Files.createTempDirectory(dir.toPath(), "all").toFile();
		onEdt(() -> {
			list.setSelectedIndex(0);
			popupTrigger(list);
			// Both chooser answers are queued inside the same EDT call, in the order the two save
			// actions show their choosers.
			chooseInNextChooser(one);
			act(Actions.saveOneAttachment);
			chooseInNextChooser(all);
			return act(Actions.saveAllAttachments);
		});
		// The single save must write the exact stored bytes under the attachment's name.
		assertArrayEquals("content".getBytes(), Files.readAllBytes(new File(one, "report.txt").toPath()));
		assertTrue(new File(all, "report.txt").isFile());
	}

	private static void popupTrigger(JList list) {
		// A right-button press at (2,2) with click count 1 and the popup-trigger flag set, so
		// popup handling runs the same on every platform.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true, MouseEvent.BUTTON3));
	}

	private static long draftsCount() {
		return MessageRecord.getNumberOfMessagesForDirectory((DirectoryRecord) account.getDraftsDir());
	}

	private static List<MessageRecord> dirMessages(Object dirRecord, String subject) {
		List<MessageRecord> found = MessageRecord.getMessagesForDirectory(Directory.getNode(((DirectoryRecord) dirRecord).getID()));
		// removeIf keeps only the messages whose subject matches exactly.
		found.removeIf(m -> !m.getSubject().equals(subject));
		return found;
	}

	private static String texts(DirectoryViewer viewer) {
		StringBuilder text = new StringBuilder();
		for (JLabel label : findAll(viewer.getPanel(), JLabel.class))
			text.append(label.getText()).append('\n');
		return text.toString();
	}

	/** Selects the directory in the tree and the message's row in the directory viewer. */
	private static void selectMessage(DirectoryRecord dirRecord, MessageRecord message) throws Exception {
		select(Directory.getNode(dirRecord.getID()));
		onEdt(() -> {
			DirectoryViewer viewer = Application.dirViewer();
			// Column 2 holds the subject; if several rows match, the last match is the one that
			// ends up selected.
			for (int row = 0; row < viewer.messagesTable.getRowCount(); row++)
				if (message.getSubject().equals(viewer.messagesTable.getValueAt(row, 2)))
					viewer.messagesTable.setRowSelectionInterval(row, row);
			return null;
		});
	}
}

package com.solviren.client;

import com.solviren.client.app.RealClientHandler;
import com.solviren.client.app.SlowEvent;
import com.solviren.client.app.SlowEventQueue;
import com.solviren.client.tree.TreePanel;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.DirectoryAccountTreeNode;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.AttachmentRecord;
import com.solviren.client.ui.persistent.DirectoryRecord;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.persistent.WaitingUnsignedID;
import com.solviren.persistence.Config;
import com.solviren.persistence.TempDatabase;
import com.solviren.security.Domain;
import com.solviren.security.SecureID;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.impl.IDFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support (not a test): one client per JVM, its working folder (user.dir) and database in a
 * temp folder, the main window shown as Main shows it, and helpers to drive Swing.
 */
public class ClientFixture {
	private static File dir;
	private static Domain domain;

	/**
	 * Starts the client once per JVM and returns its working folder; user.dir and the database
	 * are pointed (back) at that folder on every call, as other tests may have moved them.
	 */
	public static synchronized File start() throws Exception {
		boolean first = dir == null;
		if (first)
			dir = Files.createTempDirectory("client").toFile();
		System.setProperty("user.dir", dir.getAbsolutePath());
		if (!Config.getDBUrl().contains(dir.getAbsolutePath())) {
			TempDatabase.use(dir);
			// tables of record classes whose static work objects were made against another DB
			new AccountRecord(); new DirectoryRecord(); new MessageRecord(); new AttachmentRecord(); new WaitingUnsignedID();
		}
		if (first)
			onEdt(() -> {
				MainWindow window = MainWindow.getInstance();
				RealClientHandler.setErrorHandlerCreator(window);
				window.setVisible(true);
				return null;
			});
		return dir;
	}

	/** A new local account whose ID is signed by a test domain, added as ConfigureServerDialog adds one. */
	public static synchronized AccountNode newAccount(String local) throws Exception {
		if (domain == null)
			domain = DomainFactory.newDomain("fixture");
		SecureID id = IDFactory.newIDSignedByDomain(domain, IDFactory.idName(local, "fixture"));
		onEdt(() -> {
			DirectoryTreeModel.addAccount(id);
			return null;
		});
		return AccountNode.getNode(AccountRecord.getAccountRecord(id.getName()));
	}

	/** A message stored in parent, which then refreshes as after receiving mail. */
	public static MessageRecord message(DirectoryRecord parent, String from, String subject, String text) throws Exception {
		MessageRecord message = new MessageRecord();
		message.setFrom(from);
		message.setTo("alice@fixture");
		message.setSubject(subject);
		message.setText(text);
		message.setParent(parent);
		message.save();
		onEdt(() -> {
			parent.updateUI();
			return null;
		});
		return message;
	}

	public static void select(DirectoryAccountTreeNode node) throws Exception {
		onEdt(() -> {
			TreePanel.getTree().setSelectionPath(node.getPathToRoot());
			return null;
		});
	}

	/** Waits until every event queued so far on SlowEventQueue has run. */
	public static void drainSlowQueue() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		SlowEventQueue.putEvent(new SlowEvent() {
			public void executeAction() {
				done.countDown();
			}
		});
		done.await(20, TimeUnit.SECONDS);
		SwingUtilities.invokeLater(() -> { });
	}

	/** Performs a menu or button action, for use inside onEdt. */
	public static Object act(javax.swing.Action action) {
		action.actionPerformed(null);
		return null;
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** In the background, waits for the next modal dialog and hands it to answer on the EDT. */
	public static void answerNextModal(Consumer<JDialog> answer) {
		Thread watcher = new Thread(() -> {
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
						SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	public static void chooseInNextChooser(File... files) {
		answerNextModal(d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			if (chooser.isMultiSelectionEnabled())
				chooser.setSelectedFiles(files);
			else
				chooser.setSelectedFile(files[0]);
			chooser.approveSelection();
		});
	}

	/** Answers the next option pane with value and hands back its message. */
	public static AtomicReference<Object> answerNextOption(int value) {
		AtomicReference<Object> message = new AtomicReference<Object>();
		answerNextModal(d -> {
			JOptionPane pane = find(d, JOptionPane.class);
			message.set(pane.getMessage());
			pane.setValue(value);
		});
		return message;
	}

	public static <T extends Window> List<T> showing(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				found.add(type.cast(w));
		return found;
	}

	public static void disposeAll(Class<? extends Window> type) throws Exception {
		onEdt(() -> {
			for (Window w : showing(type))
				w.dispose();
			return null;
		});
	}

	public static <T extends Component> T find(Container c, Class<T> type) {
		return findAll(c, type).get(0);
	}

	public static <T extends Component> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}
}

/*
 * Persists mail directories as rows holding a name, a parent ID, a sort index and the ID of the
 * message last selected in them. Account directories are found by parent ID, either all in sort
 * order or one by a fixed name such as Inbox or Trash, and the is...Directory tests compare that
 * same name. getAccount walks parent IDs upward until it reaches a parent that is not a directory.
 * updateUI refreshes the matching tree node's message count and editor, then reports the node
 * changed to the shared tree model.
 */
package com.solviren.client.ui.persistent;

import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.model.PersistentAccount;
import com.solviren.logger.Log;
import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.LoadException;
import com.solviren.persistence.ObjectList;
import com.solviren.persistence.fields.IDField;
import com.solviren.persistence.fields.IntField;
import com.solviren.persistence.fields.VarcharField;
import com.solviren.persistence.sql.Condition;

import java.util.LinkedList;
import java.util.List;

public class DirectoryRecord extends DBPersistentObject implements PersistentTreeElement, PersistentDirectory {

	private static final String DIRECTORY_NAME = "dirname";
	private static final String PARENT = "parent";
	private static final String SORT_INDEX = "sortindex";
	private static final String SELECTED_MESSAGE = "selectmsg";

	@Override
	public void define() {
		addField(DIRECTORY_NAME, new VarcharField(355));
		addField(PARENT, new IDField());
		addField(SORT_INDEX, new IntField());
		addField(SELECTED_MESSAGE, new IDField());
	}

	static final DirectoryRecord workObject = new DirectoryRecord();

	static public List<DirectoryRecord> getChildsOf(String id) {
		List<DirectoryRecord> retVal = new LinkedList<DirectoryRecord>();
		// Sorted by sort index, so an account's children come back as Inbox, Outbox, Drafts, Sent,
		// Trash for indices 1 to 5.
		ObjectList objectList = workObject.loadObjects(Condition.var(PARENT).Equal(id), new String[] { SORT_INDEX });
		while (objectList.hasNext()) {
			retVal.add((DirectoryRecord) objectList.next());
		}
		return retVal;
	}

	/**
	 * Matches both the parent ID and the exact directory name, so it finds directories by the
	 * fixed names AccountRecord assigns.
	 */
	private static DirectoryRecord loadDirectoryByIDAndName(String id, String dirName) {
		return (DirectoryRecord) workObject.loadOneObject(Condition.var(PARENT).Equal(id).AND(DIRECTORY_NAME).Equal(dirName));
	}

	public static DirectoryRecord getOutboxFor(String id) {
		return loadDirectoryByIDAndName(id, AccountRecord.OUTBOX);
	}

	public static PersistentDirectory getDraftsFor(String id) {
		return loadDirectoryByIDAndName(id, AccountRecord.DRAFTS);
	}

	public static DirectoryRecord getSentFor(String id) {
		return loadDirectoryByIDAndName(id, AccountRecord.SENT);
	}
	
	public static DirectoryRecord getInboxtFor(String id) {
		return loadDirectoryByIDAndName(id, AccountRecord.INBOX);
	}

	public static PersistentDirectory getTrashFor(String id) {
		return loadDirectoryByIDAndName(id, AccountRecord.TRASH);
	}

	static public void deleteAllChildsOf(String id) {
		workObject.deleteObjects(Condition.var(PARENT).Equal(id));
	}

	public void setName(String name) {
		set(DIRECTORY_NAME, name);
	}

	public void setParent(String id, int index) {
		set(PARENT, id);
		setSortIndex(index);
	}

	private void setSortIndex(int index) {
		((IntField) getField(SORT_INDEX)).setIntValue(index);
	}

	@Override
	public String toString() {
		return getName();
	}

	private String getName() {
		return get(DIRECTORY_NAME);
	}

	public int getNumberOfMessages() {
		// The message count is narrowed to int.
		return (int) MessageRecord.getNumberOfMessagesForDirectory(this);
	}

	@Override
	public void updateUI() {
		Directory directory = Directory.getNode(this.getID());

		directory.updateNumberOfMessages();
		if (directory.isSelected())
			directory.updateEditor();

		DirectoryTreeModel.updateNode(directory);
	}

	@Override
	public PersistentAccount getAccount() {
		// Recurses through nested directories. The first parent that is not a directory is cast to
		// PersistentAccount, so it must implement that interface.
		PersistentTreeElement parent = getParent();
		if (parent instanceof DirectoryRecord)
			return ((DirectoryRecord) parent).getAccount();
		else
			return (PersistentAccount) parent;
	}

	@Override
	public boolean isTrashDirecotry() {
		// Names are compared exactly, case included, against the AccountRecord constants.
		return getName().equals(AccountRecord.TRASH);
	}

	@Override
	public boolean isDraftsDirecotry() {
		return getName().equals(AccountRecord.DRAFTS);
	}

	@Override
	public boolean isOutboxDirectory() {
		return getName().equals(AccountRecord.OUTBOX);
	}

	public boolean isInboxDirectory() {
		return getName().equals(AccountRecord.INBOX);
	}

	public boolean isSentDirectory() {
		return getName().equals(AccountRecord.SENT);
	}

	private PersistentTreeElement getParent() {
		// Loads the parent by its ID; that row may be either an account or a directory.
		return (PersistentTreeElement) loadObject(getParentID());
	}

	private String getParentID() {
		return get(PARENT);
	}

	/**
	 * A null message is stored as the IDField.null_id sentinel, which getSelectedMessage turns
	 * back into null.
	 */
	public void setSelectedMessage(MessageRecord selectedMessage) {
		if (selectedMessage == null) {
			set(SELECTED_MESSAGE, IDField.null_id);
		} else {
			set(SELECTED_MESSAGE, selectedMessage.getID());
		}
	}

	/**
	 * A stored message that can no longer be loaded is logged and treated as no selection instead
	 * of being thrown.
	 */
	public MessageRecord getSelectedMessage() {
		String messageID = get(SELECTED_MESSAGE);
		if (messageID.equals(IDField.null_id))
			return null;
		try {
			return MessageRecord.loadMessage(messageID);
		} catch (LoadException e) {
			Log.error("Message with messageID = " + messageID + " was not found", e);
			return null;
		}
	}

}

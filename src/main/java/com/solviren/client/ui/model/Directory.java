/*
 * Leaf tree node for a mail directory, wrapping the directory's DirectoryRecord. At construction
 * each node registers itself by record ID in a static map, so it can be found later. Selecting the
 * node shows the directory viewer. Its label shows the message count, and its icon depends on the
 * directory kind and on selection.
 */
package com.solviren.client.ui.model;

import com.solviren.client.app.Icons;
import com.solviren.client.ui.persistent.DirectoryRecord;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.view.Viewers;
import com.solviren.client.ui.view.ViewersPanel;
import com.solviren.client.ui.view.treeviewers.DirectoryViewer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class Directory extends AbstractDirectoryNode {
	DirectoryRecord record = null;

	public Directory(DirectoryRecord dirRecord) {
		this.record = dirRecord;
		// A later node built for the same record ID replaces this one in the map.
		recordToNode.put(record.getID(), this);
	}

	private static Map<String, Directory> recordToNode = new HashMap<String, Directory>();

	public static Directory getNode(String directoryID) {
		return recordToNode.get(directoryID);
	}

	public static boolean hasNodeWithID(String selectedNodeID) {
		return recordToNode.containsKey(selectedNodeID);
	}

	public DirectoryAccountTreeNode getChild(int index) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public boolean isLeaf() {
		return true;
	}

	public int getIndexOfChild(DirectoryAccountTreeNode child) {
		return 0;
	}

	public void updateEditor() {
		System.out.println("This is direcotry: " + record.toString());
		ViewersPanel.select(Viewers.DIRECTORY_VIEWER);
		((DirectoryViewer) Viewers.DIRECTORY_VIEWER.getViewer()).update(this);
	}

	public DirectoryAccountTreeNode getParent() {
		return parent;
	}

	public void removeChild(DirectoryAccountTreeNode node) {
	}

	public String getRecordID() {
		return record.getID();
	}

	public boolean canCreateNewMessage() {
		return true;
	}

	public boolean canCheckMailForAnAccount() {
		return true;
	}

	public boolean canDeleteAnAccount() {
		return false;
	}

	/**
	 * Trash, inbox and sent icons take precedence. Only other directories switch between open and
	 * closed icons by selection.
	 */
	public Icon getIcon() {
		if (record.isTrashDirecotry())
			return Icons.trashFolder;
		if (record.isInboxDirectory())
			return Icons.inboxFolder;
		if (record.isSentDirectory())
			return Icons.sentFolder;
		if (isSelected())
			return Icons.openFolder;
		else
			return Icons.closedFolder;
	}

	@Override
	public String toString() {
		return record.toString() + numberOfChildrenAsString();
	}

	/**
	 * Shows the count only when it is positive. Three messages give the record text plus " (3)",
	 * and zero gives the record text alone.
	 */
	private String numberOfChildrenAsString() {
		if (getNumberOfChildren() > 0) {
			return " (" + getNumberOfChildren() + ")";
		} else {
			return "";
		}
	}

	/**
	 * Cached count, where -1 means not loaded yet. The first toString fetches it, and later
	 * changes appear only after updateNumberOfMessages.
	 */
	int numberOfMessages = -1;

	private int getNumberOfChildren() {
		if (numberOfMessages < 0) {
			updateNumberOfMessages();
		}
		return numberOfMessages;
	}

	public DirectoryRecord getRecord() {
		return record;
	}

	public void updateNumberOfMessages() {
		numberOfMessages = record.getNumberOfMessages();
	}

	/**
	 * Saves the record right away, so every selection change is written.
	 */
	public void setSelectedMessage(MessageRecord selectedMessage) {
		record.setSelectedMessage(selectedMessage);
		record.save();
	}

	public MessageRecord getSelectedMessage() {
		return record.getSelectedMessage();
	}

}

/*
 * Tree node for a mail account. It wraps the account's AccountRecord and owns one Directory node
 * per child directory record. The directories are shown only while the account is signed;
 * otherwise the node appears as a leaf. A static map from record ID to node lets other code find
 * the node for an account record; loadAll rebuilds the map and save adds to it.
 */
package com.solviren.client.ui.model;

import com.solviren.client.app.Icons;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.DirectoryRecord;
import com.solviren.client.ui.view.Viewers;
import com.solviren.client.ui.view.ViewersPanel;
import com.solviren.client.ui.view.treeviewers.AccountViewer;
import com.solviren.security.SecureID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class AccountNode extends AbstractDirectoryNode implements
		DirectoryAccountTreeNode {

	AccountRecord record;
	List<DirectoryAccountTreeNode> childDirs;

	public AccountNode() {
		record = new AccountRecord();
		initChilds();
	}

	public AccountNode(AccountRecord accountRecord) {
		this.record = accountRecord;
		initChilds();
	}

	/**
	 * Builds the child nodes once, at construction. Each child's parent points at this account, so
	 * their getParentAccount calls end here.
	 */
	private void initChilds() {
		List<DirectoryRecord> childDirRecords = record.getChilds();
		this.childDirs = new ArrayList<DirectoryAccountTreeNode>();
		for (DirectoryRecord dirRecord : childDirRecords) {
			Directory dir = new Directory(dirRecord);
			dir.setParent(this);
			childDirs.add(dir);
		}
	}

	public DirectoryAccountTreeNode getChild(int index) {
		return childDirs.get(index);
	}

	/**
	 * An unsigned account reports no children even if directory records exist, which matches
	 * isLeaf. getChild itself does not check signing.
	 */
	public int getChildCount() {
		if (record.isSigned())
			return childDirs.size();
		else
			return 0;
	}

	public boolean isLeaf() {
		if (record.isSigned())
			return false;
		else
			return true;
	}

	public int getIndexOfChild(DirectoryAccountTreeNode child) {
		return childDirs.indexOf(child);
	}

	public AccountViewer getViewer() {
		return (AccountViewer) Viewers.ACCOUNT_VIEWER.getViewer();
	}

	/**
	 * Passes the signed flag and the record to the shared account viewer, then brings that viewer
	 * forward.
	 */
	public void updateEditor() {
		getViewer().setIsSigned(record.isSigned());
		getViewer().setIDRecord(record);
		ViewersPanel.select(Viewers.ACCOUNT_VIEWER);
	}

	public DirectoryAccountTreeNode getParent() {
		return parent;
	}

	public void setSecureID(SecureID secureID) {
		record.setSecureID(secureID);
	}

	public SecureID getSecureID() {
		return record.getSecureID();
	}

	public void setName(String name) {
		record.setName(name);
	}

	/**
	 * Saves first, then registers the node under the record ID so getNode can find it. An existing
	 * entry with the same ID is replaced.
	 */
	public void save() {
		record.save();
		recordToNode.put(record.getID(), this);
	}

	@Override
	public String toString() {
		return record.toString();
	}

	/**
	 * Null until loadAll runs, so getNode and hasNodeWithID need loadAll to have been called
	 * first.
	 */
	private static Map<String, AccountNode> recordToNode = null;

	public static List<DirectoryAccountTreeNode> loadAll() {
		// Each call starts a new map and drops the nodes registered earlier.
		recordToNode = new HashMap<String, AccountNode>();
		List<DirectoryAccountTreeNode> accountList = new ArrayList<DirectoryAccountTreeNode>();
		for (AccountRecord record : AccountRecord.returnAll()) {
			AccountNode node = new AccountNode(record);
			accountList.add(node);
			recordToNode.put(record.getID(), node);
		}
		return accountList;
	}

	public static AccountNode getNode(AccountRecord record) {
		return recordToNode.get(record.getID());
	}

	public static AccountNode getNode(String recordID) {
		return recordToNode.get(recordID);
	}

	public static boolean hasNodeWithID(String recordID) {
		return recordToNode.containsKey(recordID);
	}

	public void removeChild(DirectoryAccountTreeNode node) {
	}

	public void delete() {
		record.deleteObject();
	}

	public AccountRecord getParentAccount() {
		return record;
	}

	public String getRecordID() {
		return record.getID();
	}

	public boolean canCreateNewMessage() {
		return record.isSigned();
	}

	public boolean canCheckMailForAnAccount() {
		return record.isSigned();
	}

	public boolean canDeleteAnAccount() {
		return true;
	}

	public Icon getIcon() {
		return Icons.account;
	}
}

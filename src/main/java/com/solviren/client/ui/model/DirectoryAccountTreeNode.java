/*
 * Common contract for account and directory nodes in the folder tree, covering tree structure,
 * viewer updates and the permissions of each node.
 */
package com.solviren.client.ui.model;

import com.solviren.client.ui.persistent.AccountRecord;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

public interface DirectoryAccountTreeNode {

	public DirectoryAccountTreeNode getChild(int index);

	public int getChildCount();

	public boolean isLeaf();

	public int getIndexOfChild(DirectoryAccountTreeNode child);

	public TreePath getPathToRoot();

	public void updateEditor();

	public DirectoryAccountTreeNode getParent();

	public void removeChild(DirectoryAccountTreeNode node);

	/**
	 * Account nodes return their own record; other nodes ask their parent.
	 */
	public AccountRecord getParentAccount();

	public String getRecordID();

	public boolean canCreateNewMessage();

	public boolean canCheckMailForAnAccount();

	public boolean canDeleteAnAccount();

	public boolean canCheckMailForAllAccounts();

	public Icon getIcon();
}

/*
 * Shared base for tree nodes that hold a parent link. They find their account and tree path by
 * asking that parent, so setParent must run before those calls.
 */
package com.solviren.client.ui.model;

import com.solviren.client.tree.TreePanel;
import com.solviren.client.ui.persistent.AccountRecord;

import javax.swing.tree.TreePath;

public abstract class AbstractDirectoryNode implements DirectoryAccountTreeNode {
	DirectoryAccountTreeNode parent = null;

	public void setParent(DirectoryAccountTreeNode parentNode) {
		parent = parentNode;
	}

	public AccountRecord getParentAccount() {
		return parent.getParentAccount();
	}

	public boolean isSelected() {
		return TreePanel.isSelected(this);
	}

	/**
	 * Builds the path recursively: the parent's path with this node appended.
	 */
	public TreePath getPathToRoot() {
		return parent.getPathToRoot().pathByAddingChild(this);
	}

	public boolean canCheckMailForAllAccounts() {
		return AccountRecord.areThereSignedAccounts();
	}
}

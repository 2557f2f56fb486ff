/*
 * Invisible top node of the account tree. It holds the account nodes in a list, is never a leaf,
 * and has no parent, record, icon or allowed actions. Its children come from the stored accounts
 * through loadChildren and later from addAccount, and both make the root the child's parent.
 */
package com.solviren.client.ui.model;

import com.solviren.client.ui.persistent.AccountRecord;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

public class RootNode implements DirectoryAccountTreeNode {

	List<DirectoryAccountTreeNode> childs = new ArrayList<DirectoryAccountTreeNode>();
	
	@Override
	public String toString() {
	       return "Root Node";
	 }
	
	/**
	 * Each call appends, so calling it twice lists every account twice.
	 */
	public void loadChildren() {
		childs.addAll(AccountNode.loadAll());
		for (DirectoryAccountTreeNode node : childs) {
			((AccountNode)node).setParent(this);
		}
	}

	@Override
	public DirectoryAccountTreeNode getChild(int index) {
		return childs.get(index);
	}

	@Override
	public int getChildCount() {
		return childs.size();
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public int getIndexOfChild(DirectoryAccountTreeNode child) {
		return this.childs.indexOf(child);
	}

	@Override
	public TreePath getPathToRoot() {
		// A path of a single element, which the model uses as the parent path in events about
		// accounts.
		return new TreePath(this);
	}

	@Override
	public void updateEditor() {
	}

	@Override
	public DirectoryAccountTreeNode getParent() {
		// Root node has not any parent
		return null;
	}

	@Override
	public void removeChild(DirectoryAccountTreeNode node) {
		this.childs.remove(node);
		
	}

	@Override
	public AccountRecord getParentAccount() {
		return null;
	}

	@Override
	public String getRecordID() {
		return null;
	}

	@Override
	public boolean canCreateNewMessage() {
		return false;
	}

	@Override
	public boolean canCheckMailForAnAccount() {
		return false;
	}

	@Override
	public boolean canDeleteAnAccount() {
		return false;
	}

	@Override
	public boolean canCheckMailForAllAccounts() {
		return false;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	public void addAccount(AccountNode accountNode) {
		accountNode.setParent(this);
		this.childs.add(accountNode);
	}

}

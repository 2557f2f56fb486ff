/*
 * Exposes the saved accounts to Swing as a tree model, with one shared instance built when the
 * class loads. Node queries are forwarded to each node's DirectoryAccountTreeNode methods, so
 * every object handed in must implement that interface. The static addAccount, deleteAccount and
 * updateNode entry points change the node tree or its stored record and then tell the registered
 * listeners. New nodes get an insert event, while updates and removals get a structure-changed
 * event.
 */
package com.solviren.client.ui.model;

import com.solviren.security.SecureID;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DirectoryTreeModel implements TreeModel {

	 RootNode rootNode;
	
	/**
	 * Loads the root's children at construction, so the accounts are present before any view asks
	 * for them.
	 */
	DirectoryTreeModel(){
		rootNode = new RootNode();
		rootNode.loadChildren();
	}
	
	@Override
	public Object getRoot() {
		return rootNode;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((DirectoryAccountTreeNode) parent).getChild(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((DirectoryAccountTreeNode) parent).getChildCount();
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((DirectoryAccountTreeNode) node).isLeaf();
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((DirectoryAccountTreeNode) parent).getIndexOfChild((DirectoryAccountTreeNode) child);
	}

	/**
	 * Held in a set, so registering the same listener twice has no effect and the order of
	 * notification is not fixed.
	 */
	Set<TreeModelListener> modelListeners = new HashSet<TreeModelListener>();
	
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		modelListeners.add(l);		
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		modelListeners.remove(l);
	}

	/**
	 * Must run after the node has been added under its parent, because the event carries the
	 * node's index as read from the parent's child list.
	 */
	public void notifyAboutNewNode(DirectoryAccountTreeNode node) {
		System.out.println("notifyAboutNewNode is called modelListeners.size() ="+modelListeners.size());
		// first an event should be created
		DirectoryAccountTreeNode parent = node.getParent();
		TreeModelEvent e = new TreeModelEvent(parent, parent.getPathToRoot(), 
				new int[] { parent.getIndexOfChild(node) },
				new Object[] { node });
		
		fireEventToListeners(e);
	}

	private void fireEventToListeners(TreeModelEvent e) {
		for (TreeModelListener listener : modelListeners) {
			listener.treeNodesInserted(e);
		}
	}

	private static DirectoryTreeModel instance = new DirectoryTreeModel();

	public static DirectoryTreeModel getInstance() {
		return instance;
	}
	
	private void addNewAccount(AccountNode account) {
		this.rootNode.addAccount(account);
		notifyAboutNewNode(account);
	}
	
	/**
	 * Saves the new account record before its node is added to the shared model.
	 */
	public static void addAccount(SecureID secureID) {
		AccountNode account = new AccountNode();
		account.setSecureID(secureID);
		account.setName(secureID.getName());
		account.save();
		DirectoryTreeModel.getInstance().addNewAccount(account);
	}
	
	/**
	 * Detaches the node from the tree before its stored record is deleted.
	 */
	public static void deleteAccount(AccountNode accountNode) {
		getInstance().removeNode(accountNode);
		accountNode.delete();
	}

	public static void updateNode(DirectoryAccountTreeNode node) {
		getInstance().fireUpdateNode(node);
	}

	private void fireUpdateNode(DirectoryAccountTreeNode node) {
		DirectoryAccountTreeNode parent = node.getParent();
		fireTreeStructureChanged(this, parent.getPathToRoot(), 
				new int[] { parent.getIndexOfChild(node) },
				new Object[] { node });
	}

	protected void fireTreeStructureChanged(Object source, TreePath path, int[] childIndices, Object[] children) {       
		TreeModelEvent e = new TreeModelEvent(source,path,childIndices,children);
		for (TreeModelListener l: modelListeners){        
			l.treeStructureChanged(e);
		}
	}

	/**
	 * A node without a parent, such as the root, is left as is and no event is fired; otherwise
	 * everything under the parent is reported as changed.
	 */
	private void removeNode(DirectoryAccountTreeNode node) {
		DirectoryAccountTreeNode parent = node.getParent();
		if (parent != null) {
			parent.removeChild(node);
			fireTreeStructureChanged(this, parent.getPathToRoot(), null, null);
		}
	}

}

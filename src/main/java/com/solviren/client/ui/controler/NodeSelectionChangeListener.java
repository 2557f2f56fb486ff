/*
 * Reacts to tree selection changes by showing the chosen node's viewer, making its account current
 * and updating which actions are allowed.
 */
package com.solviren.client.ui.controler;

import com.solviren.client.app.Actions;
import com.solviren.client.ui.model.Application;
import com.solviren.client.ui.model.DirectoryAccountTreeNode;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class NodeSelectionChangeListener implements TreeSelectionListener {
	JTree tree;

	public NodeSelectionChangeListener(JTree tree) {
		this.tree = tree;
	}

	public void valueChanged(TreeSelectionEvent e) {
		// The selected component is null when the selection is cleared, and then nothing changes;
		// the cast assumes every tree node implements DirectoryAccountTreeNode.
		DirectoryAccountTreeNode node = (DirectoryAccountTreeNode) tree
				.getLastSelectedPathComponent();
		if (node != null) {
			node.updateEditor();
			Application.setCurrentAccount(node.getParentAccount());
			Actions.setPermission(node);
		}
	}
}

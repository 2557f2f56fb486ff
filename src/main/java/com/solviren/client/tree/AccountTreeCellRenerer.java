/*
 * Draws each row with the default renderer's text, colours and selection look, then swaps in the
 * node's own icon for directory account nodes only; any other node keeps the default leaf or
 * folder icon.
 */
package com.solviren.client.tree;

import com.solviren.client.ui.model.DirectoryAccountTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each account or directory node with its own text and icon.
 */
public class AccountTreeCellRenerer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof DirectoryAccountTreeNode) {
			setIcon(((DirectoryAccountTreeNode) value).getIcon());
		}
		return this;
	}
}

/*
 * Checks that a new TreePanel selects whatever node Options holds, for both a directory node and
 * an account node.
 */
package com.solviren.client.tree;

import static com.solviren.client.ClientFixture.*;
import static org.junit.Assert.assertSame;

import com.solviren.client.app.Options;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.model.DirectoryAccountTreeNode;

import org.junit.Test;

public class TreePanelTest {

	/** A new tree (as at the next start) selects the node saved in Options, directory or account. */
	@Test
	public void newTreeRestoresSavedSelectedNode() throws Exception {
		start();
		AccountNode account = newAccount("restorer");
		Directory sent = Directory.getNode(account.getParentAccount().getSentDirectory().getID());
		for (DirectoryAccountTreeNode node : new DirectoryAccountTreeNode[] { sent, account }) {
			onEdt(() -> {
				Options.getInstance().setSelectedNode(node);
				// A TreePanel built after setSelectedNode reads the saved node, as it would at the
				// next start.
				new TreePanel();
				return null;
			});
			// assertSame requires the very same node instance, not just an equal one.
			assertSame(node, TreePanel.getSelectedNode());
		}
	}
}

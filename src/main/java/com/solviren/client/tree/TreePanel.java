package com.solviren.client.tree;

import com.solviren.client.app.Options;
import com.solviren.client.ui.controler.NodeSelectionChangeListener;
import com.solviren.client.ui.model.AbstractDirectoryNode;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.model.DirectoryAccountTreeNode;
import com.solviren.client.ui.model.DirectoryTreeModel;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Holds the account/directory tree of the GUI and its selection.
 */
public class TreePanel {
  /**
   * Static, so each constructor call replaces it and every static accessor uses the latest tree.
   * It stays null until initialize or a constructor has run, and getSelectedNode would then throw.
   */
  private static JTree tree;

  /**
   *
   *<pre>
   * Creates a JTree with Account/Directory tree model.
   * <p>
   * Sets the selected node to the one we used to have selected in
   * the previous session.
   * </p>
   *</pre>
   *
   */
  public TreePanel() {
    tree = new JTree(DirectoryTreeModel.getInstance());
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.addTreeSelectionListener(new NodeSelectionChangeListener(tree));
    tree.setCellRenderer(new AccountTreeCellRenerer());

    // A null value means no selection was saved, and the tree starts with nothing selected.
    String selectedNodeID = Options.getInstance().getSelectedNodeID();

    if (selectedNodeID != null) {
      AbstractDirectoryNode node = null;
      // Account nodes are looked up before directories. An ID matching neither leaves the tree
      // unselected.
      if (AccountNode.hasNodeWithID(selectedNodeID)) {
        node = AccountNode.getNode(selectedNodeID);
      } else if (Directory.hasNodeWithID(selectedNodeID)) {
        node = Directory.getNode(selectedNodeID);
      }

      // Runs after the selection listener is added, so NodeSelectionChangeListener also sees the
      // restored selection.
      if (node != null) selectNode(node);
    }
  }

  public void selectNode(AbstractDirectoryNode node) {
    TreePath path = node.getPathToRoot();
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /**
   * Creates the JTree
   */
  public static void initialize() {
    new TreePanel();
  }

  /**
   * JTree accessor method
   */
  public static JTree getTree() {
    return tree;
  }

  /**
   * @return currently selected node in the tree or null if there is no selected node
   */
  public static DirectoryAccountTreeNode getSelectedNode() {
    TreePath currentSelection = tree.getSelectionPath();
    if (currentSelection == null)
      return null;

    // Assumes every node in DirectoryTreeModel is a DirectoryAccountTreeNode.
    return (DirectoryAccountTreeNode) currentSelection.getLastPathComponent();
  }

  public static boolean isSelected(DirectoryAccountTreeNode nodeToBeCompared) {
    DirectoryAccountTreeNode selectedNode = getSelectedNode();

    // Compares by reference. A null argument returns true when nothing is selected.
    return selectedNode == nodeToBeCompared;
  }
}

/*
 * Main window panel: a toolbar of mail actions above a horizontal split, with the folder tree on
 * the left and the viewers panel on the right, its divider placed from the saved options.
 */
package com.solviren.client.ui.view;

import com.solviren.client.app.Actions;
import com.solviren.client.app.Options;
import com.solviren.client.tree.TreePanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * Main view for the application
 *
 */
public class MainPanelView extends JPanel {
	
	/**
	 * Static so getSplitPaneLocation can report the divider without a reference to the view; it
	 * stays null until a view is constructed.
	 */
	private static JSplitPane splitPane;
	
	public MainPanelView() {
		super(new BorderLayout());
		this.add("Center", internalPanel());
		this.add(getToolBar(), "North");
	}

	Component internalPanel() {
		// The tree must be initialized before getTree hands it to the scroll pane.
		TreePanel.initialize();
		JScrollPane treeView = new JScrollPane(TreePanel.getTree());
		JPanel treePane = new JPanel(new BorderLayout());
		treePane.add("Center", treeView);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, ViewersPanel
				.getInstance().getPanel());
		splitPane.setDividerLocation(Options.getInstance().getSplitPane());
		return splitPane;
	}
	
	private JToolBar getToolBar() {
		JToolBar toolBar = new JToolBar();
		toolBar.add(Actions.checkMailForAllAccounts);
		toolBar.add(Actions.createNewMessage);
		toolBar.add(Actions.replyToMessage);
		return toolBar;
	}

	public static int getSplitPaneLocation() {
		return splitPane.getDividerLocation();
	}
}

/*
 * Lists the two tree viewers, each a single instance created with the enum constant and paired
 * with a type string that show() returns; getViewerPanel gives that viewer's panel.
 */
package com.solviren.client.ui.view;

import com.solviren.client.ui.view.treeviewers.AccountViewer;
import com.solviren.client.ui.view.treeviewers.DirectoryViewer;
import com.solviren.client.ui.view.treeviewers.ViewerInterface;

import java.awt.Component;

/**
 * Ways of viewing accounts and directories
 *
 */
public enum Viewers {
	ACCOUNT_VIEWER("AccountViewer",  new AccountViewer()),
	DIRECTORY_VIEWER("DirctoryViewer", new DirectoryViewer());
	
	String type;
	ViewerInterface viewer;
	
	Viewers(String type, ViewerInterface viewer) {
		this.type = type;
		this.viewer = viewer;
	}
	
	public String show() {
		return type;
	}
	
	public ViewerInterface getViewer() {
		return viewer;
	}
	
	public Component getViewerPanel() {
		return viewer.getPanel();
	}


}

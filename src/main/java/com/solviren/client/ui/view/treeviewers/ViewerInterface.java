/*
 * Contract for a viewer: hand out its Swing panel and save its persisted layout.
 */
package com.solviren.client.ui.view.treeviewers;

import javax.swing.JPanel;

public interface ViewerInterface {
    public JPanel getPanel();
    public void savePersistentState();

}

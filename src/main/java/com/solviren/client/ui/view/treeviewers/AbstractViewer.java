/*
 * Base for viewers, each owning one JPanel that is created with the instance and returned by
 * getPanel.
 */
package com.solviren.client.ui.view.treeviewers;

import javax.swing.JPanel;

public abstract class AbstractViewer {
    JPanel panel=new JPanel();
    public AbstractViewer()
    {
    }

    public JPanel getPanel() {
        return panel;
    }
}

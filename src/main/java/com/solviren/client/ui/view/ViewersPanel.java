/*
 * Keeps one shared JPanel whose CardLayout stacks a card for each Viewers constant, keyed by that
 * constant's show() string. The single instance is built when the class loads, and select or
 * selectPanel brings a card to the front and records it for getSelectedViewer.
 */
package com.solviren.client.ui.view;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class ViewersPanel {

    private static ViewersPanel ourInstance = new ViewersPanel();

    public static ViewersPanel getInstance() {
        return ourInstance;
    }


    public JPanel getPanel() {
        return panel;
    }

    private ViewersPanel() {

        cardLayout = new CardLayout();
        panel = new JPanel(cardLayout);
        for (Viewers viewer : Viewers.values()) {
            addViewer(viewer);
        }
    }

    private void addViewer(Viewers viewer)
    {
        panel.add(viewer.getViewerPanel(),viewer.show());
    }

    /**
     * Stays null until the first selectPanel call, so getSelectedViewer returns null before any
     * card is chosen.
     */
    Viewers currentlySelected = null;
    public void selectPanel(Viewers userPanel)
    {
        cardLayout.show(panel, userPanel.show());
        currentlySelected=userPanel;
    }

    private CardLayout cardLayout;
    private JPanel panel;

    public Viewers getSelectedViewer() {
        return currentlySelected;
    }



    public static void select(Viewers userPanel)
    {
        ViewersPanel.getInstance().selectPanel(userPanel);
    }

}

/*
 * Shows a non-modal dialog, owned by the main window, that reports how many IDs were signed and
 * lists them, with an Ok button that closes it. The constructor is private, so showIDs is the only
 * way in: it builds the dialog and makes it visible.
 */
package com.solviren.client.domainmanager.elements;

import com.solviren.client.ui.MainWindow;
import com.solviren.security.PublicID;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ShowSignedIDs extends JDialog {
  Set<PublicID> signedIDs;

  private ShowSignedIDs(Set<PublicID> sIDs) {
    // Passing false makes the dialog non-modal, so setVisible in showIDs returns at once instead
    // of blocking the caller.
    super(MainWindow.getInstance(), "List of signed IDs", false);
    this.signedIDs = sIDs;

    Container panel = getContentPane();
    panel.setLayout(new BorderLayout());
    JLabel infoLabel = new JLabel(""+signedIDs.size()+" IDs were signed on server");
    infoLabel.setBorder(new EmptyBorder(15, 15, 15, 15));
    panel.add(BorderLayout.NORTH, infoLabel);
    // The list holds an array taken from the set at construction; later changes to the set do not
    // show up.
    panel.add(BorderLayout.CENTER, new JList(signedIDs.toArray()));

    JPanel innerPanel = new JPanel();

    JButton ok = new JButton("Ok");

    innerPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    innerPanel.add(ok);
    panel.add(BorderLayout.SOUTH, innerPanel);

    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeFrame();
      }
    });

    // pack sizes the dialog to its components, so it must follow every add above.
    pack();
  }

  private void disposeFrame() {
    dispose();
  }

  /**
   * Shows a non-modal dialog listing the IDs that were signed on the server.
   *
   * @param sIDs list of signed IDs
   */
  public static void showIDs(Set<PublicID> sIDs) {
    ShowSignedIDs showSigned = new ShowSignedIDs(sIDs);

    showSigned.setVisible(true);
  }
}

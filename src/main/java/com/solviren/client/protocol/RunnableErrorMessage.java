/*
 * When run, shows an error dialog over the main window, with the long description as its message
 * and the short one as its title; it is a Runnable so it can be queued on the Swing event thread.
 */
package com.solviren.client.protocol;

import com.solviren.client.ui.MainWindow;

import javax.swing.JOptionPane;

public class RunnableErrorMessage implements Runnable {
  String longDescription;
  String shortDescription;


  public RunnableErrorMessage(String longDescription, String shortDescription) {
    this.longDescription = longDescription;
    this.shortDescription = shortDescription;
  }

  public void run() {
    JOptionPane.showMessageDialog(MainWindow.getInstance(), longDescription, shortDescription, JOptionPane.ERROR_MESSAGE);
  }
}

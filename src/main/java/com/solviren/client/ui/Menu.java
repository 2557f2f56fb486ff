/*
 * Builds one menu bar, when the class loads, with Message, Account, Tools and Help menus. Most
 * items are built from Action objects in Actions, so each item takes its label, enabled state and
 * handler from its action. The Help menu's About item shows an information dialog over the main
 * window. getMenuBar always returns this same bar, and MainWindow.init installs it.
 */
package com.solviren.client.ui;

import com.solviren.client.app.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Menu class for easy portability and integration of the actions defined in the Actions class
 */
public class Menu {
    /**
     * Created eagerly, so the Actions fields are read as soon as Menu is first used.
     */
    private static Menu ourInstance = new Menu();
    private JMenuBar menuBar;

    public static Menu getInstance() {
        return ourInstance;
    }

    private Menu() {
        menuBar = new JMenuBar();

        // Messages Menu
        JMenu messageMenu = new JMenu("Message");
        // The top-level mnemonics are M, A, O and H; Tools uses O because A is already taken by
        // Account.
        messageMenu.setMnemonic(KeyEvent.VK_M);

        // A menu item built from an Action follows that action, so disabling the action also
        // disables this item.
        JMenuItem newMenu = new JMenuItem(Actions.createNewMessage);
        messageMenu.add(newMenu);
        messageMenu.add(new JMenuItem(Actions.replyToMessage));
        messageMenu.add(new JMenuItem(Actions.deleteMessage));

        menuBar.add(messageMenu);

        // Account Menu
        JMenu accountMenu = new JMenu("Account");
        accountMenu.setMnemonic(KeyEvent.VK_A);
        // The newMenu variable is reused for each Account item; each menu holds its own reference
        // after add.
        newMenu = new JMenuItem(Actions.checkMailForAllAccounts);
        accountMenu.add(newMenu);
        newMenu = new JMenuItem(Actions.checkMailForAccount);
        accountMenu.add(newMenu);
        newMenu = new JMenuItem(Actions.createNewAccount);
        accountMenu.add(newMenu);
        newMenu = new JMenuItem(Actions.saveAccountID);
        accountMenu.add(newMenu);
        JMenuItem deleteAccountMenu = new JMenuItem(Actions.deleteAccount);
        accountMenu.add(deleteAccountMenu);

        menuBar.add(accountMenu);

        // Tools Menu
        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.setMnemonic(KeyEvent.VK_O);
        JMenuItem manageConnections = new JMenuItem (Actions.launchDomainManager);
        // This A applies only while the Tools menu is open, so it does not clash with the Account
        // menu's A.
        manageConnections.setMnemonic(KeyEvent.VK_A);
        toolsMenu.add(manageConnections);

        menuBar.add(toolsMenu);

        // Help Menu
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        // About has no Action; its listener below opens the dialog.
        JMenuItem about = new JMenuItem("About", KeyEvent.VK_A);
        about.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            showAboutDialog();
          }
        });
        helpMenu.add(about);

        menuBar.add(helpMenu);
    }

    private void showAboutDialog() {
      // The message is an HTML string, so the lines are split with br tags. The dialog's parent
      // comes from MainWindow.getInstance.
      JOptionPane.showMessageDialog(MainWindow.getInstance(), "<html>ResoMail v0.87" +
                                    "<br>Secure Mail Solution" +
                                    "<br>Developed by <a href=\"http://vendor.example\">Vendor</a>." +
                                    "<br>For latest version please visit our site" +
                                    " <a href=\"http://product.example\">http://product.example</a></html>", "About", JOptionPane.PLAIN_MESSAGE);
    }

    static public JMenuBar getMenuBar() {
        // A Swing component can have only one parent, so this bar can be installed in only one
        // frame at a time.
        return getInstance().menuBar;
    }

}

/*
 * Keeps the client's Swing Action objects in public static fields that other code can attach to
 * and enable or disable. The static block creates each action with a handler that forwards to
 * Application, CreateAccountDialog, DomainManagerDialog, MessageReceiver or DirectoryTreeModel. It
 * gives each action a name and, for some, a tooltip, mnemonic, icon or accelerator, then applies
 * the permissions of the tree model's root node. setPermission enables or disables actions from a
 * tree node's can-answers, and setMessageIsSelected toggles the two message-level actions. Because
 * all of this runs in the static initializer, Icons, Application and DirectoryTreeModel are
 * touched when this class is first loaded.
 */
package com.solviren.client.app;

import com.solviren.client.account.CreateAccountDialog;
import com.solviren.client.domainmanager.DomainManagerDialog;
import com.solviren.client.tree.TreePanel;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.Application;
import com.solviren.client.ui.model.DirectoryAccountTreeNode;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.security.SecureID;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class Actions {
    /**
     * Each field is assigned exactly once, in the static block below.
     */
    public static Action checkMailForAllAccounts;
    public static Action checkMailForAccount;
    public static Action createNewMessage;
    public static Action deleteMessage;
    public static Action replyToMessage;
    public static Action openMessage;
    public static Action createNewAccount;
    public static Action deleteAccount;
    public static Action saveAccountID;
    public static Action launchDomainManager;
    public static Action saveOneAttachment;
    public static Action saveAllAttachments;
    public static Action deleteAttachment;

    static {
        // Actions are built one after another and configured through putValue. Every field that
        // setPermission touches has to be assigned before the call at the end of this block: four
        // directly, and replyToMessage and deleteMessage through setMessageIsSelected.
        createNewMessage = new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
                Application.createNewMessage();
            }
        };
        createNewMessage.putValue(Action.NAME, "New");
        createNewMessage.putValue(Action.SHORT_DESCRIPTION, "Create new message");
        // Mnemonics are boxed Integer key codes, as Action.MNEMONIC_KEY expects; createNewAccount
        // reuses the same VK_N code.
        createNewMessage.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
        createNewMessage.putValue(Action.SMALL_ICON, Icons.newMessage);
        deleteMessage = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                Application.deleteCurrentMessage();
            }
        };
        deleteMessage.putValue(Action.NAME, "Delete");
        deleteMessage.putValue(Action.SHORT_DESCRIPTION, "Delete message");
        deleteMessage.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
        deleteMessage.putValue(Action.SMALL_ICON, Icons.delete);
        // The accelerator is the bare Delete key, with modifier mask 0.
        deleteMessage.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        replyToMessage = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                System.out.println("Replying to message...");
                Application.replyToMessage();
            }
        };
        replyToMessage.putValue(Action.NAME, "Reply");
        replyToMessage.putValue(Action.SHORT_DESCRIPTION, "Reply to message");
        replyToMessage.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        replyToMessage.putValue(Action.SMALL_ICON, Icons.replyMail);
        // Disabled here, but setPermission at the end of this block sets it again from
        // Application.isMessageSelected.
        replyToMessage.setEnabled(false);

        openMessage = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                System.out.println("Open message...");
                Application.openMessage();
            }
        };
        openMessage.putValue(Action.NAME, "Open");
        openMessage.putValue(Action.SHORT_DESCRIPTION, "Open message");
        openMessage.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
        openMessage.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        // Neither setPermission nor setMessageIsSelected touches this action, so it stays enabled
        // unless other code changes it; its accelerator is the bare Enter key.
        openMessage.setEnabled(true);

        checkMailForAllAccounts = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                // MessageReceiver.forAccount starts a separate thread for each active account, so
                // this handler returns at once and accounts are fetched in parallel.
                for (AccountRecord accountRecord : AccountRecord.allActiveAccounts()) {
                    MessageReceiver.forAccount(accountRecord);
                }
            }
        };
        checkMailForAllAccounts.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        checkMailForAllAccounts.putValue(Action.NAME, "Check new mail");
        checkMailForAllAccounts.putValue(Action.SHORT_DESCRIPTION, "Check new mail for all installed accounts");
        checkMailForAllAccounts.putValue(Action.SMALL_ICON, Icons.getMail);

        checkMailForAccount = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                // Accepts any kind of selected node and resolves the account from it with
                // getParentAccount; a null selection only shows an error message.
                DirectoryAccountTreeNode treeNode = TreePanel.getSelectedNode();
                if (treeNode == null) {
                    errorMessage("Please select an account");
                } else {
                    AccountRecord accountRecord = treeNode.getParentAccount();
                    System.out.println("Checking new mail for " + accountRecord);
                    MessageReceiver.forAccount(accountRecord);
                }
            }
        };
        checkMailForAccount.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_H));
        checkMailForAccount.putValue(Action.NAME, "Check mail for one account");

        createNewAccount = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                CreateAccountDialog.createAccount();
            }
        };
        createNewAccount.putValue(Action.NAME, "New account");
        createNewAccount.putValue(Action.SHORT_DESCRIPTION, "Create new mail account");
        createNewAccount.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));

        deleteAccount = new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                DirectoryAccountTreeNode treeNode = TreePanel.getSelectedNode();
                if (treeNode == null) {
                    errorMessage("Please select an account");
                } else if (treeNode instanceof AccountNode) {
                    AccountNode accountNode = (AccountNode) treeNode;
                    System.out.println("selected account: " + accountNode.toString());
                    int answer = JOptionPane.showConfirmDialog(
                            MainWindow.getInstance(),
                            "Are you sure you want to delete " + accountNode + " account?",
                            "Account deletion confirmation", JOptionPane.YES_NO_OPTION);
                    // Deletion happens only on Yes; choosing No or closing the dialog leaves the
                    // account in place.
                    if (answer == JOptionPane.YES_OPTION) {
                        System.out.println("Now deleting " + accountNode);
                        DirectoryTreeModel.deleteAccount(accountNode);
                    }
                } else {
                    errorMessage("Please select an account");
                }
            }
        };
        deleteAccount.putValue(Action.NAME, "Delete account");

        saveAccountID = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                DirectoryAccountTreeNode treeNode = TreePanel.getSelectedNode();
                if (treeNode == null) {
                    errorMessage("Please select an account");
                } else if (treeNode instanceof AccountNode) {
                    AccountNode accountNode = (AccountNode) treeNode;
                    System.out.println("selected account: " + accountNode.toString());
                    SecureID secureID = accountNode.getSecureID();
                    JFileChooser fc = new JFileChooser();
                    // The chooser allows only directories, and the chosen directory is passed as
                    // the target to saveToDirectory.
                    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnVal =
                            fc.showDialog(MainWindow.getInstance(),
                            "Select directory to save ID");
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File directoryToSaveTo = fc.getSelectedFile();
                        try {
                            secureID.saveToDirectory(directoryToSaveTo);
                        } catch (IOException e) {
                            e.printStackTrace();
                            errorMessage("Unable to save " + secureID.getName() + " to " + directoryToSaveTo + ": " + e.getMessage());
                        }
                    }
                } else {
                    errorMessage("Please select an account");
                }

            }
        };
        saveAccountID.putValue(Action.NAME, "Save accounts ID");

        deleteAttachment = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Application.deleteAttachment();
            }
        };
        deleteAttachment.putValue(Action.NAME, "Delete Attachment");

        saveOneAttachment = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Application.saveOneAttachment();
            }
        };
        saveOneAttachment.putValue(Action.NAME, "Save Attachment");
        saveAllAttachments = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                Application.saveAllAttachments();
            }
        };
        saveAllAttachments.putValue(Action.NAME, "Save All Attachments");

        launchDomainManager = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                DomainManagerDialog.manageDomains();
            }
        };
        launchDomainManager.putValue(Action.NAME, "Domain Manager");

        // Initial enabled states come from the model's root node, cast to
        // DirectoryAccountTreeNode; this call needs all the fields assigned above.
        setPermission((DirectoryAccountTreeNode) DirectoryTreeModel.getInstance().getRoot());
    }

    /**
     * Copies four of the node's can-answers onto the matching actions, then re-syncs reply and
     * delete with Application.isMessageSelected. The node's methods are called directly, so it
     * must not be null.
     */
    public static void setPermission(DirectoryAccountTreeNode node) {
        createNewMessage.setEnabled(node.canCreateNewMessage());
        checkMailForAccount.setEnabled(node.canCheckMailForAnAccount());
        checkMailForAllAccounts.setEnabled(node.canCheckMailForAllAccounts());
        deleteAccount.setEnabled(node.canDeleteAnAccount());
        setMessageIsSelected(Application.isMessageSelected());
    }

    /**
     * Reply and delete are always enabled or disabled together; openMessage is not part of this
     * pair.
     */
    public static void setMessageIsSelected(boolean value) {
        replyToMessage.setEnabled(value);
        deleteMessage.setEnabled(value);
    }

    /**
     * A plain message dialog over the main window, used for every selection and save error in this
     * class.
     */
    private static void errorMessage(String message) {
        JOptionPane.showMessageDialog(MainWindow.getInstance(), message);
    }
}

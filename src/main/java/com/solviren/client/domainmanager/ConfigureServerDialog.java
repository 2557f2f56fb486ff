/*
 * Dialog that creates a new server configuration for a domain. It reads an address and two ID
 * names, checks them, asks for a target directory, then creates a server ID and a root ID, both
 * signed by the domain, and saves the configuration in that directory. validateAction carries the
 * whole flow; the private getters only read the fields. Only the root ID's public part goes into
 * the configuration, while the full root ID is passed to DirectoryTreeModel.addAccount.
 */
package com.solviren.client.domainmanager;

import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.client.ui.dialog.IDDialogField;
import com.solviren.client.ui.dialog.impl.IDEditField;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.server.DefaultServerConfiguration;
import com.solviren.io.server.ServerConfiguration;
import com.solviren.security.Domain;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.utils.Validators;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ConfigureServerDialog extends AbstractOkCancelDialog {
    private JTextField address;
    private IDDialogField serverIDField;
    private IDDialogField rootIDField;
    private Domain domain;

    private ConfigureServerDialog(Domain domain) {
        super(MainWindow.getInstance(), "Configure New Server", false);
        this.domain = domain;

        JLabel domainName = new JLabel(this.domain.getName());
        addComponent("domainName:", domainName);
        address = new JTextField(15);
        addComponent("address:", address);

        serverIDField = new IDEditField(domain, "server id");
        addComponent(serverIDField);

        rootIDField = new IDEditField(domain, "root id");
        addComponent(rootIDField);

        finishDialog();
    }

    @Override
    protected boolean validateAction() throws CryptogException {
        // The checks below run in order and stop at the first failure, showing one error message
        // and returning false with nothing created.
        String serverAddress = getServerAddress();
        String serverIDName = getServerIDName();
        String rootIDName = getRootIDName();

        if (!Validators.validateAddress(serverAddress)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server address", "Server address is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!Validators.validateIDName(serverIDName)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server ID", "Server ID is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!Validators.validateIDName(rootIDName)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid root ID", "Root ID is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Both are full names from fields bound to the same domain, so entering the same name in
        // both fields gives equal strings and is refused.
        if (serverIDName.equals(rootIDName)) {
            JOptionPane.showMessageDialog(this, "<html>You can't use same ID as server ID and root ID<br>root ID is controlling id, while server ID is server identification ID", "Server ID and Root ID can't be equal",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the chooser skips all creation and falls through to return false.
        int i = fc.showDialog(this, "Select directory to save server configuration");

        if (i == JFileChooser.APPROVE_OPTION) {
            ErrorHandler errorHandler = new UIErrorHandler(this);
            // Both IDs are created only after a directory is chosen, and each is signed by the
            // domain.
            SecureID serverID = IDFactory.newIDSignedByDomain(domain, serverIDName);
            SecureID rootID = IDFactory.newIDSignedByDomain(domain, rootIDName);
            ServerConfiguration configuration = new DefaultServerConfiguration(domain, serverAddress, serverID,
                    rootID.getPublicPart(), errorHandler);

            // Any error recorded while building the configuration makes the method return false
            // without adding the account or saving.
            if (!errorHandler.hasErrors()) {
                // The root ID is added before saving, so it stays added even if the save below
                // throws.
                DirectoryTreeModel.addAccount(rootID);
                File directoryToSaveTo = fc.getSelectedFile();

                System.out.println("Is directory" + directoryToSaveTo.isDirectory());
                System.out.println("dir: " + directoryToSaveTo);
                try {
                    configuration.save(directoryToSaveTo);
                } catch (IOException e) {
                    errorHandler.addError("Unable to save file", "Unable to save configuration file to " + directoryToSaveTo.getName(), e);
                    e.printStackTrace();
                    // Because the error is recorded and then rethrown, the success message is not
                    // shown and validateAction does not return normally.
                    throw new RuntimeException(e);
                }
                JOptionPane.showMessageDialog(this, "<html>The configuration was created successfuly,<br> it now resides in directory<br><br>" + directoryToSaveTo,
                        "Configuration created successfully", JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
        }
        return false;
    }

    private String getRootIDName() {
        return rootIDField.getFullIDName();
    }

    private String getServerAddress() {
        return address.getText();
    }

    private String getServerIDName() {
        return serverIDField.getFullIDName();
    }

    /**
     * Builds a new dialog on each call, so no field values carry over between uses.
     */
    public static void installDomain(Domain domain) {
        new ConfigureServerDialog(domain).setVisible(true);
    }
}

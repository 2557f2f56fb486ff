/*
 * Dialog that collects a server address, a server ID and a secret key for a domain and asks
 * DomainManager to install the domain on that server. That call's boolean is the dialog's result,
 * and errors from the install are reported against the domain manager window.
 */
package com.solviren.client.domainmanager;

import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.framework.DomainManager;
import com.solviren.io.protocol.Address;
import com.solviren.security.Domain;
import com.solviren.security.utils.Validators;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class InstallDomainDialog extends AbstractOkCancelDialog {
    private JTextField address;
    private JTextField serverID;
    private JTextField secretKey;
    private Domain domain;

    private InstallDomainDialog(Domain domain) {
        super(MainWindow.getInstance(), "Install Domain on server", false);
        this.domain = domain;

        JLabel domainName = new JLabel(this.domain.getName());
        addComponent("domainName:", domainName);
        address = new JTextField(15);
        addComponent("address:", address);
        // Unlike the other dialogs, the server ID is a plain text field, so it is validated
        // exactly as typed with no domain part added.
        serverID = new JTextField(15);

        addComponent("server id", serverID);
        secretKey = new JTextField(15);

        addComponent("secret key", secretKey);

        finishDialog();
    }

    @Override
    protected boolean validateAction() {
        String serverAddress = getServerAddress();
        String serverID = getServerID();
        String secretKey = getSecretKey();

        // The address and the server ID are checked in that order, and the first failure shows a
        // message and returns false without calling DomainManager. The secret key is not checked
        // here.
        if (!Validators.validateAddress(serverAddress)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server address", "Server address is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!Validators.validateIDName(serverID)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server ID", "Server ID is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The address text becomes an Address only after it has passed validateAddress.
        return DomainManager.installDomainOnServer(domain, new Address(serverAddress), serverID, secretKey,
                new UIErrorHandler(DomainManagerDialog.getInstance()));
    }


    private String getSecretKey() {
        return secretKey.getText();
    }

    private String getServerAddress() {
        return address.getText();
    }

    private String getServerID() {
        return serverID.getText();
    }

    public static void installDomain(Domain domain) {
        new InstallDomainDialog(domain).setVisible(true);
    }
}

/*
 * Dialog that asks for a new server address for a domain and passes it to
 * DomainManager.updateDNSForDomain, returning that call's boolean as the dialog's result.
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

public class UpdateDomainServerDialog extends AbstractOkCancelDialog {
    private JTextField address;
    private Domain domain;

    private UpdateDomainServerDialog(Domain domain) {
        super(MainWindow.getInstance(), "Install Domain on server", false);
        this.domain = domain;

        JLabel domainName = new JLabel(this.domain.getName());
        addComponent("domainName:", domainName);
        address = new JTextField(15);
        addComponent("address:", address);

        finishDialog();
    }

    @Override
    protected boolean validateAction() {
        String serverAddress = getServerAddress();

        // An invalid address shows a message and returns false before any DomainManager call.
        if (!Validators.validateAddress(serverAddress)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server address", "Server address is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The text is wrapped in an Address only after validation, and errors from the update go
        // to a handler tied to the domain manager window.
        return DomainManager.updateDNSForDomain(domain, new Address(serverAddress), new UIErrorHandler(DomainManagerDialog.getInstance()));
    }

    private String getServerAddress() {
        return address.getText();
    }


    /**
     * Creates a fresh dialog on each call, so the address field starts empty.
     */
    public static void updateDomain(Domain domain) {
        new UpdateDomainServerDialog(domain).setVisible(true);
    }
}

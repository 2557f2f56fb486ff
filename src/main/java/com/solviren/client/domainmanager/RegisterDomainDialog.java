package com.solviren.client.domainmanager;

import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.io.Config;
import com.solviren.security.Domain;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.impl.RootDomains;
import com.solviren.security.utils.Validators;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog that creates a new root domain, saves it to the domains directory and registers it,
 * with its root server's address, in the roots/ trust store.
 */
public class RegisterDomainDialog extends AbstractOkCancelDialog {
    private JTextField name;
    private JTextField address;

    private RegisterDomainDialog() {
        super(MainWindow.getInstance(), "Register New Domain", false);

        name = new JTextField(15);
        addComponent("name:", name);
        address = new JTextField(15);
        addComponent("root server address:", address);

        finishDialog();
    }

    @Override
    protected boolean validateAction() {
        String domainName = name.getText();
        String serverAddress = address.getText();

        // A root name is a single label, so it is validated like a subdomain prefix.
        if (!Validators.validateSubdomain(domainName)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid root domain name, it shouldn't contain dots",
                    "Domain name is invalid", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!Validators.validateAddress(serverAddress)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server address", "Server address is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A dotless name gives a domain with a root public part.
        Domain domain = DomainFactory.newDomain(domainName);
        try {
            domain.saveToDirectory(new File(Config.getDomainsDirectory()));
            RootDomains.addRoot(domain.getPublicPart(), serverAddress);
            DomainManagerDialog.renewDomains();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new UIErrorHandler(DomainManagerDialog.getInstance()).addError("Unable to save domain",
                    "Unable to save domain " + domainName + " to " + Config.getDomainsDirectory(), e);
        }
        return false;
    }

    public static void registerDomain() {
        new RegisterDomainDialog().setVisible(true);
    }
}

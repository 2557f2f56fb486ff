/*
 * Dialog that creates a subdomain locally under the given domain. It reads a name without dots,
 * creates a new domain for the full name, has the parent sign its public part, saves the result
 * and then refreshes the domain manager list.
 */
package com.solviren.client.domainmanager;

import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.client.ui.dialog.SubdomainDialogField;
import com.solviren.client.ui.dialog.impl.SubdomainEditField;
import com.solviren.io.Config;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.security.Domain;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.utils.Validators;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class CreateSubdomainDialog extends AbstractOkCancelDialog {
    private Domain domain;
    private SubdomainDialogField subdomainField;

    private CreateSubdomainDialog(Domain domain) {
        super(MainWindow.getInstance(), "Create Subdomain locally", false);
        this.domain = domain;

        JLabel domainName = new JLabel(this.domain.getName());
        addComponent("domainName:", domainName);
        subdomainField = new SubdomainEditField(this.domain, "Name:");
        addComponent(subdomainField);
        finishDialog();
    }

    @Override
    protected boolean validateAction() {
        String subdomainName = getSubdomainName();
        // The full name is built before the prefix is validated, but it is used only after
        // validation succeeds.
        String fullDomainName = DomainFactory.subdomainName(subdomainName, this.domain.getName());

        if(!Validators.validateSubdomain(subdomainName)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid subdomain name, it shouldn't contain dots","Subdomain name is invalid", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        ErrorHandler errorHandler = new UIErrorHandler(DomainManagerDialog.getInstance());
        Domain newDomain = DomainFactory.newDomain(fullDomainName);
        PublicDomain publicDomain = newDomain.getPublicPart();
        try {
            // The steps run in a fixed order: check the parent's own signature, sign the child's
            // public part, put the signed public part back into the child, check the child's
            // signature, then save. If any step throws CryptogException or IOException, the later
            // steps are skipped and the error is recorded.
            this.domain.getPublicPart().verifyInternalSignature();
            this.domain.signSubdomain(publicDomain);
            newDomain.reintegrate(publicDomain);
            newDomain.getPublicPart().verifyInternalSignature();
            // The new domain is written both into the domains directory, which DomainList reads on
            // renew, and by saveToFile.
            newDomain.saveToDirectory(new File(Config.getDomainsDirectory()));

            newDomain.saveToFile();
            DomainManagerDialog.renewDomains();
            return true;
        } catch (CryptogException e) {
            e.printStackTrace();
            errorHandler.addError(e);
        } catch (IOException e) {
            e.printStackTrace();
            errorHandler.addError(e);
        }
        // Reached only after a caught exception; anything already saved stays on disk.
        return false;
    }

    private String getSubdomainName() {
        return subdomainField.getPrefixIDName();
    }

    public static void createSubdomain(Domain domain) {
        new CreateSubdomainDialog(domain).setVisible(true);
    }

}

/*
 * Dialog that asks for an ID prefix and a secret key within a domain, builds the full ID name and
 * validates it. It then hands both to DomainHandler to create an ID permit and start the server
 * listener, and the handler's boolean becomes the dialog's result.
 */
package com.solviren.client.domainmanager;

import com.solviren.client.io.serverlistener.DomainHandler;
import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.client.ui.dialog.IDDialogField;
import com.solviren.client.ui.dialog.impl.IDEditField;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.logger.Log;
import com.solviren.security.Domain;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.utils.Validators;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CreateIDPermissionDialog extends AbstractOkCancelDialog {
    private JTextField secretKey;
    private Domain domain;
    private IDDialogField idField;

    private CreateIDPermissionDialog(Domain domain) {
        super(MainWindow.getInstance(), "Create Mail Account", false);
        this.domain = domain;

        JLabel domainName = new JLabel(this.domain.getName());
        addComponent("domainName:", domainName);
        idField = new IDEditField(this.domain, "Name");
        addComponent(idField);

        secretKey = new JTextField(15);

        addComponent("secret key", secretKey);

        finishDialog();
    }

    @Override
    protected boolean validateAction() {
        String idLocalName = getIDName();
        String secretKey = getSecretKey();

        // The prefix from the field is joined with the domain name here, so the validation below
        // sees the full ID name rather than only the typed part.
        String fullIDName = IDFactory.idName(idLocalName, this.domain.getName());

        if (!Validators.validateIDName(fullIDName)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid server name", "Server name is invalid",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Errors are reported against the domain manager window, not this dialog.
        ErrorHandler errorHandler = new UIErrorHandler(DomainManagerDialog.getInstance());
        Log.debug("Create ID 1: validation passed for id: " + fullIDName);
        // The secret key is passed as typed; this method does not check it.
        return DomainHandler.createIDPermitAndInvokeServerListener(domain, fullIDName, secretKey, errorHandler);
    }


    private String getSecretKey() {
        return secretKey.getText();
    }

    private String getIDName() {
        return idField.getPrefixIDName();
    }

    /**
     * Opens a new dialog for the given domain on each call.
     */
    public static void createID(Domain domain) {
        new CreateIDPermissionDialog(domain).setVisible(true);
    }
}

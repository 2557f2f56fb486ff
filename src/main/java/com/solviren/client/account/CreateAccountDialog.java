/*
 * Builds an OK/Cancel dialog with fields for an ID name and a secret key, plus a checkbox for
 * extra random seeding; createAccount is the way to open it. validateAction checks the name
 * against stored accounts and then against Validators.validateIDName, optionally adds
 * user-supplied seed bytes to SolviRenRandom, and generates a new SecureID. It then sends the
 * public part with the secret key to DomainManager for signing. Only when signing reports success
 * is the ID added to DirectoryTreeModel and registered with ClientServerListener. The wait cursor
 * is set before these checks and restored in a finally block.
 */
package com.solviren.client.account;

import com.solviren.client.io.serverlistener.ClientServerListener;
import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.utils.SwingQueue;
import com.solviren.framework.DomainManager;
import com.solviren.logger.Log;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.utils.SolviRenRandom;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.utils.Validators;
import com.solviren.uirandom.JSeederDialog;

import java.awt.Cursor;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CreateAccountDialog extends AbstractOkCancelDialog {
    private JTextField idNameField;
    private JTextField secretKeyField;

    /**
     * Private so that instances come only from createAccount; components are added in display
     * order, and finishDialog is called last, after every component exists.
     */
    private CreateAccountDialog() {
        super(MainWindow.getInstance(), "Create new account");
        idNameField = new JTextField(15);
        addComponent("ID name:", idNameField);
        secretKeyField = new JTextField(15);
        addComponent("secret key", secretKeyField);
        additionalRandom = new JCheckBox("additional randomizer");
        addComponent(additionalRandom);
        finishDialog();
    }

    /**
     * Assigned in the constructor; when it is checked, validateAction asks the user for seed bytes
     * before the new ID is generated.
     */
    private JCheckBox additionalRandom;

    /**
     * Returns false, after showing an error, when the name is already taken or fails validation;
     * otherwise it returns the result of sendIDForSigning. Any exception from seeding, generation
     * or signing passes out of this method, and the finally block still restores the cursor.
     */
    protected boolean validateAction() {
        final String idName = idNameField.getText();
        String secretKey = secretKeyField.getText();
        boolean retVal;
        try {
            startWaitCursor();
            if (AccountRecord.accountExists(idName)) {
                JOptionPane.showMessageDialog(this, "There is already such ID on this system",
                        "Entered ID already exists", JOptionPane.ERROR_MESSAGE);
                retVal = false;
            } else if (!Validators.validateIDName(idName)) {
                JOptionPane.showMessageDialog(this, "Please enter a valid ID",
                        "Entered ID is invalid", JOptionPane.ERROR_MESSAGE);
                retVal = false;
            } else {
                Log.debug("Create Account 1: Validation passed for id: " + idName);
                // Seeding runs before IDFactory.newID and generate, so any added seed is already
                // in place when the ID is made.
                if (additionalRandom.isSelected()) {
                    byte[] seed = JSeederDialog.getSeed(MainWindow.getInstance(), 20);
                    SolviRenRandom.addSeed(seed);
                }

                SecureID secureID = IDFactory.newID();
                secureID.setName(idName);
                secureID.generate();
                Log.debug("Create Account 2: Secure id generated for id: " + idName);
                // Only the public part of the new ID leaves this method, together with the secret
                // key the user typed.
                retVal = DomainManager.sendIDForSigning(secureID.getPublicPart(), secretKey,
                        new UIErrorHandler(this));
                Log.debug("Create Account 3: Sent id for signing for id: " + idName + " retVal=" + retVal);
                // A failed signing leaves the generated ID unrecorded: it is not added to the tree
                // model, no listener is registered, and false is returned.
                if (retVal) {
                    DirectoryTreeModel.addAccount(secureID);
                    Log.debug("Create Account 4: account created for id: " + idName);
                    ClientServerListener.addListener(secureID);
                    Log.debug("Create Account 7: listener added for id: " + idName);
                }
            }
        } finally {
            stopWaitCursor();
        }

        return retVal;
    }

    /**
     * Cursor objects shared by every instance, fetched once when the class loads.
     */
    final static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    final static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

    /**
     * Hands the cursor change to SwingQueue.invokeAndWaitNoEx as a Runnable, rather than calling
     * setCursor directly as stopWaitCursor does.
     */
    private void startWaitCursor() {
        SwingQueue.invokeAndWaitNoEx(new Runnable() {public void run() {
            setCursor(waitCursor);
        }});
    }

    private void showWaitingFrame() {
    }

    /**
     * Called only from the finally block in validateAction, so the default cursor comes back even
     * when a check fails or a call throws.
     */
    private void stopWaitCursor() {
        setCursor(defaultCursor);
    }

    /**
     * Used by the New account action; each call builds a new dialog, so no typed values carry over
     * from an earlier use.
     */
    public static void createAccount() {
        new CreateAccountDialog().setVisible(true);
    }
}

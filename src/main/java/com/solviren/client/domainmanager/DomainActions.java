/*
 * Builds, once when the class loads, the Swing actions behind the domain manager's buttons and
 * collects them in allActions, whose order is the order in which DomainManagerDialog adds the
 * buttons. Each action that works on a domain first calls verifyIfDomainIsSelected, which shows an
 * error when nothing is selected. It then passes the selected domain to a dialog or to
 * DomainManager. The file-based actions use chooseFile and report failures through a
 * UIErrorHandler tied to the domain manager window.
 */
package com.solviren.client.domainmanager;

import com.solviren.client.domainmanager.elements.ShowSignedIDs;
import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.persistent.WaitingUnsignedID;
import com.solviren.framework.DomainManager;
import com.solviren.io.Config;
import com.solviren.security.Domain;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.SolviRenDomain;
import com.solviren.security.impl.SolviRenPublicDomain;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DomainActions {
    /**
     * Filled at the end of initActions; the four private actions can be reached only through this
     * array.
     */
    public static AbstractAction[] allActions;
    public static AbstractAction importDomain;
    public static AbstractAction registerDomain;
    public static AbstractAction createSubdomain;
    public static AbstractAction signSubdomain;
    public static AbstractAction createMailAccount;
    private static AbstractAction installDomainOnServer;
    private static AbstractAction updateServerDNS;
    private static AbstractAction signMailAccountsOnServer;
    private static AbstractAction configureNewServer;

    static {
        initActions();
    }

    private static void initActions() {
        // On an IOException the error is shown and the list is not reloaded; on success
        // renewDomains makes the imported domain appear in the manager.
        importDomain = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The chosen file is loaded and saved again, as <name>.domain, into the domains directory.
                File file = chooseFile("Domain files", "domain");
                if (file != null) {
                    try {
                        SolviRenDomain.loadNewFromFile(file).saveToDirectory(new File(Config.getDomainsDirectory()));
                        DomainManagerDialog.renewDomains();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // The handler is tied to the manager window, the same window the file
                        // chooser used.
                        new UIErrorHandler(DomainManagerDialog.getInstance()).addError("Unable to import domain",
                                "Unable to import domain from " + file.getName(), ex);
                    }
                }
            }
        };
        importDomain.putValue(Action.NAME, "Import Domain");

        registerDomain = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Like importDomain, this action needs no selected domain.
                RegisterDomainDialog.registerDomain();
            }
        };
        registerDomain.putValue(Action.NAME, "Register New Domain");

        createSubdomain = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Without a selection the message is shown and no dialog opens.
                if (DomainManagerDialog.verifyIfDomainIsSelected())
                    CreateSubdomainDialog.createSubdomain(DomainManagerDialog.getSelectedDomain());
            }
        };
        createSubdomain.putValue(Action.NAME, "Create Subdomain");

        signSubdomain = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (DomainManagerDialog.verifyIfDomainIsSelected()) {
                    // The chosen public domain is signed by the selected domain and written back in place.
                    File file = chooseFile("Public domain files", "publicdomain");
                    if (file != null) {
                        try {
                            // A CryptogException or IOException from any of these three calls is
                            // shown as one message naming the file and the selected domain.
                            PublicDomain publicDomain = SolviRenPublicDomain.loadNewFromFile(file);
                            DomainManagerDialog.getSelectedDomain().signSubdomain(publicDomain);
                            publicDomain.saveToFile(file);
                        } catch (CryptogException | IOException ex) {
                            ex.printStackTrace();
                            new UIErrorHandler(DomainManagerDialog.getInstance()).addError("Unable to sign subdomain",
                                    "Unable to sign " + file.getName() + " with domain " + DomainManagerDialog.getSelectedDomain().getName(), ex);
                        }
                    }
                }
            }
        };
        signSubdomain.putValue(Action.NAME, "Sign Subdomain");

        createMailAccount = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The button is labelled as a mail account; the dialog it opens builds a full ID
                // name in the selected domain.
                if (DomainManagerDialog.verifyIfDomainIsSelected())
                    CreateIDPermissionDialog.createID(DomainManagerDialog.getSelectedDomain());
            }
        };
        createMailAccount.putValue(Action.NAME, "Create Mail Account");

        signMailAccountsOnServer = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (DomainManagerDialog.verifyIfDomainIsSelected()) {
                    Domain domain = DomainManagerDialog.getSelectedDomain();

                    // Errors here go to a system error handler from MainWindow rather than to the
                    // domain manager window.
                    Set<PublicID> signedIDs = DomainManager.signIDsOnServer(domain, MainWindow.getNewSystemErrorHandler());
                    // The set returned by the server call is first removed from the local waiting
                    // list and then shown, so both views get the same IDs.
                    WaitingUnsignedID.removeSignedIDs(signedIDs);
                    ShowSignedIDs.showIDs(signedIDs);
                }
            }
        };
        signMailAccountsOnServer.putValue(Action.NAME, "Sign ID on server");
        installDomainOnServer = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Same selection check as the other domain actions; each dialog is created fresh
                // for the selected domain.
                if (DomainManagerDialog.verifyIfDomainIsSelected())
                    InstallDomainDialog.installDomain(DomainManagerDialog.getSelectedDomain());
            }
        };
        installDomainOnServer.putValue(Action.NAME, "Install domain on server");

        updateServerDNS = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (DomainManagerDialog.verifyIfDomainIsSelected())
                    UpdateDomainServerDialog.updateDomain(DomainManagerDialog.getSelectedDomain());
            }
        };
        updateServerDNS.putValue(Action.NAME, "Update server address");

        configureNewServer = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (DomainManagerDialog.verifyIfDomainIsSelected())
                    ConfigureServerDialog.installDomain(DomainManagerDialog.getSelectedDomain());
            }
        };
        configureNewServer.putValue(Action.NAME, "Configure new server");

        // Button order in the manager follows this array, and an action left out of it gets no
        // button.
        allActions = new AbstractAction[]{importDomain, registerDomain,
                createSubdomain, signSubdomain, createMailAccount, signMailAccountsOnServer, installDomainOnServer, updateServerDNS,
                configureNewServer};

    }

    /**
     * Opens a file chooser in the working directory; null when it is cancelled.
     */
    private static File chooseFile(String description, String extension) {
        JFileChooser fc = new JFileChooser(Config.getWorkingDirectory());
        // The filter shows files with the given extension, e.g. "domain" for importDomain and
        // "publicdomain" for signSubdomain.
        fc.setFileFilter(new FileNameExtensionFilter(description, extension));
        if (fc.showOpenDialog(DomainManagerDialog.getInstance()) == JFileChooser.APPROVE_OPTION)
            return fc.getSelectedFile();
        return null;
    }
}

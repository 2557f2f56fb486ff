/*
 * Single shared window, created on the first getInstance call, that lists domain names from
 * DomainList and shows one button for each entry of DomainActions.allActions. The static methods
 * give the actions access to the current selection by looking the chosen name up in DomainList.
 * renewDomains reloads DomainList and refills the shown list.
 */
package com.solviren.client.domainmanager;

import com.solviren.client.ui.MainWindow;
import com.solviren.security.Domain;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DomainManagerDialog extends JDialog {
    private JList domainList;
    private DefaultListModel listModel;

    private DomainManagerDialog() {
        super(MainWindow.getInstance(), "Domain Manager", false);
        JPanel pane = new JPanel();
        listModel = new DefaultListModel();
        // Filled before the JList is built, from whatever DomainList holds at this point.
        loadDomainsToListModel(listModel);

        domainList = new JList(listModel);
        JScrollPane scrollListPane = new JScrollPane(domainList);

        pane.add(scrollListPane);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new GridLayout(0, 1));
        for (AbstractAction action : DomainActions.allActions) {
            JButton button = new JButton(action);
            buttonPane.add(button);
        }
        pane.add(BorderLayout.EAST, buttonPane);
        setContentPane(pane);
        pack();
    }


    private void loadDomainsToListModel(DefaultListModel listModel) {
        for (String domainName : DomainList.getDomainNames()) {
            listModel.addElement(domainName);
        }
    }


    private static DomainManagerDialog ourInstance = null;

    /**
     * The first call builds the dialog, which also loads the domain files through DomainList if
     * that class has not been loaded yet.
     */
    public static DomainManagerDialog getInstance() {
        if(ourInstance == null)
            ourInstance = new DomainManagerDialog();
        return ourInstance;
    }

    public static void manageDomains() {
        // Reloads DomainList and refills the shown names, so a removed domain file is no longer listed.
        renewDomains();
        getInstance().setVisible(true);
    }

    public static boolean verifyIfDomainIsSelected() {
        if(getInstance().isDomainSelected())
            return true;
        else {
            // Every domain action relies on this false result to stop before it calls
            // getSelectedDomain.
            JOptionPane.showMessageDialog(getInstance(), "Please select a domain", "Domain is not selcted", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private boolean isDomainSelected() {
        return ! domainList.isSelectionEmpty();
    }

    public static Domain getSelectedDomain() {
        String domainName = getInstance().getSelectedDomainName();
        return DomainList.getDomain(domainName);
    }

    private String getSelectedDomainName() {
        // The model holds only the names added by loadDomainsToListModel, which is why the
        // selected value can be cast to String and looked up in DomainList.
        return (String) domainList.getSelectedValue();
    }

    public static void renewDomains() {
            getInstance().renewAllDomains();
    }

    private void renewAllDomains() {
                  // DomainList is reloaded first, so the refilled model shows the names just read
                  // from disk.
                  DomainList.renew();
                    listModel.clear();
                    loadDomainsToListModel(listModel);
    }
}

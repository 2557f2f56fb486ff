/*
 * Shows an account record on one of two cards in the inherited panel. The signed card holds a
 * read-only text field. The unsigned card holds a label and a button that starts a signature check
 * for the current record. setIsSigned picks the card and sets the flag that setIDRecord reads to
 * choose which text to update, so it needs to run before setIDRecord.
 */
package com.solviren.client.ui.view.treeviewers;

import com.solviren.client.ui.persistent.AccountRecord;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AccountViewer  extends AbstractViewer implements ViewerInterface{

    JTextField description;
    JLabel unsignedDescription;


    public AccountViewer()
    {
        // The inherited panel takes the card layout; the signed card is added first and so shows
        // until setIsSigned picks one.
        cardLayout = new CardLayout();
        panel.setLayout(cardLayout);
        signedPanel=new JPanel();
        signedPanel.setLayout(new BoxLayout(signedPanel, BoxLayout.Y_AXIS));

        description=new JTextField(50);
        description.setText("Empty description");
        description.setEditable(false);
        signedPanel.add(description);


        unsignedPanel = new JPanel(new BorderLayout());
        JPanel innerPanel=new JPanel();
        innerPanel.setLayout(new BoxLayout(innerPanel,BoxLayout.Y_AXIS));
        unsignedDescription=new JLabel();

        unsignedDescription.setText("Empty description");
        innerPanel.add(Box.createVerticalStrut(50));
        innerPanel.add( unsignedDescription );
        JButton checkServer = new JButton("Check server for signed ID");
        innerPanel.add(checkServer);
        checkServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startCheckingSignature();
            }
        });

        unsignedPanel.add("Center",innerPanel);

        panel.add(SIGNED_PANEL,signedPanel);
        panel.add(UNSIGNED_PANEL,unsignedPanel);
    }

    private void startCheckingSignature() {
        // Passes the record set last by setIDRecord, which is null until that method runs.
        AccountRecord.checkSignature(accountRecord);
    }

    static final String SIGNED_PANEL="signed panel";
    static final String UNSIGNED_PANEL="unsigned panel";
    JPanel signedPanel;
    JPanel unsignedPanel;

    public CardLayout cardLayout;


    /**
     * Starts false, and setIDRecord reads it to decide whether the field or the label gets the
     * text.
     */
    boolean isSigned=false;
    public void setIsSigned(boolean isSigned) {
        this.isSigned=isSigned;
        if(isSigned)
        {
            cardLayout.show(panel,SIGNED_PANEL);
        }
        else
        {
            cardLayout.show(panel,UNSIGNED_PANEL);
        }
    }

    AccountRecord accountRecord=null;
    /**
     * Writes the record's toString only into the field or label that matches the current flag; a
     * null record throws NullPointerException.
     */
    public void setIDRecord(AccountRecord record) {
        this.accountRecord = record;
        if(isSigned)
        {
            description.setText("Signed id: " + accountRecord.toString());
        }
        else
        {
            unsignedDescription.setText("Unsigned id: "+accountRecord.toString());
        }
    }

    /**
     * The viewer keeps no state that needs saving.
     */
    @Override
    public void savePersistentState() {
        // Empty
    }
}

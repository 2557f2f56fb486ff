package com.solviren.client.ui.view;

import com.solviren.client.ui.persistent.AccountRecord;

import javax.swing.DefaultComboBoxModel;

/**
 * The accounts that can send mail (the signed ones), for the From box of the message editor.
 */
public class AccountsComboboxModel extends DefaultComboBoxModel {

	/**
	 * The account with from's ID is selected; a from that is not in the list is selected as it is.
	 */
	public AccountsComboboxModel(AccountRecord from) {
		Object selected = from;
		for (AccountRecord record : AccountRecord.allActiveAccounts()) {
			addElement(record);
			if (from != null && record.getID().equals(from.getID()))
				selected = record;
		}
		setSelectedItem(selected);
	}
}

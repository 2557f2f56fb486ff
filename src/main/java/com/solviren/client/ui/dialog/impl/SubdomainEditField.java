/*
 * Adds a text field for a subdomain under a fixed domain, plus a label that previews name.domain
 * as the user types. addTo adds both rows to the dialog. getFullIDName asks DomainFactory for the
 * full subdomain name.
 */
package com.solviren.client.ui.dialog.impl;

import com.solviren.client.ui.dialog.AbstractOkCancelDialog;
import com.solviren.client.ui.dialog.SubdomainDialogField;
import com.solviren.security.Domain;
import com.solviren.security.impl.DomainFactory;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SubdomainEditField implements SubdomainDialogField {
	private JTextField name;
	private JLabel idName;
	private Domain domain;
	private String label;

	public SubdomainEditField(Domain selectedDomain, String labelID) {
		name = new JTextField(15);
		label = labelID;
		domain = selectedDomain;
		name.getDocument().addDocumentListener(new DocumentListener() {

			// Called on each insert, remove or attribute change, so the preview follows the text
			// field.
			private void updateme() {
				idName.setText(trunc(name.getText(), 10) + "."
						+ domain.getName());
			}

			public void insertUpdate(DocumentEvent e) {
				updateme();
			}

			public void removeUpdate(DocumentEvent e) {
				updateme();
			}

			public void changedUpdate(DocumentEvent e) {
				updateme();
			}
		});
		idName = new JLabel("");
	}

	private String trunc(String text, int maxLen) {
		// Only text longer than maxLen is shortened, always to 3 characters plus "..." plus 3
		// characters. An 11-character text becomes 9 characters, while a 10-character one stays
		// whole.
		if (text.length() > maxLen) {
			return text.substring(0, 3) + "..."
					+ text.substring(text.length() - 3);
		}
		return text;
	}

	public String getPrefixIDName() {
		return name.getText();
	}

	public String getFullIDName() {
		return DomainFactory.subdomainName(getPrefixIDName(), domain.getName());
	}

	public void addTo(AbstractOkCancelDialog dialog) {
		dialog.addComponent("<html>" + label + ":<br>" + "like name."
				+ domain.getName() + "</html>", name);
		dialog.addComponent("subdomain:", idName);
	}

}

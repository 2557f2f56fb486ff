/*
 * Frame titled Edit Message that keeps the SecureID of the account it was built for; initUI adds
 * no components.
 */
package com.solviren.client.ui.view;

import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.security.SecureID;

import javax.swing.JFrame;

/**
 * Frame for composing new messages
 *
 */
public class ComposeMessageFrameOld extends JFrame{

	SecureID from;
	
	public ComposeMessageFrameOld(AccountRecord account) {
		super("Edit Message");
		from = account.getSecureID();
		initUI();
	}

	private void initUI() {
	}

}

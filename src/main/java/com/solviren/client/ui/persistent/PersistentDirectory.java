package com.solviren.client.ui.persistent;

import com.solviren.client.ui.model.PersistentAccount;

/**
 * Represents persistent directories: Account directory, standard folder or any
 * user defined folder
 *
 */
public interface PersistentDirectory {
	
	/**
	 * Redraws this directory's view; moveToSendFolder calls it after a message moves in.
	 */
	public void updateUI();

	public String getID();

	public PersistentAccount getAccount();

	public boolean isTrashDirecotry();

	public boolean isDraftsDirecotry();

	public boolean isOutboxDirectory();

}

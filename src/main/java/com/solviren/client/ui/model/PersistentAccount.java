/*
 * Declares access to an account's stored trash directory.
 */
package com.solviren.client.ui.model;

import com.solviren.client.ui.persistent.PersistentDirectory;

public interface PersistentAccount {
	PersistentDirectory getTrashDirectory();
}

/*
 * Dialog element that exposes an entered ID prefix and its full ID.
 */
package com.solviren.client.ui.dialog;

public interface IDDialogField extends DialogElement {
	public String getPrefixIDName();

	public String getFullIDName();
}

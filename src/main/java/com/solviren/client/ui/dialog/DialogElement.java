/*
 * Lets a group of fields add its own label and field rows to a dialog.
 */
package com.solviren.client.ui.dialog;

public interface DialogElement {
	public void addTo(AbstractOkCancelDialog dialog);
}

/*
 * List model that exposes attachment references to a Swing list. setFiles adopts the given list
 * itself and notifies listeners of an addition, while delete removes one entry and notifies of
 * that removal.
 */
package com.solviren.client.ui.view;

import com.solviren.client.ui.persistent.AttachmentRef;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class FileAttachmentsModel extends AbstractListModel {

	List<AttachmentRef> files;

	public FileAttachmentsModel() {
		files = new ArrayList<AttachmentRef>();
	}

	public int getSize() {
		return files.size();
	}

	public Object getElementAt(int index) {
		return files.get(index);
	}

	public void setFiles(List<AttachmentRef> filesToAdd) {
		files = filesToAdd;
		fireIntervalAdded(this, 0, files.size());
	}

	public boolean hasAttachments() {
		return files.size() > 0;
	}

	public List<AttachmentRef> getAllFiles() {
		return files;
	}

	public void delete(int index) {
		// Removes from the adopted list, so the list the caller passed to setFiles changes too.
		files.remove(index);
		fireIntervalRemoved(this, index, index);
	}

}

/*
 * Light attachment handle holding only a record ID and a file name; each load or delete goes to
 * the database by that ID.
 */
package com.solviren.client.ui.persistent;

import com.solviren.io.protocol.messages.AttachmentObject;

class AttachmentReference implements AttachmentRef {

	String ID;
	String name;

	AttachmentReference(String id, String name) {
		this.ID = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public AttachmentObject getAttachmentObject() {
		return AttachmentRecord.getObjectWithID(ID);
	}

	@Override
	public void deleteAttachment() {
		AttachmentRecord.deleteObject(ID);
	}
}

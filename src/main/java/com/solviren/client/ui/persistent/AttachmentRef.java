/*
 * Handle to a stored attachment that can load or delete it.
 */
package com.solviren.client.ui.persistent;

import com.solviren.io.protocol.messages.AttachmentObject;

public interface AttachmentRef {

	AttachmentObject getAttachmentObject();

	void deleteAttachment();

}

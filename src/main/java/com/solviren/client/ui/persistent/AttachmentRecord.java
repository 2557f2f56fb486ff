/*
 * Stores file attachments as rows linked to a message ID, each holding a file name and the file's
 * bytes. addAttachments reads files from disk and saves one record per file. Readers select by
 * message ID and can fetch light references holding only ID and name, full protocol
 * AttachmentObjects, or the records themselves. A reference later loads its full attachment by
 * record ID through getObjectWithID.
 */
package com.solviren.client.ui.persistent;

import com.solviren.client.app.Consts;
import com.solviren.io.protocol.messages.AttachmentObject;
import com.solviren.io.protocol.messages.FileAttachmentObject;
import com.solviren.io.utils.IOUtils;
import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.ObjectList;
import com.solviren.persistence.fields.BlobField;
import com.solviren.persistence.fields.IDField;
import com.solviren.persistence.fields.VarcharField;
import com.solviren.persistence.sql.Condition;
import com.solviren.persistence.sql.ResultIterator;
import com.solviren.persistence.sql.ResultRow;
import com.solviren.persistence.sql.SqlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AttachmentRecord extends DBPersistentObject {

	private static final String MESSAGE_ID = "parentmessage";
	private static final String FILE_NAME = "fileName";
	private static final String CONTENT = "content";

	@Override
	public void define() {
		addField(MESSAGE_ID, new IDField());
		addField(FILE_NAME, new VarcharField(Consts.maxFileName));
		addField(CONTENT, new BlobField());
	}

	/**
	 * Skips anything that is not a regular file, such as a directory; each kept file is read fully
	 * into memory and saved as its own record.
	 */
	public static void addAttachments(MessageRecord parentMessage, File[] files) {
		for (File file : files) {
			if (file.isFile() && !file.isDirectory()) {
				AttachmentRecord newAttachment = new AttachmentRecord();
				newAttachment.setMessage(parentMessage);
				newAttachment.setFile(file);
				newAttachment.save();
			}
		}
	}

	/**
	 * The stored name is the file's last path element, not its full path.
	 */
	private void setFile(File file) {
		setFileName(file.getName());
		byte[] fileContent = IOUtils.loadFile(file);
		setContent(fileContent);
	}

	public void setContent(byte[] fileContent) {
		((BlobField) getField(CONTENT)).setData(fileContent);
	}

	private byte[] getContent() {
		return ((BlobField) getField(CONTENT)).getData();
	}

	private void setFileName(String name) {
		set(FILE_NAME, name);
	}

	private String getFileName() {
		return get(FILE_NAME);
	}

	public void setMessage(MessageRecord parentMessage) {
		setMessage(parentMessage.getID());
	}

	/**
	 * Stores the parent message's ID, which is the column every lookup here filters on.
	 */
	private void setMessage(String messageID) {
		set(MESSAGE_ID, messageID);
	}

	public static List<AttachmentRef> getAttachmentRefs(MessageRecord parentMessage) {
		return getAttachmentRefs(parentMessage.getID());
	}

	private static final AttachmentRecord workObject = new AttachmentRecord();
	/**
	 * Only the ID and name columns are selected for references, so listing attachments does not
	 * read the content blobs.
	 */
	private static final String[] refFields = { ID_FIELD_NAME, FILE_NAME };
	/**
	 * References come back ordered by file name.
	 */
	private static final String[] sortFields = { FILE_NAME };

	public static List<AttachmentRef> getAttachmentRefs(String messageID) {
		ResultIterator resultIterator = SqlUtil.find(workObject.getTableName(), refFields,  Condition.var(MESSAGE_ID).Equal(messageID), sortFields);
		List<AttachmentRef> retVal = new ArrayList<AttachmentRef>();
		while (resultIterator.hasNext()) {
			ResultRow resultRow = resultIterator.next();
			String id = resultRow.getString(ID_FIELD_NAME);
			String name = resultRow.getString(FILE_NAME);
			retVal.add(new AttachmentReference(id, name));
		}
		return retVal;
	}

	/**
	 * Builds a FileAttachmentObject from each record's name and content, so every file body is
	 * loaded.
	 */
	public static List<AttachmentObject> getAttachments(String messageID) {
		List<AttachmentObject> retVal = new LinkedList<AttachmentObject>();
		ObjectList objList = workObject.loadObjects(Condition.var(MESSAGE_ID).Equal(messageID));
		while (objList.hasNext()) {
			AttachmentRecord record = (AttachmentRecord) objList.next();
			retVal.add(record.getAttachmentObject());
		}
		return retVal;
	}

	public static List<AttachmentRecord> getAttachmentRecords(String messageID) {
		List<AttachmentRecord> retVal = new LinkedList<AttachmentRecord>();
		ObjectList objList = workObject.loadObjects(Condition.var(MESSAGE_ID).Equal(messageID));
		while (objList.hasNext()) {
			AttachmentRecord record = (AttachmentRecord) objList.next();
			retVal.add(record);
		}
		return retVal;
	}

	private AttachmentObject getAttachmentObject() {
		AttachmentObject attachmentObject = new FileAttachmentObject();
		attachmentObject.setFile(this.getFileName(), getContent());
		return attachmentObject;
	}

	/**
	 * Copies content and name only; the owning message is set separately through setMessage.
	 */
	public void setObject(AttachmentObject attchObj) {
		setContent(attchObj.getContent());
		setFileName(attchObj.getName());
	}

	public static AttachmentObject getObjectWithID(String id) {
		AttachmentRecord record = getRecord(id);
		return record.getAttachmentObject();
	}

	private static AttachmentRecord getRecord(String id) {
		return (AttachmentRecord) loadObject(id);
	}

}

/*
 * Stores a message as a database row holding sender and recipient names, subject, text, parent
 * directory ID and received timestamp, and converts between that row and the protocol's
 * OpenMessage. A shared template instance runs the class-wide queries and counts, while
 * attachments live in AttachmentRecord rows keyed by this record's ID. Deleting a message removes
 * its attachment rows first, and moving it to the sent directory saves the new parent before that
 * directory's view is refreshed.
 */
package com.solviren.client.ui.persistent;

import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.model.Directory;
import com.solviren.client.ui.utils.SwingQueue;
import com.solviren.framework.DNS;
import com.solviren.io.protocol.messages.AttachmentObject;
import com.solviren.io.protocol.messages.DefaultOpenMessage;
import com.solviren.io.protocol.messages.OpenMessage;
import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.ObjectList;
import com.solviren.persistence.fields.IDField;
import com.solviren.persistence.fields.TextField;
import com.solviren.persistence.fields.TimestampField;
import com.solviren.persistence.fields.VarcharField;
import com.solviren.persistence.sql.Condition;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistent representation of a message
 */
public class MessageRecord extends DBPersistentObject {
	// fields for database
	private static final String FROM = "fromid";
	private static final String TO = "toid";
	private static final String SUBJECT = "subject";
	private static final String MESSAGE_TEXT = "messagetext";
	private static final String PARENT = "parent";
	private static final String RECEIVED_DATE = "recdate";

	@Override
	public void define() {
		// The sender and recipient columns hold ID names as text, not resolved IDs;
		// createOpenMessage resolves them again when building a protocol message.
		addField(FROM, new VarcharField(355));
		addField(TO, new VarcharField(355));
		addField(SUBJECT, new VarcharField(256));
		addField(MESSAGE_TEXT, new TextField());
		addField(PARENT, new IDField());
		addField(RECEIVED_DATE, new TimestampField());
	}

	public void setSubject(String subject) {
		set(SUBJECT, subject);
	}

	public void setFrom(String fromAsText) {
		set(FROM, fromAsText);
	}

	public void setTo(String to) {
		set(TO, to);
	}

	public void setText(String messageText) {
		set(MESSAGE_TEXT, messageText);
	}

	public String getText() {
		return get(MESSAGE_TEXT);
	}

	/**
	 * Only the directory's ID is stored; getParent loads the directory row back from it.
	 */
	public void setParent(PersistentDirectory parentDir) {
		set(PARENT, parentDir.getID());
	}

	public String getParentID() {
		return get(PARENT);
	}

	public String getFrom() {
		return get(FROM);
	}

	public String getTo() {
		return get(TO);
	}

	public String getSubject() {
		return get(SUBJECT);
	}

	/**
	 * Template instance used here only to run the static queries and counts over the message
	 * table.
	 */
	final static MessageRecord workObject = new MessageRecord();

	/**
	 * Get all messages for given directory
	 * 
	 * @param directory
	 * @return
	 */
	public static List<MessageRecord> getMessagesForDirectory(Directory directory) {
		List<MessageRecord> retList = new ArrayList<MessageRecord>();
		// Selects rows whose parent column equals the directory record's ID, ordered by received
		// date descending, and casts each loaded object back to MessageRecord.
		ObjectList objectList = workObject.loadObjects(
				Condition.var(PARENT).Equal(directory.getRecord().getID()),
				new String[] {RECEIVED_DATE+" DESC"});// from newest to oldest
		while (objectList.hasNext()) {
			retList.add((MessageRecord) objectList.next());
		}
		return retList;
	}

	/**
	 * get message text
	 * 
	 * @return
	 */
	public String getMessageText() {
		return get(MESSAGE_TEXT);
	}

	/**
	 * Get Secure ID associated with the from
	 * 
	 * @return
	 */
	public SecureID getFromID() {
		// Resolves the sender through AccountRecord using the stored from-name text.
		return AccountRecord.getSecureID(getFrom());
	}

	/**
	 * Create an {@link OpenMessage} from this record, including its attachments
	 * 
	 * @return
	 */
	public OpenMessage createOpenMessage() {
		// The recipient is resolved by name through DNS, while the sender comes from the local
		// account's SecureID, of which only the public part goes into the message; attachments are
		// loaded from their own rows by this record's ID.
		PublicID destination = DNS.getID(get(TO), MainWindow.getNewSystemErrorHandler());
		SecureID fromID = getFromID();
		List<AttachmentObject> attachments = getAttachments();
		OpenMessage retVal = new DefaultOpenMessage(fromID.getPublicPart(), destination, getSubject(), getMessageText());
		retVal.setAttachments(attachments);
		return retVal;
	}

	/**
	 * Get {@link AttachmentObject} for all attachment of the message
	 * 
	 * @return
	 */
	public List<AttachmentObject> getAttachments() {
		return AttachmentRecord.getAttachments(this.getID());
	}
	
	public List<AttachmentRecord> getAttachmentRecords() {
		return AttachmentRecord.getAttachmentRecords(this.getID());
	}

	/**
	 * Get info on attachments (filename and date)
	 *
	 * @return
	 */
	public List<AttachmentRef> getAttachmentsInfo() {
		return AttachmentRecord.getAttachmentRefs(this);
	}

	/**
	 * Move message to the sent directory of its account
	 */
	public void moveToSendFolder() {
		// The sent directory comes from the account owning the from-name; the new parent is saved
		// before getParent reloads the directory, so the refresh runs after the move is stored.
		AccountRecord account = AccountRecord.getAccountRecord(getFrom());
		setParent(account.getSentDirectory());
		save();
		final PersistentDirectory directory = this.getParent();
		// update ui, if directory is being viewed
		SwingQueue.invokeAndWaitNoEx(new Runnable() {
			public void run() {
				directory.updateUI();
			}
		});
	}
	
	public PersistentDirectory getParent() {
		// Loads whatever object the parent ID names and casts it to DirectoryRecord, so the parent
		// must be a directory row.
		return (DirectoryRecord) loadObject(getParentID());
	}

	/**
	 * Set the values of the message for the open message
	 *
	 * @param message
	 */
	public void setOpenMessage(OpenMessage message) {
		// Copies the names of the sender and destination IDs, not the IDs themselves. The message
		// fields are only set here and need a later save, whereas each attachment becomes its own
		// AttachmentRecord, linked to this message and saved at once.
		setFrom(message.getFromID().getName());
		setTo(message.getDestinationID().getName());
		setText(message.getText());
		setSubject(message.getSubject());
		for (AttachmentObject attchObj : message.getAttachments()) {
			AttachmentRecord record = new AttachmentRecord();
			record.setMessage(this);
			record.setObject(attchObj);
			record.save();
		}
	}
	
	/**
	 * Get number of messages for the directory
	 *
	 * @param directoryRecord
	 * @return
	 */
	public static long getNumberOfMessagesForDirectory(DirectoryRecord directoryRecord) {
		// Uses the same parent condition as getMessagesForDirectory but counts rows instead of
		// loading them.
		return workObject.count(Condition.var(PARENT).Equal(directoryRecord.getID()));
	}

	/**
	 * Load message record for the given messageID
	 * 
	 * @param messageID
	 * @return
	 */
	public static MessageRecord loadMessage(String messageID) {
		return (MessageRecord) loadObject(messageID);
	}
	
	public String getQuotedMessageText() {
		String text = getMessageText();
		String quotedText = "\n\n";
		// The result starts with two newlines and each line adds a newline plus "> "; for text
		// "a\nb" it is "\n\n\n> a\n> b", and empty text still yields one quoted empty line,
		// "\n\n\n> ".
		for (String line : text.split("\n")) {
			quotedText += "\n> "+line;
		}
		return quotedText;
	}
	
	/**
	 * One formatter shared by every record; the pattern gives day, full month name, year and
	 * 24-hour time.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy, HH:mm"); 
	    
	public String getReceivedDate() {
		return formatter.format(((TimestampField)getField(RECEIVED_DATE)).getDate());
	}
	
	@Override
	public void deleteObject() {
		// Attachment rows are removed first, each through its own deleteObject, and only then the
		// message row itself.
		for (AttachmentRecord attachment : getAttachmentRecords()) {
			attachment.deleteObject();
		}
		super.deleteObject();
	}
	
}

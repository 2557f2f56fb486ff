/*
 * Persists one mail account as a database row holding its name, its serialized SecureID and a
 * signed flag, and owns the five fixed directories stored under it. Static helpers use a shared
 * template object to query accounts by name, by signed state or all at once. checkSignature looks
 * up the account's public ID through DNS and merges a newly signed public part into the stored ID,
 * then saves it. It then refreshes the account's tree node and editor on the Swing event thread
 * through updateUI.
 */
package com.solviren.client.ui.persistent;

import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.model.AccountNode;
import com.solviren.client.ui.model.DirectoryTreeModel;
import com.solviren.client.ui.model.PersistentAccount;
import com.solviren.framework.DNS;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.impl.Serializer;
import com.solviren.logger.Log;
import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.ObjectList;
import com.solviren.persistence.fields.BlobField;
import com.solviren.persistence.fields.BooleanField;
import com.solviren.persistence.fields.VarcharField;
import com.solviren.persistence.sql.Condition;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountRecord extends DBPersistentObject implements PersistentTreeElement, PersistentAccount {

	private static final String ACCOUNT_NAME = "accountName";
	private static final String SECURE_ID = "secureID";
	private static final String IS_SIGNED = "issigned";

	public static final String OUTBOX = "Outbox";
	public static final String INBOX = "Inbox";
	public static final String DRAFTS = "Drafts";
	public static final String SENT = "Sent";
	public static final String TRASH = "Trash";

	/**
	 * Account names must be unique, and the signed flag starts false until setSecureID sets it.
	 */
	@Override
	public void define() {
		addField(ACCOUNT_NAME, new VarcharField(355));
		getField(ACCOUNT_NAME).setUnique(true);
		addField(SECURE_ID, new BlobField());
		addField(IS_SIGNED, new BooleanField(false));
	}

	@Override
	public String toString() {
		return get(ACCOUNT_NAME);
	}

	public String getIDName() {
		return get(ACCOUNT_NAME);
	}

	/**
	 * Template object used to run queries against the account table.
	 */
	final static AccountRecord workObject = new AccountRecord();

	public static boolean accountExists(String accountName) {
		return workObject.objectExists(Condition.var(ACCOUNT_NAME).Equal(accountName));
	}

	/**
	 * Keeps the stored flag in step with the ID's public part each time an ID is stored.
	 */
	public void setSecureID(SecureID secureID) {
		((BlobField) getField(SECURE_ID)).setData(Serializer.serialize(secureID));
		setIsSigned(secureID.getPublicPart().isSigned());
	}

	private void setIsSigned(boolean isSigned) {
		((BooleanField) getField(IS_SIGNED)).setValue(isSigned);
		if (isSigned) {
			areThereSignedAccounts = true;
		}
	}

	/**
	 * Decodes the blob into a fresh ID on every call, so changes to the returned object do not
	 * reach the row until setSecureID and save run.
	 */
	public SecureID getSecureID() {
		byte[] blobData = ((BlobField) getField(SECURE_ID)).getData();
		SecureID secureID = IDFactory.newID();
		Serializer.deserialize(secureID, blobData);
		return secureID;
	}

	public void setName(String name) {
		set(ACCOUNT_NAME, name);
	}

	/**
	 * This class only ever sets it to true, through setIsSigned or returnAll, so it reports
	 * whether a signed account has been seen since the class was loaded.
	 */
	private static boolean areThereSignedAccounts = false;

	public static List<AccountRecord> returnAll() {
		List<AccountRecord> accountList = new ArrayList<AccountRecord>();

		ObjectList objList = workObject.loadObjects();
		while (objList.hasNext()) {
			AccountRecord account = (AccountRecord) objList.next();
			accountList.add(account);
			if (account.isSigned()) {
				areThereSignedAccounts = true;
			}
		}
		return accountList;
	}

	public List<DirectoryRecord> getChilds() {
		return getChilds(false);
	}

	/**
	 * Expects exactly five directories. Any other count, for example three, deletes them all and
	 * recreates Inbox, Outbox, Drafts, Sent and Trash with sort indices 1 to 5, then queries
	 * again. A second wrong count throws.
	 */
	public List<DirectoryRecord> getChilds(boolean secondCycle) {
		List<DirectoryRecord> retVal = DirectoryRecord.getChildsOf(this.getID());
		if (retVal.size() != 5) {
			if (secondCycle) {
				throw new RuntimeException("The program was unable to generate children for " + this);
			}
			System.out.println("Now will generate dirs for ");
			generateChilds();
			return getChilds(true);
		}
		return retVal;
	}

	private void generateChilds() {
		DirectoryRecord.deleteAllChildsOf(this.getID());
		addNewSubdir(INBOX, 1);
		addNewSubdir(OUTBOX, 2);
		addNewSubdir(DRAFTS, 3);
		addNewSubdir(SENT, 4);
		addNewSubdir(TRASH, 5);
	}

	private void addNewSubdir(String name, int index) {
		DirectoryRecord dir = new DirectoryRecord();
		dir.setName(name);
		dir.setParent(this.getID(), index);
		dir.save();
	}

	/**
	 * Throws NoSuchElementException when no account is stored.
	 */
	public static AccountRecord getFirstAccount() {
		return returnAll().iterator().next();
	}

	public DirectoryRecord getOutboxDir() {
		return DirectoryRecord.getOutboxFor(this.getID());
	}

	public DirectoryRecord getSentDirectory() {
		return DirectoryRecord.getSentFor(this.getID());
	}

	public DirectoryRecord getInboxDir() {
		return DirectoryRecord.getInboxtFor(this.getID());
	}

	@Override
	public PersistentDirectory getTrashDirectory() {
		return DirectoryRecord.getTrashFor(this.getID());
	}

	public PersistentDirectory getDraftsDir() {
		return DirectoryRecord.getDraftsFor(this.getID());
	}

	public static SecureID getSecureID(String name) {
		AccountRecord record = getAccountRecord(name);
		return record.getSecureID();
	}

	public static AccountRecord getAccountRecord(String name) {
		return (AccountRecord) workObject.loadOneObject(Condition.var(ACCOUNT_NAME).Equal(name));
	}

	/**
	 * Reads the state from the decoded ID, not from the stored flag column.
	 */
	public boolean isSigned() {
		return getSecureID().getPublicPart().isSigned();
	}

	public void updateUI() {
		AccountNode node = AccountNode.getNode(this);
		if (node.isSelected()) {
			node.updateEditor();
		}
		DirectoryTreeModel.updateNode(node);
	}

	/**
	 * Filters on the stored flag column, matching rows whose value is 0.
	 */
	public static Iterable<? extends SecureID> getServersWithUnsignedIDs() {
		Set<SecureID> unsignedIDs = new HashSet<SecureID>();
		ObjectList objectList = workObject.loadObjects(Condition.var(IS_SIGNED).Equal(0));
		while (objectList.hasNext()) {
			AccountRecord accRecord = (AccountRecord) objectList.next();
			unsignedIDs.add(accRecord.getSecureID());
		}

		return unsignedIDs;
	}

	private String getDomainName() {
		return IDFactory.getDomainName(getIDName());
	}

	public static void checkSignature(String idName) {
		getAccountRecord(idName).checkSignature();
	}

	public static void checkSignature(AccountRecord accountRecord) {
		accountRecord.checkSignature();
	}

	/**
	 * IDs that are already signed are skipped. Otherwise a missing or still unsigned public ID is
	 * reported as an error. A signed one is merged into the stored ID and saved, and the UI
	 * refresh is queued after the merge attempt whether or not it threw CryptogException.
	 */
	public void checkSignature() {
		Log.debug("Checking signature for: " + this);
		ErrorHandler errorHandler = MainWindow.getNewSystemErrorHandler();
		if (this.isSigned()) {
			Log.debug("there is not need to check signature for " + this + " because it's already signed");
		} else {
			String idName = getSecureID().getName();
			PublicID publicID = DNS.getID(idName, MainWindow.getNewSystemErrorHandler());
			if (publicID == null || !publicID.isSigned()) {
				errorHandler.addError("ID is still not signed", "ID " + idName + " is still not signed");
			} else {
				SecureID secureID = getSecureID();
				try {
					secureID.reintegrate(publicID);
					this.setSecureID(secureID);
					this.save();
				} catch (CryptogException e) {
					e.printStackTrace();
					errorHandler.addError(e);
				}
				// updateUI touches Swing components, so it is run on the event dispatch thread.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateUI();
					}
				});
			}
		}
	}

	public static boolean isIDSigned(String idName) {
		return getSecureID(idName).getPublicPart().isSigned();
	}

	public static Iterable<? extends AccountRecord> allActiveAccounts() {
		List<AccountRecord> list = new ArrayList<AccountRecord>();
		for (AccountRecord record : returnAll()) {
			if (record.isSigned()) {
				list.add(record);
			}
		}
		return list;
	}

	public static boolean areThereSignedAccounts() {
		return areThereSignedAccounts;
	}

	/**
	 * Takes the name from the decoded ID, whereas toString and getIDName read the stored name
	 * column.
	 */
	public String getName() {
		return getSecureID().getName();
	}

}

/*
 * Holds static application state and carries out the mail client's message actions. It keeps the
 * current account, which tree selection sets. It uses that account to create drafts and to reply
 * to, open and delete messages shown in the directory viewer. Attachment actions are passed on to
 * AttachmentList.
 */
package com.solviren.client.ui.model;

import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.MessageRecord;
import com.solviren.client.ui.persistent.PersistentDirectory;
import com.solviren.client.ui.view.ComposeMessageFrame;
import com.solviren.client.ui.view.Viewers;
import com.solviren.client.ui.view.ViewersPanel;
import com.solviren.client.ui.view.attachments.AttachmentList;
import com.solviren.client.ui.view.treeviewers.DirectoryViewer;

import java.util.Set;

public class Application {
	private static AccountRecord currentAccount = null;

	/**
	 * Falls back to the first stored account when none is selected, without storing it as current.
	 */
	public static AccountRecord getCurrentAccount() {
		if (currentAccount == null) {
			return getFirstAccount();
		} else {
			return currentAccount;
		}
	}

	public static void setCurrentAccount(AccountRecord newSelectedAccount) {
		currentAccount = newSelectedAccount;
	}

	private static AccountRecord getFirstAccount() {
		return AccountRecord.getFirstAccount();
	}

	/**
	 * The draft is saved into the account's drafts directory before the compose window opens on
	 * it.
	 */
	public static void createNewMessage() {
		AccountRecord account = getCurrentAccount();
		MessageRecord parentMessage = new MessageRecord();
		parentMessage.setFrom(account.getName());
		parentMessage.setParent(account.getDraftsDir());
		parentMessage.save();
		ComposeMessageFrame messageFrame = new ComposeMessageFrame(
				parentMessage);
		messageFrame.setVisible(true);
		System.out.println("new message for account: " + account);
	}

	private static void replyToMessage(MessageRecord selectedMessage) {
		AccountRecord account = getCurrentAccount();
		MessageRecord newMessage = new MessageRecord();
		newMessage.setFrom(account.getName());
		newMessage.setTo(selectedMessage.getFrom());
		// Each reply adds one prefix: replying to "Hi" gives "Re: Hi", and replying to that gives
		// "Re: Re: Hi".
		newMessage.setSubject("Re: " + selectedMessage.getSubject());
		newMessage.setText(selectedMessage.getQuotedMessageText());
		newMessage.setParent(account.getDraftsDir());
		newMessage.save();
		openMessageInEditor(newMessage);
	}

	public static void replyToMessage() {
		MessageRecord selectedMessage = getSelectedMessage();
		if (selectedMessage != null) {
			replyToMessage(selectedMessage);
		}
	}

	/**
	 * Returns null unless an account has been set explicitly and the directory viewer is the one
	 * shown. The first-account fallback does not count here.
	 */
	private static MessageRecord getSelectedMessage() {
		MessageRecord selectedMessage = null;
		if (currentAccount != null) {
			Viewers currentViewer = ViewersPanel.getInstance()
					.getSelectedViewer();
			if (currentViewer != null
					&& currentViewer == Viewers.DIRECTORY_VIEWER) {
				selectedMessage = dirViewer().getSelectedMessage();
			}
		}
		return selectedMessage;
	}

	/**
	 * Applies the same account and viewer checks as getSelectedMessage.
	 */
	public static boolean isMessageSelected() {
		if (currentAccount != null) {
			Viewers currentViewer = ViewersPanel.getInstance()
					.getSelectedViewer();
			if (currentViewer != null
					&& currentViewer == Viewers.DIRECTORY_VIEWER) {
				return dirViewer().isMessageSelected();
			}
		}
		return false;
	}

	public static DirectoryViewer dirViewer() {
		return (DirectoryViewer) Viewers.DIRECTORY_VIEWER.getViewer();
	}

	/**
	 * Messages already in a trash directory are deleted outright. Others move to their own
	 * account's trash and are saved. Afterwards, only the parent directory of the last message
	 * handled and the last trash used are refreshed.
	 */
	public static void deleteCurrentMessage() {
		Set<MessageRecord> selectedMessages = dirViewer()
				.deleteSelectedMessages();
		PersistentDirectory parentDir = null;
		PersistentDirectory trashDir = null;
		for (MessageRecord selectedMessage : selectedMessages) {
			// Null entries in the returned set are skipped.
			if (selectedMessage != null) {
				parentDir = selectedMessage.getParent();
				if (parentDir.isTrashDirecotry()) {
					selectedMessage.deleteObject();
				} else {
					PersistentAccount account = parentDir.getAccount();
					trashDir = account.getTrashDirectory();
					selectedMessage.setParent(trashDir);
					selectedMessage.save();
				}
			}
		}
		if (trashDir != null) {
			trashDir.updateUI();
		}
		if (parentDir != null) {
			parentDir.updateUI();
		}
	}

	public static void openMessage() {
		MessageRecord selectedMessage = getSelectedMessage();
		if (selectedMessage == null) {
			return;
		}
		PersistentDirectory parentDir = selectedMessage.getParent();
		// Only drafts and outbox messages open for editing; any other message is just reported on
		// the console.
		if (parentDir.isDraftsDirecotry() || parentDir.isOutboxDirectory()) {
			openMessageInEditor(selectedMessage);
		} else {
			System.out
					.println("This message should be open in read only frame, it will be done in later versions");
		}
	}

	private static void openMessageInEditor(MessageRecord selectedMessage) {
		ComposeMessageFrame messageFrame = new ComposeMessageFrame(
				selectedMessage);
		messageFrame.activateTextComponent();
		messageFrame.setVisible(true);
	}

	public static void saveOneAttachment() {
		AttachmentList.saveOneSelectedAttachment();
	}

	public static void saveAllAttachments() {
		AttachmentList.saveAllAttachmentsForCurrentList();
	}

	public static void deleteAttachment() {
		AttachmentList.deleteAttachment();
	}
}

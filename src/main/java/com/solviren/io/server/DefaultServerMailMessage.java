package com.solviren.io.server;

import com.solviren.io.protocol.ServerMailMessage;
import com.solviren.io.protocol.messages.MailMessage;

import java.io.File;

/**
 * A message stored for an ID installed on this server, together with the file that keeps it
 * until its owner has received it.
 */
public class DefaultServerMailMessage implements ServerMailMessage {

	private final DefaultServerHandler serverHandler;
	private final MailMessage message;
	final File file;

	DefaultServerMailMessage(DefaultServerHandler serverHandler, MailMessage message, File file) {
		this.serverHandler = serverHandler;
		this.message = message;
		this.file = file;
	}

	@Override
	public MailMessage getMessage() {
		return message;
	}

	/**
	 * Removes the message from its owner's undelivered mail.
	 */
	@Override
	public void markAsSent() {
		serverHandler.markAsSent(this);
	}

}

/*
 * Pairs a server-held mail message with marking it as sent.
 */
package com.solviren.io.protocol;

import com.solviren.io.protocol.messages.MailMessage;

public interface ServerMailMessage {

	MailMessage getMessage();

	void markAsSent();

}

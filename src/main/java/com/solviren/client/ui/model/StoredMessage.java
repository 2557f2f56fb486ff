/*
 * Declares read and write access to a message's subject and body text.
 */
package com.solviren.client.ui.model;

public interface StoredMessage {

	String getSubject();

	void setSubject(String text);

	String getMessage();

	void setMessage(String text);

}

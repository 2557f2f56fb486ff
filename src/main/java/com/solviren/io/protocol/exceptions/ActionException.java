/*
 * Checked exception that stops a protocol's action sequence; the run loops catch it.
 */
package com.solviren.io.protocol.exceptions;

public class ActionException extends Exception {

	public ActionException(String shortDescr, Exception e) {
		super(shortDescr, e);
	}

	public ActionException(String shortDescr) {
		super(shortDescr);
	}

}

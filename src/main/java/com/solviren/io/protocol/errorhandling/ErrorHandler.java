/*
 * Defines a collector of protocol errors that records exceptions or text, reports whether any
 * exist, and can record an error and then throw.
 */
package com.solviren.io.protocol.errorhandling;

public interface ErrorHandler {

	boolean hasErrors();

	void addError(Exception e);
	
	void addError(String shortDescription, String longDescription, Exception e);

	void addError(String shortDescription, String longDescription);
	
	String getErrorsAsString();

	void addAndThrow(String shortDescription, String longDescription);

}

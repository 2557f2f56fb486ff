/*
 * Stores each reported error in one list, wrapped as ErrorException, TextException or TextError
 * depending on the overload used. Renders the errors by joining their toString texts.
 */
package com.solviren.io.protocol.errorhandling.impl;

import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.errorhandling.ProtocolError;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractErrorHandler implements ErrorHandler {

	List<ProtocolError> errors = new ArrayList<ProtocolError>();

	@Override
	public boolean hasErrors() {
		return errors.size() > 0;
	}
	
	@Override
	public void addAndThrow(String shortDescription, String longDescription) {
		// Goes through the overridable addError, so a subclass's logging also runs, then throws an
		// unchecked exception carrying the long text.
		this.addError(shortDescription, longDescription);
		throw new RuntimeException(longDescription);
	}


	@Override
	public void addError(Exception e) {
		errors.add(new ErrorException(e));
	}


	@Override
	public void addError(String shortDescription, String longDescription, Exception e) {
		errors.add(new TextException(shortDescription, longDescription, e));		
	}


	@Override
	public void addError(String shortDescription, String longDescription) {
		errors.add(new TextError(shortDescription, longDescription));		
	}
	
	@Override
	public String getErrorsAsString() {
		// Entries are joined with no separator; with no errors the result is an empty string.
		StringBuffer buffer = new StringBuffer();
		for (ProtocolError err: errors) {
			buffer.append(err.toString());
		}

		return buffer.toString();
	}
	
}

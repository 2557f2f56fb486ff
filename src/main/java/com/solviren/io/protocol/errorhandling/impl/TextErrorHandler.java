/*
 * Keeps the list kept by its parent class and also echoes each error to the console: descriptions
 * go to standard output and exceptions are printed as stack traces.
 */
package com.solviren.io.protocol.errorhandling.impl;

public class TextErrorHandler extends AbstractErrorHandler{


	@Override
	public void addError(Exception e) {
		super.addError(e);
		e.printStackTrace();
	}


	@Override
	public void addError(String shortDescription, String longDescription) {
		super.addError(shortDescription, longDescription);
		// Prints the short text, then the long text, then a blank line.
		System.out.println("" + shortDescription + "\n" + longDescription + "\n");
	}


	@Override
	public void addError(String shortDescription, String longDescription, Exception e) {
		super.addError(shortDescription, longDescription, e);	
		System.out.println("" + shortDescription + "\n" + longDescription + "\n");
		e.printStackTrace();
	}
}

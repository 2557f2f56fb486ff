/*
 * Each instance holds one entry, a debug line or an optional error message with an exception, and
 * log() writes it to log.txt through one PrintWriter shared by all instances, opened for appending
 * when the class loads.
 */
package com.solviren.utils.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogElement {
    String debug;
    String error;
    Exception exception;

    private static PrintWriter out;
    
    static {
    	init();
    }
    
    private static void init() {
    	try {
			out = new PrintWriter(new FileWriter("log.txt", true), true);
		} catch(IOException e) {
			e.printStackTrace();
		}
    }
    
    
    public LogElement(String debug) {
        this.debug = debug;
    }

    public LogElement(Exception e) {
        exception = e;
    }

    public LogElement(String error, Exception e) {
        this.error = error;
        this.exception = e;
    }


    public void log() {
    	try {
	        // Only the one-string constructor sets debug, so both exception constructors take the
	        // exception path.
	        if(debug == null)
	            logException();
	        else
	            logDebug();
	
	        out.flush();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    private void logDebug() {
        out.write(debug + "\n");
    }

    private void logException() {
    	if(error != null)
    		out.write(error + "\n");
        exception.printStackTrace(out);
    }
}

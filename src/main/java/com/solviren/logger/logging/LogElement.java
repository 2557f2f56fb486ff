/*
 * Holds one queued log entry, either a debug line or an exception with an optional message, and
 * writes it to log.txt through one shared PrintWriter opened when the class loads.
 */
package com.solviren.logger.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogElement {

    String debug = null;
    String error = null;
    Exception exception = null;

    private static PrintWriter out;

    static {
        init();
    }

    private static void init() {
        try {
            // Append mode keeps entries across runs. If opening fails, the trace is printed and
            // out stays null.
            out = new PrintWriter(new FileWriter("log.txt", true), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public LogElement(String debug) {
        this.debug = debug;
    }

    public LogElement(Exception e) {
        this.exception = e;
    }

    public LogElement(String error, Exception e) {
        this.error = error;
        this.exception = e;
    }

    public void log() {
        try {
            // A null debug marks an exception entry. PrintWriter autoflushes only on println,
            // printf and format, so write needs the explicit flush, and any exception here is
            // printed rather than thrown.
            if (debug == null) {
                logException();
            } else {
                logDebug();
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logDebug() {
        out.write(debug + "\n");
    }

    private void logException() {
        if (error!=null) {
            out.write(error + "\n");
        }
        exception.printStackTrace(out);
    }
}

package com.solviren.persistence;

/**
 * Thrown when an object can not be loaded. Unchecked, like QueryException.
 */
public class LoadException extends RuntimeException {

    public LoadException(String message) {
        super(message);
    }

    public LoadException(Throwable cause, String message) {
        super(message, cause);
    }
}

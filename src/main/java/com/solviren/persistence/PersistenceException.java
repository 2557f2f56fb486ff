/*
 * Unchecked error carrying only a message, thrown by DBConnection when connecting fails.
 */
package com.solviren.persistence;

/**
 * Unchecked, like QueryException.
 */
public class PersistenceException extends RuntimeException {

    public PersistenceException(String message) {
        super(message);
    }
}

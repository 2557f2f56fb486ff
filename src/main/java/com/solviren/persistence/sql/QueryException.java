/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.solviren.persistence.sql;

public class QueryException extends RuntimeException {

    public QueryException(String string) {
        super(string);
    }
}

package com.solviren.persistence.sql;

/**
 * Iterates the {@link ResultRow}s of a query. next() returns null past the last row.
 */
public interface ResultIterator {

	public boolean hasNext();

	public ResultRow next();
}

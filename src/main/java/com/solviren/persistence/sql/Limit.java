/*
 * Holds a row count and offset for a query, created through newLimit and returned as strings for
 * SQL text.
 */
package com.solviren.persistence.sql;

/**
 * Limit applied to a query.
 */
public class Limit {

	int limit;
	int offset;

	private Limit(int limit, int offset) {
		this.limit = limit;
		this.offset = offset;
	}

	public static Limit newLimit(int limit, int offset) {
		return new Limit(limit, offset);
	}

	public String getLimit() {
		return limit + "";
	}

	public String getOffset() {
		return offset + "";
	}
}

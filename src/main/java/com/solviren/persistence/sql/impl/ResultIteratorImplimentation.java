/*
 * Walks a list of rows already in memory, keeping the index of the next row to return.
 */
package com.solviren.persistence.sql.impl;

import com.solviren.persistence.sql.ResultIterator;
import com.solviren.persistence.sql.ResultRow;

import java.util.List;

/**
 * Iterates rows already read into memory.
 */
public class ResultIteratorImplimentation implements ResultIterator {

	private List<ResultRow> rows;
	private int position = 0;

	public ResultIteratorImplimentation(List<ResultRow> rows) {
		this.rows = rows;
	}

	public boolean hasNext() {
		return position < rows.size();
	}

	public ResultRow next() {
		if (!hasNext())
			return null;
		// Returns the row at position and then advances, so three rows come back as indexes 0, 1
		// and 2, after which hasNext is false.
		return rows.get(position++);
	}
}

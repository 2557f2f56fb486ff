/*
 * Adapts default SQL generation to H2: values go in apostrophes, columns and unique constraints
 * are added by ALTER TABLE, and float and double both become DOUBLE.
 */
package com.solviren.persistence.sql;

public class H2Server extends DefaultSqlServer {

	@Override
	public String formatValue(String value) {
		return surround(value, '\'');
	}

	@Override
	public void addField(String tableName, String fieldName, String fieldType) {
		String sql = "ALTER TABLE " + formatTableName(tableName) + " ADD " + formatField(fieldName)
				+ " " + fieldType + "";

		executeUpdate(sql);
	}

	@Override
	public void addUnique(String tableName, String fieldName) {
		// The constraint name joins the raw names, so table users and field email give usersemail.
		String sql = "ALTER TABLE " + formatTableName(tableName) + " ADD CONSTRAINT " + tableName
				+ fieldName + " UNIQUE(" + formatField(fieldName) + ")";

		executeUpdate(sql);
	}

	@Override
	public String getTypeForFloat() {
		return "DOUBLE";
	}

	@Override
	public String getTypeForDouble() {
		return "DOUBLE";
	}
}

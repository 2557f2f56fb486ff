/*
 * Database dialect interface: queries return a ResultIterator, writes and deletes name a table and
 * take Pair arrays or a BasicCondition, schema methods change tables and fields by name, and the
 * getTypeFor methods give the column type text that fields such as IntField return from getSQLType
 * through SqlUtil.getSqlServer().
 */
package com.solviren.persistence.sql;

import com.solviren.persistence.utils.Pair;

import java.util.Date;

/**
 * The SQL dialect and data access of one database product. SqlUtil uses the implementation named
 * by SQL_SERVER in persistence.cfg.
 */
public interface SqlServer {

	public ResultIterator findAll(String tableName) throws QueryException;

	/**
	 * Same as the overload below with an ordering added; the where pairs are all joined by AND.
	 */
	public ResultIterator findByAnd(String tableName, String[] fields, Pair[] where, String[] orderBy) throws QueryException;

	public ResultIterator findByAnd(String tableName, String[] fields, Pair[] where) throws QueryException;

	public ResultIterator find(String tableName, String[] fields, BasicCondition cond, String[] orderBy) throws QueryException;

	/**
	 * The overload with a Limit; the one above takes no limit.
	 */
	public ResultIterator find(String tableName, String[] fields, BasicCondition cond, String[] orderBy, Limit limit) throws QueryException;

	public long count(String tableName, BasicCondition where);

	public boolean insert(String tableName, Pair[] fields);

	public void update(String tableName, Pair[] setFields, Pair[] conditionFields);

	public void delete(String tableName, Pair[] conditionFields);

	/**
	 * Deletes by a BasicCondition where the overload above takes Pair arrays.
	 */
	public void delete(String tableName, BasicCondition conditionFields);

	public void deleteAll(String tableName);

	public void createTable(String tableName);

	public void dropTable(String tableName);

	public void addField(String tableName, String fieldName, String fieldType);

	public void removeField(String tableName, String fieldName);

	public void updateField(String tableName, String fieldName, String fieldType, String newType);

	public void changeFieldName(String tableName, String oldFieldName, String newFieldName, String fieldType);

	public void addUnique(String tableName, String fieldName);

	public void addIndex(String tableName, String fieldName);

	/**
	 * Creates the types and fields tables.
	 */
	public void deploy();

	public void close();

	public String encode(String str);

	public String decode(String str);

	public String formatField(String fieldName);

	public String formatValue(String value);

	public String dateToString(Date date);

	public Date parseDate(String stringDate);

	/**
	 * size is the string column's length; the other getTypeFor methods take none.
	 */
	public String getTypeForString(int size);

	public String getTypeForText();

	public String getTypeForBlob();

	public String getTypeForBoolean();

	public String getTypeForInt();

	public String getTypeForLong();

	public String getTypeForFloat();

	public String getTypeForDouble();

	public String getTypeForDate();
}

/*
 * Implements SqlServer on top of the JDBC connection from DBConnection: it builds SQL text for
 * selects, inserts, updates, deletes and schema changes, puts double quotes around table and field
 * names, and runs it. Pair arrays and BasicCondition chains become text with ? placeholders, and
 * their values are bound by position in the same order the text was built. Query rows are copied
 * into ResultRow maps before the statement is closed and are returned through
 * ResultIteratorImplimentation. It also maps column kinds to SQL type names and escapes quote
 * characters with a '+' prefix.
 */
package com.solviren.persistence.sql;

import com.solviren.persistence.Config;
import com.solviren.persistence.DBConnection;
import com.solviren.persistence.PersistenceException;
import com.solviren.persistence.sql.impl.ResultIteratorImplimentation;
import com.solviren.persistence.utils.Pair;
import com.solviren.utils.Log;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DefaultSqlServer implements SqlServer {
	
	/**
	 * One pattern serves both parseDate and dateToString, so text written by one can be read back
	 * by the other; a subclass that changes it changes both.
	 */
	protected String dateFormat = "yyyy-MM-dd";

	/**
	 * Read from Config when the instance is built; deploy creates tables under these names.
	 */
	String types = Config.getTypesTableName();
	String fields = Config.getFieldsTableName();
 	
	/**
	 * Null fields and null conditions give "SELECT * FROM" the table with no WHERE, and every
	 * column is copied into each row.
	 */
	public ResultIterator findAll(String tableName) throws QueryException{
		return findByAnd(tableName, null,null);
	}
	/**
	 * Each where pair becomes one "field = ?" joined by AND, and Pair.getValues supplies the
	 * values bound by position to those placeholders.
	 */
	public ResultIterator findByAnd(String tableName,String[] fields,Pair[] where,String[] orderBy) throws QueryException{
		String query = createPreparedSelect(fields, tableName, where,orderBy);
		return executePreparedQuery(query, fields, Pair.getValues(where));
	}
	public ResultIterator findByAnd(String tableName,String[] fields,Pair[] where) throws QueryException{
		return findByAnd(tableName,fields,where,null);
	}

	public ResultIterator find(String tableName,String[] fields,BasicCondition cond,String[] orderBy) throws QueryException{
		return find(tableName,fields,cond,orderBy,null);
	}
	/**
	 * The WHERE text and the bound values both come from the same condition chain, so placeholders
	 * and values line up; a null condition binds nothing.
	 */
	public ResultIterator find(String tableName,String[] fields,BasicCondition cond,String[] orderBy, Limit limit) throws QueryException{
		String query = createPreparedSelect(fields, tableName, cond,orderBy,limit);
		List<String> values;
		if(cond != null)
			 values = cond.prepareValues();
		else
			values = new Vector<String>();
		return executePreparedQuery(query, fields,values);
	}

	/**
	 * A new table has only the isDeleted column; other columns are added later through addField.
	 */
	public void createTable(String tableName) {
		String sql = "CREATE TABLE "+formatTableName(tableName)+"(" +
				" isDeleted varchar(1) NOT NULL default '')";
		executeUpdate(sql);		
	}

	public void dropTable(String tableName) {
		String sql = "DROP TABLE "+formatTableName(tableName);
		executeUpdate(sql);		
	}

	public void addField(String tableName,String fieldName,String fieldType ) {
		String sql = "ALTER TABLE "+formatTableName(tableName)+" ADD ("+ formatField(fieldName) + " "+fieldType+")";
		executeUpdate(sql);	
	}
	public void removeField(String tableName,String fieldName ) {
		String sql = "ALTER TABLE "+formatTableName(tableName)+" DROP COLUMN "+ formatField(fieldName);
		executeUpdate(sql);		
	}
	
	/**
	 * Order matters: the new column must exist before values are copied into it, and the old
	 * column is dropped only after the copy.
	 */
	public void changeFieldName(String tableName,String oldFieldName,String newFieldName,String fieldType) {
		addField(tableName, newFieldName, fieldType);
		String sql = "UPDATE "+formatTableName(tableName)+" SET "+formatField(newFieldName)+" = "+formatField(oldFieldName);
		executeUpdate(sql);
		removeField(tableName, oldFieldName);
	}

	/**
	 * Copies the data into a temporary column of the new type, drops the original, then renames
	 * the temporary column back to the original name through changeFieldName, which copies the
	 * data once more.
	 */
	public void updateField(String tableName, String fieldName,String fieldType,String newType) {
		// Fixed temporary column name; if the table already has a column with this name, addField
		// fails.
		String tempName = "qwertyuiopasdfghjjklzxcvbnnm";
		addField(tableName, tempName, newType);
		String sql = "UPDATE "+formatTableName(tableName)+" SET "+formatField(tempName)+" = "+formatField(fieldName);
		executeUpdate(sql);
		removeField(tableName, fieldName);
		changeFieldName(tableName, tempName, fieldName, newType);
	}
	
	/**
	 * Writes one column name and one ? per pair in the same order, e.g. pairs (a,1),(b,x) give
	 * INSERT INTO "t" ("a", "b") VALUES ( ?, ?), and then binds each pair's second value. Returns
	 * true or throws.
	 */
	public boolean insert(String tableName, Pair[] fields) {
		StringBuffer sb  = new StringBuffer("INSERT INTO ").append(formatTableName(tableName)).append( " (");
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			Pair field = fields[i];
			sb.append(formatField((String)field.getFirst()));
			values.append("?");
			if( i < fields.length - 1){
				sb.append(", ");
				values.append(", ");
			}
		}
		sb.append(") VALUES ( ");
		sb.append(values.toString());
		sb.append(")");
		return executePreparedUpdate(sb.toString(), fields);
	}

	/**
	 * Delete from tableName where field1= value1 And field2=value2 And ..... fieldN=valueN  
	 **/
	public void delete(String tableName, Pair[] conditionFields) {		
		StringBuffer sb = new StringBuffer("DELETE FROM ").append(formatTableName(tableName));
		preparedAppend(sb, "WHERE ", conditionFields, " AND ");  
		// With null conditions preparedAppend adds nothing, so every row is deleted through the
		// plain executeUpdate, which has no array to bind.
		if (conditionFields != null)
			executePreparedUpdate(sb.toString(), conditionFields);
		else
			executeUpdate(sb.toString());
	}
	public void deleteAll(String tableName) {		
		executeUpdate("DELETE FROM "+ formatTableName(tableName));		
	}
	public void delete(String tableName, BasicCondition conditionFields) {		
		StringBuffer sb = new StringBuffer("DELETE FROM ").append(formatTableName(tableName));
		// The WHERE text and the values both come from the same chain; with no condition every row
		// is deleted and nothing is bound.
		if(conditionFields != null)
			sb.append(" WHERE ").append(conditionFields.preparedString());
		List<String> values;
		if(conditionFields != null)
			 values = conditionFields.prepareValues();
		else
			values = new Vector<String>();
		executePreparedUpdate(sb.toString(),values); 
	}
	
	/** 
	 *  update tableName set  setField1 = value1, setField2 = value2 ..... setFieldN = valueN
	 *  WHERE condField1= value1 And condField2=value2 And ..... condFieldN=valueN 
	 **/
	public void update(String tableName, Pair[] setFields,
			Pair[] conditionFields) {		
		
		StringBuffer sb = new StringBuffer("UPDATE ").append(formatTableName(tableName));
		preparedAppend(sb, "SET ", setFields, ", ");
		// SET placeholders come before WHERE placeholders in the text, so the bound array lists
		// set values first. For example, 2 set pairs and 1 condition fill positions 1 and 2 with
		// set values and position 3 with the condition value.
		if (conditionFields != null) {
			preparedAppend(sb, "WHERE ", conditionFields, " AND ");
			Pair[] fields = new Pair[setFields.length+conditionFields.length];
			int i=0;
			for (Pair pair : setFields) {
				fields[i] = pair; i++;
			}
			for (Pair pair : conditionFields) {
				fields[i] = pair; i++;
			}
			executePreparedUpdate(sb.toString(), fields);
		}else
			executePreparedUpdate(sb.toString(), setFields);
	}
	
	/**
	 * Runs raw SQL on a statement closed by try-with-resources and leaves the connection open. Any
	 * SQLException is printed and thrown again as an unchecked PersistenceException, so the return
	 * value is true whenever the method returns.
	 */
	public static boolean executeUpdate (String sql){
		try (Statement st = DBConnection.getConnection().createStatement()) {
			st.executeUpdate(sql);
			return true;
			
		} catch (SQLException e) {			System.out.println("ERROR during execution of "+sql);
			e.printStackTrace();
			throw new PersistenceException("ERROR during execution of "+sql +" exception:"+ e.getMessage());
		}
	}

	/**
	 * Binds each pair's second value from position 1 upward, using setBlob for Blob values and
	 * setObject for everything else.
	 */
	public static boolean executePreparedUpdate (String sql,Pair[] fields){
		try (PreparedStatement st = DBConnection.getConnection().prepareStatement(sql)) {
			int i = 1;
			for (Pair field : fields){
				Object value = field.getSecond();
				if(value instanceof Blob)
					st.setBlob(i, (Blob)value);
				else 
					st.setObject(i, field.getSecond());
				i++;
			}
			
			
			st.executeUpdate();
			return true;
			
		} catch (SQLException e) {			System.out.println("ERROR during execution of "+sql);
			e.printStackTrace();
			throw new PersistenceException("ERROR during execution of "+sql +" exception:"+ e.getMessage());
		}
	}

	public String getTypeForDate() {
		return "DATE";
	}

	/**
	 * Never returns null: null input, the literal text "null" and text that cannot be parsed all
	 * give the current time, and the parse failure is logged.
	 */
	public Date parseDate(String stringDate) {
		if(stringDate == null || "null".equals(stringDate))
			return new Date();
		try {
			return new java.text.SimpleDateFormat(dateFormat).parse(stringDate);
		} catch (java.text.ParseException e) {
			Log.error("was unable to parse Date " + stringDate,e); 
			return new Date();
		}
	}
	
	public String dateToString(java.util.Date date) {
		// Each call builds its own formatter, so no SimpleDateFormat instance is shared between
		// calls.
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(dateFormat);
		return formatter.format(date);
	}	
	
	
	/**
	 * E.g. a size of 50 gives VARCHAR(50); booleans use size 1.
	 */
	public String getTypeForString(int size){
		return "VARCHAR("+size+")";
	}
	
	public String getTypeForText() {
		return "VARCHAR";
	}
	
	public String getTypeForBlob() {
		return "BLOB";
	}

	public String getTypeForBoolean() {
		return getTypeForString(1);
	}

	public String getTypeForInt() {
		return "INT";
	}
	public String getTypeForLong() {
		return "BIGINT";
	}
	
	public String getTypeForAutoincrementInt() {
		return "INT IDENTITY";
	}

	/**
	 * E.g. (25, 3) gives FIXED(25, 3), which both float and double use.
	 */
	public String getTypeForNumber(int decimalSize,int floatSize) {
		return "FIXED("+decimalSize+", "+floatSize+")";
	}

	/**
	 * Values, fields and table names are all wrapped in double quotes with their contents
	 * unchanged, so name becomes "name".
	 */
	public String formatValue(String value) {
		return surround(value,'"');
	}
	public String formatField(String fieldName) {
		return surround(fieldName,'"');
	}
	public String formatTableName(String tableName) {
		return surround(tableName,'"');
	}

	/**
	 * A null value turns into the quoted text "null". An Integer is written bare and anything else
	 * quoted, e.g. age and 5 give "age"=5, while name and Bob give "name"="Bob".
	 */
	protected String formatFieldEquals(String fieldName,Object value ) {
		StringBuffer sb  = new StringBuffer();
		if(value == null)
			value = "null";
		sb.append(formatField(fieldName));
		sb.append("=");
		if(value instanceof Integer)
			sb.append(value.toString());
		else 
			sb.append(formatValue(value.toString()));
		return sb.toString();
	}	
	
	protected String formatPreparedFieldEquals(String fieldName ) {
		StringBuffer sb  = new StringBuffer();
		sb.append(formatField(fieldName));
		sb.append("= ?");
		return sb.toString();
	}
	
	protected String surround(String s,char surroundChar ) {
		StringBuffer sb  = new StringBuffer();
		sb.append(surroundChar).append(s).append(surroundChar);
		return sb.toString();
	}	

	protected ResultSet executePreparedQuery(String query, List<String> values) throws SQLException{
		PreparedStatement st = DBConnection.getConnection().prepareStatement(query);
		int j = 1;
		// Every value is bound as a string, starting at index 1. The statement stays open; callers
		// reach and close it through the ResultSet. A failed query closes it here.
		for(String val : values){
			st.setString(j, val);
			j++;
		}
		
		try {
			return st.executeQuery();
		} catch (SQLException e) {
			st.close();
			throw e;
		}
	}
	
	/**
	 * Returns the number of affected rows; the statement is closed on both success and failure.
	 */
	protected int executePreparedUpdate(String query, List<String> values) {
		try (PreparedStatement st = DBConnection.getConnection().prepareStatement(query)) {
			int j = 1;
			for(String val : values){
				st.setString(j, val);
				j++;
			}
			return st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new PersistenceException("ERROR during execution of "+query +" exception:"+ e.getMessage());
		}
		
	}	
	
	/**
	 * Both query paths that read results, executePreparedQuery with field names and count, go
	 * through this method, so a subclass can override it to change how the query is run; here it
	 * only delegates.
	 */
	protected ResultSet safelyExecuteQuery(String query, List<String> values) throws SQLException {
		return executePreparedQuery(query, values);
	}

	/**
	 * Every row is copied into a map before the finally block closes the statement, because
	 * closing the statement also closes its ResultSet, and the returned iterator must not depend
	 * on it.
	 */
	private ResultIterator executePreparedQuery(String query,String[] fields, List<String> values) throws QueryException {
		List rows = new ArrayList();
		ResultSet rset= null;
		
		Statement st = null;
		try {
			rset = safelyExecuteQuery(query, values);

			st = rset.getStatement();
			ResultSetMetaData metaData = rset.getMetaData();
			if (fields == null) {
				// A select-all query reads every column, under its name in the result.
				fields = new String[metaData.getColumnCount()];
				for (int i = 0; i < fields.length; i++)
					fields[i] = metaData.getColumnName(i + 1);
			}
			while (rset.next()) {
				// one row: field name -> column value
				Map map = new HashMap();
				for (int i = 0; i < fields.length; i++) {
					String field = fields[i];
					// Columns are looked up by name for every row; a requested field missing from
					// the result raises SQLException, which becomes a QueryException.
					int columnIndex = rset.findColumn(field);
					switch (metaData.getColumnType(columnIndex)) {
						case Types.BLOB:
						case Types.LONGVARBINARY:
							map.put(field, rset.getBlob(columnIndex));
							break;
						default:
							map.put(field, rset.getObject(columnIndex)	);
					}
					
				}
				rows.add(new ResultRow(map));
			}
		} catch (SQLException e) {
			// Errors reporting a missing Types table are not printed, but every SQLException is
			// still thrown as a QueryException.
			if(!e.getMessage().equals("Table not found in statement [SELECT  ClassID, ClassName, TableName FROM Types]") && 
				!e.getMessage().startsWith("Table Types not found")){
				System.out.println(" exception for query: "+ query);
				e.printStackTrace();
			}
			throw new QueryException( e.getMessage());
		}finally{
			if(st != null)
				try {
					st.close();
				} catch (SQLException e) {
					throw new QueryException( e.getMessage());
				}
		}

		return new ResultIteratorImplimentation(rows);
	}	
	
	/**
	 * Each where pair adds "field = ? " followed by " AND ", and the final five characters remove
	 * the last " AND ", so one pair leaves WHERE "a" = ?. orderBy entries are quoted whole as
	 * field names.
	 */
	private String createPreparedSelect(String[] fields, String tableName, Pair[] where,String[] orderBy) {
		StringBuffer sb = new StringBuffer("SELECT ");
		if (fields == null)
			sb.append("*");
		else
			append(sb, "",fields, ", ");
		sb.append(" FROM ");
		sb.append(formatTableName(tableName));
		if (where != null){
			sb.append(" WHERE ");
			for (Pair pair : where) {
				sb.append(formatField((String)pair.getFirst())).append(" = ? ");
				sb.append(" AND ");
			}
			//delete last "AND"
			sb.delete(sb.length()-5, sb.length());
		}
		append(sb, "ORDER BY  ",orderBy,", ");
		return sb.toString();		
	}

	/**
	 * Unlike the Pair version, ORDER BY goes through appendOrder, so directions are kept, and
	 * LIMIT/OFFSET is added last.
	 */
	private String createPreparedSelect(String[] fields,String tableName, BasicCondition where,String[] orderBy, Limit limit) {
		StringBuffer sb = new StringBuffer("SELECT ");
		if(fields == null)
			sb.append("*");
		else
			append(sb, "", fields,", ");
		sb.append(" FROM ");
		sb.append(formatTableName(tableName));
		if(where != null)
			sb.append(" WHERE ").append(where.preparedString());
		appendOrder(sb, orderBy);
		if(limit != null)
			addLimit(sb,limit);
		return sb.toString();		
	}

	/**
	 * An entry ending in ASC or DESC is split at spaces: "name DESC" becomes "name" in quotes
	 * followed by DESC. Any other entry is quoted as a whole field name.
	 */
	private void appendOrder(StringBuffer sb, String[] orderBy) {
		if(orderBy != null){
			sb.append(" ORDER BY ");
			String fieldName,ascDesc;
			for (int i=0; i< orderBy.length;i++ ) {
				fieldName = "";
				ascDesc = "";
				if(orderBy[i].endsWith("DESC") || orderBy[i].endsWith("ASC")){
					String[] split = orderBy[i].split(" ");
					fieldName = split[0];
					ascDesc = " "+split[1];
				}else
					fieldName = orderBy[i];
				sb.append(formatField(fieldName));
				sb.append(ascDesc);
				if(i+1 < orderBy.length)
					sb.append(", ");
			}
		}
		
	}

	/**
	 * E.g. a limit of 10 and an offset of 20 give " LIMIT 10 OFFSET  20".
	 */
	private void addLimit(StringBuffer sb, Limit limit) {
		sb.append(" LIMIT ").append(limit.getLimit()).append(" OFFSET  ").append(limit.getOffset() );
		
	}

	/**
	 * Unlike createPreparedSelect, the condition is written through toString, so no placeholders
	 * are used, and the table name is added without quotes.
	 */
	private String prepareSelect(String[] fields,String tableName, BasicCondition where,String[] orderBy) {
		StringBuffer sb = new StringBuffer("SELECT ");
		if(fields == null)
			sb.append("*");
		else
			append(sb, "", fields,", ");
		sb.append(" FROM ");
		sb.append(tableName);
		if(where != null)
			sb.append(" WHERE ").append(where.toString());
		append(sb, "ORDER BY  ",orderBy,", ");
		return sb.toString();
	}
	
	
	
	/**
	 * Creates the types table (ClassID, ClassName, TableName) and the fields table (TypeID1,
	 * FieldName, FieldType) one statement at a time; if any statement throws, the statements
	 * before it stay applied.
	 */
	public void deploy() {
		executeUpdate("CREATE TABLE "+formatTableName(types) +" ("+formatField("ClassID")+" INT IDENTITY)");
		executeUpdate("ALTER TABLE "+ formatTableName(types)+" ADD COLUMN " + formatField("ClassName") + " VARCHAR(200)");
		executeUpdate("ALTER TABLE "+ formatTableName(types)+" ADD COLUMN " + formatField("TableName") + " VARCHAR(50)");
		
		executeUpdate("CREATE TABLE "+formatTableName(fields) +" ("+formatField("TypeID1")+" INT NOT NULL)");
		executeUpdate("ALTER TABLE "+ formatTableName(fields)+" ADD COLUMN " + formatField("FieldName") + " VARCHAR(200)");
		executeUpdate("ALTER TABLE "+ formatTableName(fields)+" ADD COLUMN " + formatField("FieldType") + " VARCHAR(200)");		
	}
	public String getAutoincrementSyntax() {
		return "IDENTITY";
	}
	
	/**
	 * A null array appends nothing. Strings are quoted as fields, and Pairs are written inline as
	 * field=value through formatFieldEquals. Any other element throws PersistenceException.
	 */
	private void append (StringBuffer sb,String keyword,Object[] array,String delimiter){
		if(array != null){
			sb.append(" ");
			sb.append(keyword);
			for(int i =0; i < array.length;i++){
				Object o = array[i];
				if(o instanceof String){
					String s = (String) o;
					sb.append( formatField(s));
				}
				else if(o instanceof Pair){
					Pair pair = (Pair) o;
					sb.append(formatFieldEquals((String)pair.getFirst(), pair.getSecond()));
				}
				else{
					throw new PersistenceException("Unable to cast object "+o+" i= "+i);
				}
				if(i+1 < array.length)
					sb.append(delimiter); 	
			}
		}		
	}
	/**
	 * Like append, but every element that is not a String is cast to Pair and written as "field=
	 * ?", e.g. two SET pairs give SET "a"= ?, "b"= ?.
	 */
	private void preparedAppend (StringBuffer sb,String keyword,Object[] array,String delimiter){
		if(array != null){
			sb.append(" ");
			sb.append(keyword);
			for(int i =0; i < array.length;i++){
				Object o = array[i];
				if(o instanceof String){
					String s = (String) o;
					sb.append( formatField(s));
				}
				else{
					Pair pair = (Pair) o;
					sb.append(formatPreparedFieldEquals((String)pair.getFirst()));
				}
				if(i+1 < array.length)
					sb.append(delimiter); 	
			}
		}		
	}
	/**
	 * Closes the shared connection through DBConnection, which affects every caller using it.
	 */
	public void close() {
		DBConnection.closeConnection();
	}


	/**
	 * Built once in the static block below: encodingMap sends + to ++, ' to +q and " to +d, and
	 * decodingMap sends each letter after '+' back to its original character.
	 */
	static Map<String, String> convertionCharset = new HashMap<String, String>();
	static Map<String, String> encodingMap = new HashMap<String, String>();
	static Map<Character, Character> decodingMap = new HashMap<Character, Character>();
	
	final static String[] target = {"+", "'", "\""};
	final static String[] replace = {"+", "q", "d"};  
	
	
	static {
		for (int i = 0; i < target.length; i++) {
			convertionCharset.put(target[i], replace[i]);
		}
		for (String key : target) {
			encodingMap.put(key, "+"+convertionCharset.get(key));
		}
		for (String key : convertionCharset.keySet()) {
			decodingMap.put(convertionCharset.get(key).charAt(0), key.charAt(0));
		}
	}
	/**
	 * Recoding string in order to get rid of ' and "
	 **/
	public String encode(String str){
		// "+" is replaced first, so the pluses added by the later replacements are not doubled
		// again, e.g. it's becomes it+qs and a+b becomes a++b.
		for (String key : target) {
			str = str.replace(key, encodingMap.get(key));  
		}
		return str;	
	}
	/**
	 * Producing initial representation of string.
	 **/
	public String decode(String str){		
		StringBuffer dest = new StringBuffer();
		StringBuffer source = new StringBuffer(str);
		char chr;
		int length = source.length();
		for (int i = 0; i < length; i++) {
			chr = source.charAt(i);
			try {
				// On '+' the next character is read and mapped back, e.g. it+qs becomes it's. If
				// the next character has no mapping, unboxing the null from the map throws, the
				// '+' is written out, and the character after it is kept as it is.
				if(chr == '+'){
					chr = source.charAt(++i);
					chr = decodingMap.get(chr);
				}
			} catch (NullPointerException e) {
				dest.append(source.charAt(i-1));
			}
			
			dest.append(chr);
		}
		
		return dest.toString();
	}

	/**
	 * Uses one plain statement and throws PersistenceException if the database rejects it.
	 */
	public void addUnique(String tableName, String fieldName ) {
		String sql = "ALTER TABLE "+formatTableName(tableName)+
			" ADD UNIQUE ("+ formatField(fieldName)+")";
		executeUpdate(sql);		
	}
	
	/**
	 * The index takes the quoted field name as its own name.
	 */
	public void addIndex(String tableName, String fieldName ) {
		executeUpdate( "CREATE INDEX "+ formatField(fieldName) +" ON "+formatTableName(tableName)+
			" ( "+formatField(fieldName) +" ) ");		
	}
	
	/**
	 * Returns the first column of the first row. If the result has no rows the method returns 0,
	 * and in every case the statement is closed in finally, including after the early return.
	 */
	public long count(String tableName, BasicCondition where) {
		StringBuffer query = new StringBuffer("SELECT count(*) FROM ");
		query.append(formatTableName(tableName));
		if(where != null)
			query.append(" WHERE ").append(where.preparedString());
		List<String> values;
		if(where != null)
			 values = where.prepareValues();
		else
			values = new Vector<String>();
		
		ResultSet rset= null;
		Statement st = null;
		
		try {
			rset = safelyExecuteQuery(query.toString(), values);
			st = rset.getStatement();
			if (rset.next())
				return rset.getLong(1);
				
			st.close();
		} catch (SQLException e) {
			if(!e.getMessage().equals("Table not found in statement [SELECT  ClassID, ClassName, TableName FROM Types]")){
				System.out.println(" exception for query: "+ query);
				e.printStackTrace();
			}
			throw new QueryException( e.getMessage());
		}finally{
			if(st != null)
				try {
					st.close();
				} catch (SQLException e) {
					throw new QueryException( e.getMessage());
				}
		}
		return 0;
	}

	/**
	 * Float and double both map to FIXED(25, 3).
	 */
	public String getTypeForFloat() {
		return getTypeForNumber(25, 3);
	}
	
	public String getTypeForDouble() {
		return getTypeForNumber(25, 3);
	}
	
}

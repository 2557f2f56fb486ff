/*
 * Stores a reference to another persistent object as its ID string, using the marker "null_id"
 * both as the empty reference and as the default. loadObject returns null for that marker and
 * otherwise loads the object by ID. The column is a string type sized 40, matching the ID column
 * SQL.createTable makes.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.sql.SqlUtil;

public class IDField extends Field {
	public final static String null_id = "null_id";
	static  int    size = 40;
	
	public IDField(){
        super();
        setDefaultValue(null_id);
    }

	public IDField(String defaultValue){
		super();
		setDefaultValue(defaultValue);
	}

	public String getSQLType() {
        return getIdSqlType();	
	}
	
	public static String getIdSqlType(){
		return SqlUtil.getSqlServer().getTypeForString(size);
	}
	
	public DBPersistentObject loadObject(){
		if (getValue().equals(null_id)) return null;
		return DBPersistentObject.loadObject(getValue());
	}

	public boolean isNull() {
		if (getValue().equals(null_id)) return true;
		return false;
	}
    
}

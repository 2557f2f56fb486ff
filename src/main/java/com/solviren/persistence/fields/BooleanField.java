/*
 * Keeps a boolean as the text "0" or "1". Every string passes through validateBoolean, which maps
 * "true" and "false" to "1" and "0" and replaces anything else with "0" after logging an error, so
 * the stored value stays in that pair.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;
import com.solviren.utils.Log;

/**
 * Field holding a boolean, stored as "0" or "1"
 */
public class BooleanField extends Field {
	protected boolean defaultValue = true;
    public BooleanField() {
        setValue("0");
    }

    public BooleanField(String value) {
        super();
        setValue(value);
    }

    public BooleanField(boolean value){
        super();
        // setDefaultValue bypasses setValue, but booleanValue has already normalised the text,
        // e.g. true gives "1" as both default and value.
        setDefaultValue(booleanValue(value));
    }

    public String getSQLType() {
        return SqlUtil.getSqlServer().getTypeForBoolean();
    }

	@Override
    public void setValue(String value){
		value = validateBoolean(value);
		super.setValue(value);
	}

	private static String validateBoolean(String value) {
		// Matching is exact and case-sensitive, so "TRUE" becomes "0"; a null value throws
		// NullPointerException at the first equals.
		if (value.equals("false")) value = "0";
		if (value.equals("true")) value = "1";
		if (!(value.equals("0") || value.equals("1"))){
			Log.error(" bad value for BooleanField " + value);
			value =  "0";
		}
		return value;
	}
	
	public static String booleanValue(boolean booleanValue){
		return validateBoolean(String.valueOf(booleanValue));
	}

	public void setValue(boolean value) {
		setValue(booleanValue(value));
	}

	public boolean getBooleanValue() {
		boolean retValue;
		// Any value other than "0" reads as true.
		if (getValue().equals("0")) {
			retValue = false;
		}else{
			retValue = true;
		}
	    return retValue; 
	}
}

/*
 * Keeps a long as text with one LongValidator, defaulting to "0"; the long constructor runs that
 * setup first and then replaces the default, e.g. 42 gives "42" as default and value.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.validators.LongValidator;

public class LongField extends Field {
	public LongField(long n) {
		this();
		setDefaultValue(String.valueOf(n));
	}
	public LongField() {
		super();
		setDefaultValue("0");
		clearValidators();
		addValidator(new LongValidator());
	}
	public long getLongValue() {
		return Long.parseLong(getValue());
	}
	public void setLongValue(long value){
		setValue(String.valueOf(value));
	}
	public String getSQLType() {
		return SqlUtil.getSqlServer().getTypeForLong();
	}
}

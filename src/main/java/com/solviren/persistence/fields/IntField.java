/*
 * Field keeping an int as its decimal string, defaulting to "0" and checked by an IntValidator.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.validators.IntValidator;

public class IntField extends Field {
	public IntField(int n) {
		// Runs the no-argument constructor first so the validator is added, then replaces "0" with
		// n.
		this();
		setDefaultValue(String.valueOf(n));
	}
	public IntField() {
		super();
		setDefaultValue("0");
		addValidator(new IntValidator());
	}
	public int getIntValue() {
		return Integer.parseInt(getValue());
	}
	public void setIntValue(int value){
		setValue(String.valueOf(value));
	}
	public String getSQLType() {
		return SqlUtil.getSqlServer().getTypeForInt();
	}
}

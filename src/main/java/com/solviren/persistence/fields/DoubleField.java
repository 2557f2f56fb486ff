/*
 * Keeps a double as text, starting at "0" with a DoubleValidator; getDoubleValue parses the
 * current text on every call, so text that fails validation throws NumberFormatException there.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.validators.DoubleValidator;

public class DoubleField extends Field {

    public DoubleField() {
        super();
        setValue("0");
        addValidator(new DoubleValidator());
    }
    
    public DoubleField(double n){
    	this();
    	// E.g. 2.5 makes "2.5" both the default and the current value.
    	setDefaultValue(n + "");
    }
    public String getSQLType() {
        return SqlUtil.getSqlServer().getTypeForDouble();
    }

    public double getDoubleValue() {
        return Double.parseDouble(getValue());
    }

    public void setDoubleValue(double newValue) {
        setValue(newValue + "");
    }
}

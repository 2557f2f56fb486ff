/*
 * Keeps a float as text, starting at "0" with a FloatValidator, and parses the current text on
 * each read.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.validators.FloatValidator;

public class FloatField extends Field {
    public FloatField() {
        super();
        setValue("0");
        addValidator(new FloatValidator());
    }
    
    public FloatField(float n){
    	this();
    	// Sets only the value, leaving no default, so isSetDefaultValue stays false after this
    	// constructor.
    	setValue(n + "");
    }

    public String getSQLType() {
        return SqlUtil.getSqlServer().getTypeForFloat();
    }

    public float getFloatValue() {
        return Float.parseFloat(getValue());
    }
}

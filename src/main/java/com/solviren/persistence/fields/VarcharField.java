/*
 * Bounded string column whose SQL type and maximum length both come from size; each constructor
 * chains to the size constructor, so each adds a SizeValidator from 0 to size.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.validators.SizeValidator;

public class VarcharField extends Field {
    int size;
    protected int cols;
    protected int rows;
    
	public VarcharField(int size) {
        super();
        this.size = size;
        addValidator(new SizeValidator(0, size));
        // Starts at "" with no default; length is checked only when validate runs, not on set.
        setValue("");
	}
	
	public VarcharField(int size, String defaultValue) {
		this(size);
        setDefaultValue(defaultValue);
    }
	
	public VarcharField(int size, int cols, int rows) {
		this(size);
        this.cols = cols;
        this.rows = rows;
    }
	
    public VarcharField(String value, int size) {
    	this(size);
        // Note the argument order: this form takes the value first and sets no default, while
        // (size, defaultValue) sets both.
        setValue(value);
    }

    public String getSQLType() {
        return SqlUtil.getSqlServer().getTypeForString(size);
    }
	public int getMaxLength() {
		return size;
	}

}

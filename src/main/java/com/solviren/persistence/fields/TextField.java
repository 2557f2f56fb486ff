/*
 * Unbounded text column whose SQL type comes from the server; cols and rows are stored but not
 * read by this class.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;

public class TextField extends Field {
    protected int cols;
    protected int rows;
    
    public TextField(String defaultValue) {
        super();
        setDefaultValue(defaultValue);
    }
    
    public TextField() {
        this("");
    }

    public TextField(int cols, int rows) {
        // This constructor sets neither value nor default, so getValue returns null until a value
        // is set.
        this.cols = cols;
        this.rows = rows;
    }

    public String getSQLType() {
        return SqlUtil.getSqlServer().getTypeForText();
    }
}

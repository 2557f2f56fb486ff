/*
 * Keeps a java.util.Date and converts to and from text only through the current SQL server's
 * parseDate and dateToString, so the string value is always derived from date rather than stored
 * in the base class. The no-argument constructor starts at the current time and sets no default.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.fields.interfaces.DateContainer;
import com.solviren.persistence.sql.SqlUtil;

import java.util.Date;

public class DateField extends Field implements DateContainer {
    protected Date date;

    public DateField() {
        date = new java.util.Date();
    }

    public DateField(Date date) {
        this.date = date;
        // Sets the default to the formatted date, so isSetDefaultValue is true only for this
        // constructor.
        setDefaultValue(DateField.dateValue(date));
    }

    public void setValue(String s) {
    	date = SqlUtil.getSqlServer().parseDate(s); 
    }

    public String getValue() {
        return DateField.dateValue(date);
    }

    public String getSQLType() {
        return SqlUtil.getSqlServer().getTypeForDate();
    }

    public Date getDate() {
        return date;
    }
    public void setDate(Date newDate) { 
        this.date = newDate; 
    }

    public static String dateValue(Date date){
        return SqlUtil.getSqlServer().dateToString(date);
    }
}

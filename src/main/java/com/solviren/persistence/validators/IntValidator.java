/*
 * Accepts a field whose value parses as an int; "2147483648" overflows and fails, and a null value
 * also fails through NumberFormatException.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;

public class IntValidator implements Validator {
    public boolean validate(Field f) {
        try {
            Integer.parseInt(f.getValue());
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    public String getErrorMessage() { return "Not an integer"; }
}

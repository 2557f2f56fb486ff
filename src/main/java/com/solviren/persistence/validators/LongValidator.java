/*
 * Accepts a field whose value parses as a long; null or unparsable text, including overflow, fails
 * after printing a stack trace.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;

public class LongValidator implements Validator {
    public boolean validate(Field f) {
        try {
            Long.parseLong(f.getValue());
            return true;
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getErrorMessage() { return "Not an long"; }
}

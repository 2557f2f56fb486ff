/*
 * Accepts a field whose value parses as a double, such as "1e3" or "NaN", and rejects null or
 * unparsable text.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;

public class DoubleValidator implements Validator {
    public boolean validate(Field f) {
        if (f.getValue() == null) return false;
        try {
            Double.parseDouble(f.getValue());
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    public String getErrorMessage() { return "Not a double number"; }
}

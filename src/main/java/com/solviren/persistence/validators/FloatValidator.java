/*
 * Accepts a field whose value parses as a float and rejects null or unparsable text; out-of-range
 * text such as "1e50" parses to infinity and passes.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;

public class FloatValidator implements Validator {
    public boolean validate(Field f) {
        if (f.getValue() == null) return false;
        try {
            Float.parseFloat(f.getValue());
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    public String getErrorMessage() { return "Not a float number"; }
}

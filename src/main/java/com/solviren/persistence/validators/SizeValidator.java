/*
 * Checks a field's text length against inclusive minimum and maximum bounds, where a bound of zero
 * or less is ignored; a null value passes.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;

public class SizeValidator implements Validator {
    private int minSize = 0;
    private int maxSize = 0;
    private String errorMessage;

    public SizeValidator(int minSize, int maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    public boolean validate(Field f) {
        String value = f.getValue();
        if (value == null) return true;

        int length = value.length();

        if (minSize > 0 && length < minSize) {
            errorMessage = "Minimum size is " + minSize;
            return false;
        }

        // With bounds 2 and 5, "abcdef" has length 6 and fails with "Maximum size is 5".
        if (maxSize > 0 && length > maxSize) {
            errorMessage = "Maximum size is " + maxSize;
            return false;
        }

        return true;
    }

    /**
     * Null before any failure, and a later success does not clear it.
     */
    public String getErrorMessage() { return errorMessage; }
}

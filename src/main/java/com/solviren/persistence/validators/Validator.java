/*
 * One check on a Field, paired with its error message.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;

public interface Validator {

    public boolean validate(Field f);

    public String getErrorMessage();
}

/*
 * Accepts a VarcharField whose value has more than three characters, so "Anna" passes and "Bob"
 * fails; any other Field type causes a ClassCastException, and each call prints to standard
 * output.
 */
package com.solviren.persistence.validators;

import com.solviren.persistence.fields.Field;
import com.solviren.persistence.fields.VarcharField;

public class NameValidator implements Validator {
    public boolean validate(Field f) {
        System.out.println("Validating...");
        VarcharField nameField = (VarcharField) f;
        String name = nameField.getValue();
        System.out.println("Validating:" + name);

        if (name == null || name.length() <= 3) return false;

        return true;
    }

    public String getErrorMessage() { return "Name was not specified"; }
}

package com.solviren.persistence.sql;

import java.util.Map;

/**
 * <b>ResultRow</b> is returned from {@link ResultIterator}. It encapsulates the data of one row and allows easy access
 * to the data. The access methods can access data by fields' names.
 */
public class ResultRow {

    private Map map;

    public ResultRow(Map map) {
        this.map = map;
    }

    /**
     * Receives an object from the row.
     *
     * @param fieldName The name of the field to be returned.
     * @return null for null fields. Object must be cast by the caller.
     */
    public Object getObject(String fieldName) {
        return map.get(fieldName);
    }

    /**
     * Receives an string from the row. If the field is not a string,
     * {@link Object#toString()} is called.
     *
     * @param fieldName The name of the field to be returned.
     * @return the string "null" for null fields.
     */
    public String getString(String fieldName) {
        Object object = getObject(fieldName);
        if (object == null) {
            // A null field yields the text "null", so it reads the same as a stored string "null".
            object = "null";
        }
        if (!(object instanceof String)) {
            object = object.toString();
        }
        return (String) object;
    }

    /**
     * Receives an integer from the row. If the field is not an Number, -1 is
     * returned.
     *
     * @param fieldName The name of the field to be returned.
     * @return -1 for null and non number fields.
     */
    public int getInt(String fieldName) {
        Object value = getObject(fieldName);
        if (value instanceof Number) {
            // intValue drops any fraction, so 2.9 gives 2. A large long wraps around.
            return (((Number) value).intValue());
        } else {
            // A stored -1 looks the same as a missing, null or non-number field; getObject or
            // hasField can tell them apart.
            return (-1);
        }
    }

    /**
     * Receives a double from the row. If the field is not a Number, -1 is
     * returned.
     *
     * @param fieldName The name of the field to be returned.
     * @return -1 for null and non number fields.
     */
    public double getDouble(String fieldName) {
        Object value = getObject(fieldName);
        if (value instanceof Number) {
            return (((Number) value).doubleValue());
        } else {
            // The same -1.0 ambiguity applies here as in getInt.
            return (-1.0);
        }
    }

    /**
     * Returns the <b>ResultRow</b> as string.
     */
    public String toString() {
        return ("data = " + map);
    }

    public boolean hasField(String fieldName) {
        // True also when the field is present with a null value.
        return map.containsKey(fieldName);
    }
}

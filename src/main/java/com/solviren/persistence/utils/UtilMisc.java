/*
 * Builds Pair arrays from one to six name/value arguments, keeping argument order, so callers can
 * write conditions inline for Pair.showPairs or Pair.getValues.
 */
package com.solviren.persistence.utils;

public class UtilMisc {
    /**
     * Each overload wraps its arguments in new Pair objects; toPair("id", 7) yields a one-element
     * array whose entry prints as "id = 7".
     */
    public static Pair[] toPair(String name1, Object value1) {
        return new Pair[] { new Pair(name1, value1) };
    }
    /**
     * toPair("id", 7, "name", "x") gives an array that Pair.showPairs renders as "id = 7 AND name
     * = x" and Pair.getValues turns into ["7", "x"].
     */
    public static Pair[] toPair(String name1, Object value1, String name2, Object value2) {
        return new Pair[] { new Pair(name1, value1), new Pair(name2, value2) };
    }
    public static Pair[] toPair(String name1, Object value1, String name2, Object value2, String name3, Object value3) {
        return new Pair[] { new Pair(name1, value1), new Pair(name2, value2), new Pair(name3, value3) };
    }
    public static Pair[] toPair(String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4) {
        return new Pair[] { new Pair(name1, value1), new Pair(name2, value2), new Pair(name3, value3), new Pair(name4, value4) };
    }
    public static Pair[] toPair(String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4, String name5, Object value5) {
        return new Pair[] { new Pair(name1, value1), new Pair(name2, value2), new Pair(name3, value3), new Pair(name4, value4), new Pair(name5, value5) };
    }
    public static Pair[] toPair(String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4, String name5, Object value5, String name6, Object value6) {
        return new Pair[] { new Pair(name1, value1), new Pair(name2, value2), new Pair(name3, value3), new Pair(name4, value4), new Pair(name5, value5), new Pair(name6, value6) };
    }
}

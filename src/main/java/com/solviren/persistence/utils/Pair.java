/*
 * Holds two objects as a pair and offers helpers that join pairs into " AND "-separated text or
 * collect their second members as strings.
 */
package com.solviren.persistence.utils;

import java.util.List;
import java.util.Vector;

public class Pair {
    private Object first;
    private Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() { return first; }
    public Object getSecond() { return second; }

    public String toString() {
        return first + " = " + second;
    }

    /**
     * Pairs (a,1) and (b,2) give "a = 1 AND b = 2"; an empty array gives an empty string, while a
     * null array, unlike in getValues, is not handled.
     */
    public static String showPairs(Pair[] pairs) {
        String retVal = "";
        boolean firstTime = true;
        for(Pair pair : pairs) {
            if (firstTime) {
                firstTime = false;
            } else {
                retVal += " AND ";
            }

            retVal += pair.toString();
        }
        return retVal;
    }

    public static List<String> getValues(Pair[] where) {
        List<String> values = new Vector<String>();
        if (where != null) {
            for(Pair pair : where) {
                // A null second member becomes the text "null".
                values.add("" + pair.getSecond());
            }
        }
        return values;
    }
}

/*
 * Chains query conditions through parent links: AND and OR store the operator on this link and
 * return a new Condition pointing back here, and preparedString and prepareValues walk up to the
 * root.
 */
package com.solviren.persistence.sql;

import java.util.List;

public class LogicCondition extends BasicCondition {

    public LogicCondition() {
    }

    LogicCondition(String variable) {
        // Only this constructor quotes the variable with the configured server's formatValue.
        super(variable == null ? "" : SqlUtil.getSqlServer().formatValue(variable));
    }

    LogicCondition(String variable, BasicCondition parentCondition) {
        super(variable == null ? "" : variable, parentCondition);
    }

    // Methods

    public Condition AND(String nextVariable) {
        return addOperation(" AND ", nextVariable);
    }

    public Condition OR(String nextVariable) {
        return addOperation(" OR ", nextVariable);
    }

    private Condition addOperation(String newAction, String variable) {
        action = newAction;
        return new Condition(variable, this);
    }

    @Override
    public String preparedString(String condition) {
        // Each link puts its placeholder and operator before the text of later links, so the
        // root's part comes first.
        String retVal = " ? " + action + condition;
        if (parent != null) {
            return parent.preparedString(retVal);
        }
        return retVal;
    }

    @Override
    public void prepareValues(List<String> list) {
        // Inserting at index 0 before recursing keeps the values in placeholder order.
        list.add(0, value);
        if (parent != null) {
            parent.prepareValues(list);
        }
    }

    public Condition AND_Br(String nextVariable) {
    	return addOperation(" AND (",nextVariable);
    }

    /**
     * Closes the bracket opened with {@link #AND_Br(java.lang.String)}.
     *
     * <p>
     * @see BracketCondition
     */
    public LogicCondition CloseBr() {
    	return new BracketCondition(this);
    }
}

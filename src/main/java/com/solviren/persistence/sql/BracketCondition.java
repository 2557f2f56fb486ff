/*
 * Closes a bracket inside a condition chain: its prepared text is " ) " plus any following
 * operator, with the parent chain's text put in front, and it adds no bound values of its own,
 * only passing the list on to its parent.
 */
package com.solviren.persistence.sql;

import java.util.List;

public class BracketCondition extends LogicCondition {

	BracketCondition(BasicCondition parent) {
		super("",parent);
	}

	@Override
	public String preparedString(String condition) {
		String retVal = " ) " + action + condition;
		if(parent != null)
			retVal = parent.preparedString(retVal);
		return retVal;

	}

	@Override
	public void prepareValues(List<String> list) {

		if(parent != null)
			 parent.prepareValues(list);
		
	}

}

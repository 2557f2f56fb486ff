/*
 * Builds condition chains fluently: a Condition holds a field name, each comparison method stores
 * its operator on that node and returns a new LogicCondition linked back to it as parent, and
 * rendering later walks from the last link back to the first. Numbers, booleans and dates are
 * first turned into strings, so every comparison ends up in the same string path. Field names and
 * dates go through the SqlServer returned by SqlUtil.getSqlServer.
 */
package com.solviren.persistence.sql;

import com.solviren.persistence.fields.BooleanField;
import com.solviren.persistence.fields.DateField;

import java.util.Date;
import java.util.List;

/*
 * This class defines main Condition element 
 */
public  class Condition extends BasicCondition {
	

	public Condition() {
	}
	
	/**
	 * The name is quoted by the active server's formatField before it is stored, so the rendered
	 * text carries the quoted form.
	 */
	public Condition(String variable) {
		super(SqlUtil.getSqlServer().formatField(variable));
	}
	public Condition(String var,BasicCondition par) {
		super(SqlUtil.getSqlServer().formatField(var),par);
	}
	public String toString(){
		return "";
	}

	
	public LogicCondition Equal(String nextVariable){
		return addOperation(" = ",nextVariable);
	}
	public LogicCondition NotNull(){
		return addOperation(" IS NOT NULL ",null);
	}
	/**
	 * The number is turned into decimal text and takes the String path, e.g. 42 becomes "42".
	 */
	public LogicCondition LessThan(long nextVariable){
		return LessThan(nextVariable+"");
	}
	public LogicCondition LessThan(String nextVariable){
		return addOperation(" < ",nextVariable);
	}
	public LogicCondition MoreThan(String nextVariable){
		return addOperation(" > ",nextVariable);
	}
	public LogicCondition MoreThanEqual(String nextVariable){
		return addOperation(" >= ",nextVariable);
	}
	
	public LogicCondition MoreThan(long nextVariable){
		return MoreThan(nextVariable + "");
	}
	public LogicCondition MoreThanEqual(long nextVariable){
		return MoreThanEqual(nextVariable + "");
	}
	
	/**
	 * The date becomes text in the server's dateToString format before the comparison is added.
	 */
	public LogicCondition LessThan(Date date) {
		return LessThan(SqlUtil.getSqlServer().dateToString(date));
	}

	public LogicCondition MoreThanEqual(Date date){
		return MoreThanEqual(SqlUtil.getSqlServer().dateToString(date));
	}
	
	/**
	 * The operator is stored on this node, and the operand becomes the value of the returned link,
	 * which has this node as parent. NotNull passes null because that operator has no operand.
	 */
	private LogicCondition addOperation(String newAction,String nextVariable){
		this.action = newAction;
		return new LogicCondition(nextVariable, this);
		
	}
	
	public LogicCondition Equal(boolean value) {
		return Equal(BooleanField.booleanValue(value));
	}
	
	public LogicCondition Equal(java.util.Date value) {
		return Equal(DateField.dateValue(value));
	}
	
	public LogicCondition Equal(int value) {
		return Equal(String.valueOf(value));
	}
	/**
	 * Same assembly as BasicCondition.toString, but it goes through the parents' preparedString,
	 * so a BracketCondition in the chain gives its prepared " ) " form.
	 */
	public String preparedString(String condition) {
		String retVal = value + action + condition;
		if(parent != null)
			retVal = parent.preparedString(retVal);
		return retVal;
	}
	
	/**
	 * A field node adds no value of its own; only the parents' values are collected.
	 */
	public void prepareValues(List<String> list) {

		if(parent != null)
			 parent.prepareValues(list);
		
	}

	public LogicCondition LessThanEqual(String nextVariable) {
		return addOperation(" <= ",nextVariable);
	}

	public LogicCondition LIKE(String nextVariable) {
		return addOperation(" LIKE ",nextVariable);
	}

	public LogicCondition LessThanEqual(long i) {
		return LessThanEqual(""+i);
	}

	public static Condition var(String var) {
		return new Condition(var);
	}
	
	/**
	 * The "(" node goes through the same formatField as a variable name, and the variable node is
	 * chained under it, so rendering from the variable puts the bracket node's text first.
	 */
	public static Condition openBracket(String var) {
		Condition condition = new Condition("(");
		return new Condition(var, condition);
	}

	
}

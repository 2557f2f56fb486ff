/*
 * Models one link in a chain of SQL condition text, holding its own text (value), the operator
 * written after it (action) and a link to the link before it (parent). Rendering starts from the
 * last link: each link puts its value and action in front of the text it receives and hands the
 * result to its parent, so the finished string reads from the first link to the last.
 */
package com.solviren.persistence.sql;

import java.util.List;
import java.util.Vector;

/*
 * This class defines main Condition element 
 */
public abstract  class BasicCondition {
	String value = ""; 
	String action =  "";
	BasicCondition parent = null;

	public boolean haveParent(){
		return parent != null;
	}
	
	public void setParent(BasicCondition parent){
		this.parent = parent;
	}
	public BasicCondition(String value){
		this.value = value;
	}
	public BasicCondition(){
		this.value = "";
	}
	public BasicCondition(String value,BasicCondition parent){
		this.value = value;
		this.parent = parent;
	}
	
	public String toString(){
		return toString("");
		
	}
	
	public String toString(String condition){
		String retVal = value + action + condition;
		if(parent != null)
			retVal = parent.toString(retVal);
		return retVal;
		
	}
	
   public String preparedString(){
	   return preparedString("");
   }
   abstract String preparedString(String condition);
   
   /**
    * Starts with an empty list; each concrete subclass adds its values by walking the parent
    * chain, so the order matches the placeholders in preparedString.
    */
   public List<String> prepareValues(){
	   List<String> list = new Vector<String>();
	   prepareValues(list);
	   return list;
   }
   public abstract void prepareValues(List<String> list);
   
}

/*
 * Base for typed column values: each field keeps its value as a String, while subclasses supply
 * the SQL column type and may override how text is set and read. A field also carries a name, a
 * default, save and send exclusion flags, index and unique flags, and an ordered validator list
 * that validate runs in insertion order, stopping at the first failure and keeping its message.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.validators.Validator;

import java.util.ArrayList;
import java.util.List;

public abstract class Field {

    /**
     * setValidators stores the caller's list itself, so later changes to it affect validation;
     * clearValidators swaps in a new list, so a list obtained earlier from getValidators no longer
     * does.
     */
    private List validators = new ArrayList();
    private String value;
    private String defaultValue = null;
    private boolean unSaveable = false;
    private boolean unSendable = false;
	private String errorMessage; 
	private String name;

    protected void setDefaultValue(String newValue) {
        // Writes both default and current value, so a subclass constructor calling this after
        // setValue overwrites the earlier value; isSetDefaultValue then reports true even for an
        // empty string.
        this.defaultValue = newValue;
        this.value = newValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isSetDefaultValue() {
        return defaultValue != null;
    }

    public boolean isUnSaveable() {
        return unSaveable;
    }

    public void setUnSaveable(boolean unSaveable) {
        this.unSaveable = unSaveable;
    }

    public boolean isUnsendable() {
        return unSendable;
	}

    public void setUnsentable(boolean unSendable) {
        this.unSendable = unSendable;
    }

    public int getMaxLength(){
    	return 0;
    }
    
    public List getValidators() {
        return validators;
    }

    public void setValidators(ArrayList validators) {
        this.validators = validators;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}    
	
	public boolean equalsSQLType(String s){
		// Compares with getSQLType exactly, case included; a null argument throws
		// NullPointerException.
		return (s.equals(getSQLType()));
	}

	public void addValidator(Validator validator){
		validators.add(validator);
	}
	
	public void clearValidators(){
		validators = new ArrayList();
	}
	
	//Should be OK with empty validator list 
	//(it is usual in fields which do not implement validation checks)	
	public boolean validate() {
    	// An empty list returns true. On failure the validator's message is copied into
    	// errorMessage, and a later successful run does not clear it.
    	for (int i = 0; i < validators.size(); i++) {
    		Validator v = (Validator) validators.get(i);
    		if (!v.validate(this)){ 
    			setErrorMessage(v.getErrorMessage());
    			return false;
    		}
        }
    	return true;
    }

	public String getValue() {
		return value;
	}
	
	public void setValue(String s){
		this.value = s; 
	}
	
	/**
	 * Every subclass shown asks the current SQL server for this text, so it depends on the
	 * deployed database.
	 */
	public abstract String getSQLType();

	private boolean indexed = false;

    private boolean unique;

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	} 
	
}

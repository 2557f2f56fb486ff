/*
 * Keeps an in-memory registry of persistent classes, read from a types table with one row per
 * class holding its numeric ID, class name and table name. A single instance, built when the class
 * is initialised, fills three views of the same Type objects: a list, a map by class name and a
 * map by ID. Registering a class inserts a row and then rereads the whole table, which is how the
 * maps learn an ID the database assigned. Lookups by name may first instantiate a loadable but
 * unregistered class.
 */
package com.solviren.persistence;

import com.solviren.persistence.sql.QueryException;
import com.solviren.persistence.sql.ResultIterator;
import com.solviren.persistence.sql.ResultRow;
import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.utils.Pair;
import com.solviren.persistence.utils.UtilMisc;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Types {

	/**
	 * Declared before instance because static fields initialise in textual order and the
	 * constructor reads this name through initTypes.
	 */
	final static String typesTableName = Config.getTypesTableName();
	/**
	 * Built during class initialisation, so the types table is read, or the database deployed, the
	 * first time Types is touched.
	 */
	private static Types instance = new Types(); 
	
	private ArrayList<Type> types;
	private Hashtable<String, Type> byNames;
	private Hashtable<Integer, Type> byIDs;
	
	private Types() throws QueryException{
		reinitTypes();
	}

	/**
	 * When reading the types table throws a QueryException, the database is deployed and the read
	 * tried once more; a second failure is rethrown as a new QueryException keeping only the
	 * message.
	 */
	public void reinitTypes(){
		try {
			initTypes();
		} catch (QueryException e) {
			try {
				System.out.println("Deploying database...");
				SqlUtil.getSqlServer().deploy();
				initTypes();
			} catch (QueryException e1) {				
				throw new QueryException(e1.getMessage());
			}
		}
	}

	public static Types getInstance(){
		return instance;
	}
	
	private void initTypes() throws QueryException{
		// All three collections are replaced before reading, so a reread drops entries no longer
		// in the table. A duplicate class name or ID overwrites the earlier map entry while both
		// rows stay in the list.
		byNames = new Hashtable<String, Type>();
		byIDs = new Hashtable<Integer, Type>();
		types = new ArrayList<Type>();
		ResultIterator result = SqlUtil.findByAnd(Types.typesTableName, new String[]{ClassID, ClassName, TableName}, null);
		while (result.hasNext()){
			ResultRow row = result.next();
			int classID = row.getInt(ClassID);
			String className = row.getString(ClassName);
			String table  = row.getString(TableName);
			Type type = new Type();
			type.setClassId(classID);
			type.setClassName(className);
			type.setTableName(table);
			types.add(type);
			byNames.put(className, type);
			byIDs.put(new Integer(classID), type);
		}
		result = null;
	}

	public static boolean typeExists(String className){
		return getInstance().byNames.containsKey(className);
	}
	public static boolean typeExists(int typeID){
		return getInstance().byIDs.containsKey(typeID);
	}

	public static Type getType(int classID){
		return getInstance().byIDs.get(new Integer(classID));
	}
	
	/**
	 * For an unregistered name whose class can be loaded, an instance is created before the map is
	 * read again; the result is still null if that did not add the name.
	 */
	public static Type getType(String className){
		if (!typeExists(className)){
			if (classExists(className)){
				instantiateObject(className);
			}
		}
		return getInstance().byNames.get(className);
	}
	
	/**
	 * Calls the first constructor in the array from getConstructors with no arguments, whose order
	 * reflection leaves unspecified. Returns null when the class cannot be loaded, has no public
	 * constructor, or construction or the cast fails, after printing the stack trace.
	 */
	public static DBPersistentObject instantiateObject(String className){
		Class c = null;
		try {
			c = Class.forName(className);
			Constructor[] constr = c.getConstructors();
			Object[]    initArgs = {};
			if (constr.length > 0){
				return (DBPersistentObject) constr[0].newInstance(initArgs);
			}
		} catch (Exception e) {
			System.out.println("Exception occured when trying to instantiate " + className );
			e.printStackTrace();
		}
		return null;
	}

	public static boolean classExists(String className){
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * getType returns null for an unregistered ID, and this then throws NullPointerException;
	 * get(String) behaves the same for a name that is neither registered nor loadable.
	 */
	public static String get(int classID){
		return getType(classID).getClassName();
	}
	
	public static int get(String className){
		Type type = getType(className);
		return type.getClassId();
	}
	
	public static String getTableName(String className){
		Type type = getType(className);
		return type.getTableName();
	}

	private static final String ClassName = "ClassName";
	private static final String TableName = "TableName";
	private static final String ClassID = "ClassID";
	/**
	 * Returned by addTypePhisical when the insert fails or the table cannot be reread.
	 */
	public static final int UNABLE_TO_LOAD_TYPE = -1;
	public final static String TYPE_ID = "TypeID1";

	/**
	 * E.g. "com.example.Invoice" gives "obj_Invoice"; a name without a dot gives "obj_" plus the
	 * whole name, since lastIndexOf returns -1.
	 */
	private static String tableFromClassName(String className){
		return "obj_" + className.substring(className.lastIndexOf(".") + 1);
	}

	public static  int addType(String className){
		return addTypePhisical(className, DBPersistentObject.defaultOrder);
	}
	
	private static int addTypePhisical(String className, int order){
		String tableName = tableFromClassName(className);
		Pair[] pair = null;
		// With the default order the ClassID column is left out so the database supplies it; any
		// other order is written as the explicit ID, e.g. order 7 inserts ClassID "7".
		if (order == DBPersistentObject.defaultOrder) 
			pair = UtilMisc.toPair(ClassName, className, TableName, tableName);
		else
			pair = UtilMisc.toPair(ClassID, "" + order, ClassName, className, TableName, tableName);
		if (SqlUtil.insert(typesTableName, pair)){
			try {
				// The full reread after a successful insert is what makes the new row and its ID
				// visible to get.
				getInstance().initTypes();
			} catch (QueryException e) {
				e.printStackTrace();
				return UNABLE_TO_LOAD_TYPE;
			}
			return get(className);
		}
		return UNABLE_TO_LOAD_TYPE;
	}

	public static void addType(String name, final int typeID){
		// An ID already registered is refused, after printing the current registry.
		if (typeExists(typeID)){
			System.out.println("Existing types:");
			showTypes();
			throw new PersistenceException(" typeID " + typeID + " is already in use");
		}
		addTypePhisical(name, typeID);
	}
	
	public static void showTypes(){
		Types types = getInstance();
		Iterator keyIterator = types.byIDs.keySet().iterator();
		while (keyIterator.hasNext()){
			Integer ID = (Integer) keyIterator.next();
			Type type = types.byIDs.get(ID);
			System.out.println("ID: " + ID + " Name: " + type.getTableName());
		}
	}
	
	/**
	 * Returns field name mapped to SQL type for one type ID, read from the fields table by the
	 * TYPE_ID column; a repeated field name keeps the last row read.
	 */
	public static Hashtable getFieldList(int typeID){
		Hashtable result = new Hashtable();
		try {
			ResultIterator itr = SqlUtil.findByAnd(DBPersistentObject.FIELDS_TABLE, new String[]{"FieldName", "FieldType"}, UtilMisc.toPair(Types.TYPE_ID, new Integer(typeID)));
			while (itr.hasNext()){
				ResultRow row = itr.next();
				String fName = row.getString("FieldName");
				String fType = row.getString("FieldType");
				result.put(fName, fType);
			}
		} catch (QueryException e) {
			throw new QueryException("Unable to read the fields of type " + typeID + ": " + e.getMessage());
		}
		return result;
	}
	
	public static DBPersistentObject newObject(final int type){
		return DBPersistentObject.getNewObject(type);
	}

	public static Iterable<? extends String> getClassNames() {
		// Returns the live key set of the current map; because initTypes swaps in a new map, a
		// view taken before a reread does not see later types.
		return getInstance().byNames.keySet();
	}
	
}

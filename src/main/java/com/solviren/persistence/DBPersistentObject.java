/*
 * Base for objects stored one row per object, in one table per subclass. Constructing an instance
 * registers the subclass as a type and creates its table on first use, adds the OBJECT_ID field,
 * lets the subclass declare its fields in define(), and then brings the table's columns and the
 * fields table in line with those declarations, once per table. Loading fills the fields from a
 * row, and saving inserts or updates the row keyed by OBJECT_ID, whose first three digits name the
 * type. Loaded and saved objects are shared through ObjectCache, whose monitor also serializes the
 * schema work.
 */
package com.solviren.persistence;

import com.solviren.persistence.fields.BlobField;
import com.solviren.persistence.fields.Field;
import com.solviren.persistence.fields.IDField;
import com.solviren.persistence.sql.BasicCondition;
import com.solviren.persistence.sql.Condition;
import com.solviren.persistence.sql.Limit;
import com.solviren.persistence.sql.LogicCondition;
import com.solviren.persistence.sql.QueryException;
import com.solviren.persistence.sql.ResultIterator;
import com.solviren.persistence.sql.ResultRow;
import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.utils.IDGen;
import com.solviren.persistence.utils.Pair;
import com.solviren.persistence.utils.UtilMisc;
import com.solviren.utils.Log;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public abstract class DBPersistentObject {

    static ObjectCache objectCache = ObjectCache.getInstance();

    public DBPersistentObject() {

        getOrder();
        // OBJECT_ID is added before define(), so it is always first in classFieldNames and
        // therefore first in every select and save.
        addField(ID_FIELD_NAME,new IDField());
        // Checked once without the lock and again inside it, so concurrent first constructions
        // create the type only once.
        if (!sqlTypeExists())
            synchronized(objectCache) {
                if (!sqlTypeExists()) {
                    createSQLType();
                }
            }

        setTypeID(Types.get(this.getClass().getName()));
        setUnique(ID_FIELD_NAME);
        // define() runs inside this superclass constructor, before the subclass's own field
        // initializers and constructor body, so it must not rely on them.
        define();
        checkFieldsWithTableFields();
    }

    private void setUnique(String fieldName) {
        getField(fieldName).setUnique(true);
    }
    private HashMap<String, Field> fields = new HashMap<String, Field>();
    protected ArrayList<String> classFieldNames = new ArrayList<String>();
    private String objectID = null;
    private int classID;
    /**
     * Set to true by set and setField, and save validates only when it is true.
     */
    private boolean stateChanged = false;
    /**
     * True until a load or the first save, and it decides between insert and update.
     */
    private boolean isNewObject = true;

    /**
     * Read from Config when this class is initialized.
     */
    public static String FIELDS_TABLE = Config.getFieldsTableName();

    public static final String ID_FIELD_NAME = "OBJECT_ID";
    /**
     * Raised by setUnsaveableField and subtracted from the field count to size the array in
     * objectFields.
     */
    private int unsaveableFields = 0;

    protected boolean sqlTypeExists() {
        return Types.typeExists(this.getClass().getName());
    }

    protected int getOrder() {
        return defaultOrder;
    }

    /**
     * Registers the type with an explicit order only when a subclass overrides getOrder, then
     * creates the table whose name Types gives.
     */
    protected void createSQLType() {
        String name = this.getClass().getName();

        if (getOrder() != defaultOrder)
            Types.addType(name, getOrder());
        else
            Types.addType(name);

        String tableName = Types.getTableName(name);
        SqlUtil.createTable(tableName);
    }

    /**
     * This method is implemented by each class, so they define their custom fields
     */

    public abstract void define();

    /**
     * Checks if the fields defined for this class are equivalent with the fields' definitions in the database. If not
     * it changes the table structure.
     */


    private void checkFieldsWithTableFields() {

        // Same double check as the type creation, keyed by table name in the static fieldsChecked
        // set.
        if (!fieldsHaveBeenChecked()) {
            synchronized(objectCache) {
                if (!fieldsHaveBeenChecked()) {
                    realFieldsCheck();
                }
            }
        }

    }

    private static Set<String> fieldsChecked = new HashSet<String>();

    /**
     * Replacing the set makes the next construction of each type compare its table again.
     */
    public static void initFieldsChecked() {
        fieldsChecked = new HashSet<String>();
    }

    private boolean fieldsHaveBeenChecked() {
        return fieldsChecked.contains(getTableName());
    }

    /**
     * The table is marked as checked before any change, so it is not checked again even if a step
     * below throws. Example: class fields OBJECT_ID, NAME and AGE, against database fields
     * OBJECT_ID, NAME with another type, and OLD, cause NAME to be altered, AGE to be added and
     * OLD to be dropped.
     */
    private void realFieldsCheck() {

        fieldsChecked.add(getTableName());
        // Maps each column name recorded for this type to its SQL type string.
        Hashtable databaseFields = Types.getFieldList(getTypeID());

        for (String fieldName : classFieldNames) {

            if (databaseFields.containsKey(fieldName)) {
                String fieldType = (String) databaseFields.get(fieldName);
                if (!getField(fieldName).equalsSQLType(fieldType)) {
                    updateSQLType(fieldName, fieldType);
                }
            } else {
                //if it does not exist then add it
                addSQLField(fieldName);
            }
        }

        Enumeration fieldKeys = databaseFields.keys();
        while (fieldKeys.hasMoreElements()) {
            String fieldName = (String) fieldKeys.nextElement();
            if (!classFieldNames.contains(fieldName)) {
                removeSQLField(fieldName);
            }
        }
    }

    private void addSQLField(String fieldName) {
        //add the field
        Field field = getField(fieldName);
        // Unique, index and default settings reach the database only here, when a column is first
        // added, so changing them for an existing column leaves the table as it is.
        SqlUtil.addField(getTableName(), fieldName, field.getSQLType());

        if (field.isUnique())
            SqlUtil.addUnique(getTableName(), fieldName);

        if (field.isIndexed())
            SqlUtil.addIndex(getTableName(), fieldName);

        if (field.isSetDefaultValue())
            SqlUtil.update(getTableName(), UtilMisc.toPair(fieldName, field.getDefaultValue()), null);


        //add the field in the fields table
        SqlUtil.insert(FIELDS_TABLE,
                UtilMisc.toPair(Types.TYPE_ID, new Integer(getTypeID()),
                        "FieldName", fieldName,
                        "FieldType", field.getSQLType()));
    }

    private void removeSQLField(String fieldName) {
        SqlUtil.removeField(getTableName(), fieldName);
        SqlUtil.delete(FIELDS_TABLE, UtilMisc.toPair(Types.TYPE_ID, new Integer(getTypeID()), "FieldName", fieldName));
    }

    private void updateSQLType(String fieldName, String fieldType) {
        String sqlType = getField(fieldName).getSQLType();
        // Alters the column from the recorded type to the type of the class's field, then records
        // the new type.
        SqlUtil.updateField(getTableName(), fieldName, fieldType, sqlType);
        SqlUtil.update(FIELDS_TABLE, UtilMisc.toPair("FieldType", sqlType),
                UtilMisc.toPair(Types.TYPE_ID, new Integer(getTypeID()),
                        "FieldName", fieldName));
    }

    public String getTableName() {
        return Types.getTableName(this.getClass().getName());
    }

    /**
     * The order of insertion into classFieldNames fixes the column order of selects and saves, and
     * a repeated name throws IllegalArgumentException.
     */
    public void addField(String name, Field f) {
        f.setName(name);
        if (this.hasField(name)) {
            throw new IllegalArgumentException("Field " + name + " already exists");
        }
        fields.put(name, f);
        classFieldNames.add(name);
    }

    public boolean hasField(String name) {
        return fields.containsKey(name);
    }

    /**
     * Replaces the Field object itself, unlike set, which changes the value inside it.
     */
    public void setField(String name, Field f) {
        if (!this.hasField(name)) {
            throw new IllegalArgumentException("No such field " + name);
        } else {
            fields.put(name, f);
            stateChanged = true;
        }
    }

    /**
     * An unknown name prints a message and returns null, so get and set with such a name throw
     * NullPointerException.
     */
    public Field getField(String name) {
        if (hasField(name)) {
            return fields.get(name);
        } else {
            System.out.println(" there is no such field " + name);
            return null;
        }
    }

    public void set(String name, String value) {
        getField(name).setValue(value);
        stateChanged = true;
    }

    public String get(String name) {
        return getField(name).getValue();
    }

    /**
     * The type id is the first three characters of an ID, so "007-..." gives 7.
     */
    public static int classIDFromObjectID(String objectId) {
        return Integer.parseInt(objectId.substring(0, 3));
    }

    public static DBPersistentObject getNewObject(String id) {
        return getNewObject(classIDFromObjectID(id));
    }

    /**
     * Uses the public no-arg constructor, which runs define() and the schema check. Any failure
     * is thrown as a LoadException.
     */
    public static DBPersistentObject getNewObject(int id) {
        Type type = Types.getType(id);
        DBPersistentObject object = null;
        try {
            Class clas = Class.forName(type.getClassName());
            object = (DBPersistentObject) clas.getConstructor().newInstance();
            object.setIsNew(true);
        } catch (Exception e) {
            throw new LoadException(e, "Could not create an object of type " + id);
        }
        return object;
    }

    /**
     * Re-reads the row for getID().
     */
    public void reload() throws LoadException {
        load(getID());
    }

    /**
     * Replaces the underlying LoadException with one that names the ID, after printing the
     * original trace.
     */
    private void load(String loadObjectId) throws LoadException {
        try {
            loadWhere(UtilMisc.toPair(ID_FIELD_NAME, loadObjectId));
        } catch (LoadException e) {
            e.printStackTrace();
            throw new LoadException("Could not load object with ID = " + loadObjectId);
        }
    }

    /**
     * Only the first matching row is read. No match throws LoadException before any field changes,
     * and afterLoad runs only after a successful load.
     */
    public void loadWhere(Pair[] condition) throws LoadException {
        try {
            String[] fieldNames = classFieldNames.toArray(new String[classFieldNames.size()]);
            ResultIterator result = SqlUtil.findByAnd(getTableName(), fieldNames, condition);
            if (!result.hasNext()) {
                throw new LoadException("There is no object with such condition: " + Pair.showPairs(condition));
            }
            loadFields(result, fieldNames);
        } catch (QueryException e) {
            throw new LoadException(e, e.getMessage());
        }
        afterLoad();
    }

    /**
     * Unlike the Pair overload there is no hasNext check, and an empty result is left to
     * loadFields.
     */
    public void loadWhere(BasicCondition condition) throws LoadException {
        try {
            String[] fieldNames = classFieldNames.toArray(new String[classFieldNames.size()]);
            ResultIterator result = SqlUtil.find(getTableName(), fieldNames, condition);
            loadFields(result, fieldNames);
        } catch (QueryException e) {
            throw new LoadException(e, e.getMessage());
        }
        afterLoad();
    }

    /**
     * Hook for subclasses, called at the end of each loadWhere.
     */
    protected void afterLoad() {
    }

    public boolean objectExists(BasicCondition condition) throws QueryException {
        ResultIterator result = SqlUtil.find(getTableName(), new String[]{ID_FIELD_NAME}, condition);
        return result.hasNext();
    }

    /**
     * A cached ID counts as existing without a query.
     */
    public boolean objectExists(String objID) { //this should be used with values from object id field
        if (objectCache.hasObject(objID)) return true;
        return objectExists(Condition.var(DBPersistentObject.ID_FIELD_NAME).Equal(objID));
    }

    public ObjectList loadObjects() throws QueryException {
        return loadObjects(null, null);
    }

    public ObjectList loadObjects(BasicCondition condition) throws QueryException {
        return loadObjects(condition, null);
    }

    /**
     * Selects only OBJECT_ID, and the ObjectList wraps those rows.
     */
    public ObjectList loadObjects(BasicCondition condition, String[] orderBy) throws QueryException {
        ResultIterator result = SqlUtil.find(getTableName(), new String[]{ID_FIELD_NAME}, condition, orderBy);
        return new ObjectList(result);
    }

    public ObjectList loadObjects(BasicCondition condition, String[] orderBy, Limit limit) throws QueryException {
        ResultIterator result = SqlUtil.find(getTableName(), new String[]{ID_FIELD_NAME}, condition, orderBy, limit);
        return new ObjectList(result);
    }

    /**
     * Blob fields get the raw Blob from the row, and all others get the decoded string. Afterwards
     * setID records the loaded ID and the object is marked as not new, so save will update.
     */
    protected void loadFields(ResultIterator result, String[] fieldNames) throws LoadException {
        //load the fields from the resultRow into the datafields defined by the field names

        ResultRow row = result.next();
        if (row != null) {
            for (int i = 0; i < fieldNames.length; i++) {
                String fieldName = fieldNames[i];
                Field field = getField(fieldName);

                if (field instanceof BlobField) {
                    BlobField blob = (BlobField) field;
                    blob.setBlob((Blob) row.getObject(fieldName));
                }

                else {
                    String value = row.getString(fieldName);
                    field.setValue(SqlUtil.decode(value));

                }
            }
            setID(get(ID_FIELD_NAME));
            setIsNew(false);
        } else {
            throw new LoadException("Could not load object ");
        }
    }

    /**
     * Removes the row by ID and drops this instance from the cache.
     */
    public void deleteObject() {
        System.out.println("\n\n\nnow deleting " + this + " id:" + getID() + "\n\n\n");
        SqlUtil.delete(getTableName(), UtilMisc.toPair(ID_FIELD_NAME, getID()));
        ObjectCache.getInstance().remove(this);
    }

    public void deleteObjects(BasicCondition condition) {
        SqlUtil.delete(getTableName(), condition);
    }

    /**
     * Returns the cached instance when one is present, so repeated loads of one ID share a single
     * object. Otherwise it builds an instance of the type named by the ID prefix, loads it and
     * caches it.
     */
    public static DBPersistentObject loadObject(String objectID) throws LoadException {

        if (objectCache.hasObject(objectID)) {
            return objectCache.get(objectID);
        }

        DBPersistentObject object = getNewObject(objectID);
        object.load(objectID);
        objectCache.add(object);
        return object;
    }

    public DBPersistentObject loadOneObject(LogicCondition condition) throws LoadException {
        return loadOneObject(condition, null);
    }

    public DBPersistentObject loadOneObject(BasicCondition condition) throws LoadException {
        return loadOneObject(condition, null);
    }

    /**
     * Returns the first object of the ordered result, and an empty result throws LoadException.
     */
    public DBPersistentObject loadOneObject(BasicCondition condition, String[] orderBy) throws LoadException {
        ObjectList result = loadObjects(condition, orderBy);
        if (result.hasNext()) {
            return result.next();
        } else {
            throw new LoadException("Unable to find object with condition: " + condition);
        }

    }


    public static void deleteObject(String objectID) {
        // Decodes the type the same way as classIDFromObjectID. A cached instance is dropped too.
        int classId = Integer.parseInt(objectID.substring(0, 3));
        Type type = Types.getType(classId);
        String tableName = type.getTableName();
        SqlUtil.delete(tableName, UtilMisc.toPair(ID_FIELD_NAME, objectID));
        DBPersistentObject cached = objectCache.get(objectID);
        if (cached != null)
            objectCache.remove(cached);
    }

    /**
     * Saves an object into database; determines whether to update or insert
     */

    public void save() throws PersistenceException {


        // beforeSave runs first, then getID gives an ID to an object that lacks one, so OBJECT_ID
        // holds a value before the fields are collected.
        beforeSave();

        getID();

        // getID reaches set through setID, so stateChanged is true for any object with an ID
        // unless set is overridden, and validation then runs on every save.
        if (stateChanged && !validate()) {
            throw new PersistenceException("Object not valid");
        } else {

            String tableName = getTableName();

            if (isNew()) {
                // A new object is inserted, marked as stored and cached. A stored one has all its
                // saveable fields written back to its row by ID.
                insertObject(tableName);
                isNewObject = false;
                ObjectCache.getInstance().add(this);
            } else {
                SqlUtil.update(tableName, objectFields(), new Pair[]{new Pair(ID_FIELD_NAME, getID())});
            }
        }
    }

    protected void beforeSave() {
    }

    /**
     * The array holds one Pair per saveable field, in classFieldNames order, so five fields of
     * which one is unsaveable give four pairs. Blobs are passed as they are and other values are
     * encoded.
     */
    private Pair[] objectFields() {
        int returningFields = 0;
        int howManyFields = classFieldNames.size() - unsaveableFields;
        Pair[] returnFields = new Pair[howManyFields];

        for (int i = 0; i < classFieldNames.size(); i++) {
            String fieldName = classFieldNames.get(i);
            Field field = getField(fieldName);

            if (!field.isUnSaveable()) {
                Object value;
                if (field instanceof BlobField) {
                    value = ((BlobField) field).getBlob();
                }

                else {
                    value = SqlUtil.encode(field.getValue());
                }
                returnFields[returningFields] = new Pair(fieldName, value);
                returningFields++;
            }
        }

        return returnFields;
    }

    private boolean validate() {
        // Every field is checked without stopping at the first failure, so each invalid field is
        // logged.
        Iterator it = fields.values().iterator();
        boolean valid = true;
        while (it.hasNext()) {
            Field field = (Field) it.next();
            if (!field.validate()) {
                valid = false;
                Log.debug("invalid field is " + field.getName() + " type=" +
                        field.getClass() + " with value = " +
                        field.getValue() + 
                        " error message:" + field.getErrorMessage());
            }
        }
        return valid;
    }

    private void insertObject(String tableName) {
        SqlUtil.insert(tableName, objectFields());
    }

    /**
     * A previous ID is removed from the cache before the change, because ObjectCache.remove keys
     * on getID(), and the object is then re-added under the new ID. A first ID is not cached here.
     */
    public void setID(String id) {
        boolean wasRemoved = false;
        if (objectID!=null) {
            ObjectCache.getInstance().remove(this);
            wasRemoved = true;
            System.out.println(" removed ID from cache");
        }
        objectID=id;
        set(ID_FIELD_NAME, objectID);
        if (wasRemoved) {
            ObjectCache.getInstance().add(this);
        }
    }

    /**
     * The first call builds an ID from the type id padded to three digits, a dash and a generated
     * UID, so type 7 gives "007-" followed by the UID.
     */
    public String getID() {
        if (objectID == null) {
            setID(normalize("" + getTypeID()) + "-" + IDGen.generateUID());
        }
        return objectID;
    }

    private void setIsNew(boolean isNew) {
        this.isNewObject = isNew;
    }

    protected void setTypeID(int classID) {
        this.classID = classID;
    }

    private int getTypeID() {
        return classID;
    }

    public boolean isNew() {
        return isNewObject;
    }

    /**
     * Each call raises the count that sizes the objectFields array, so each field must be marked
     * only once.
     */
    public void setUnsaveableField(String fieldName) {
        getField(fieldName).setUnSaveable(true);
        unsaveableFields++;
    }

    public static final int defaultOrder = -1;

    // left-pads the type id with zeros to three digits
    private static String normalize(String s) {
        // With "7" the loop prepends twice and gives "007". Strings of three or more characters
        // come back unchanged.
        for (; s.length() < 3; s = "0" + s)
            ;

        return s;
    }

    /**
     * Builds a throwaway instance of the ID's type, running its constructor, and then queries the
     * database. Unlike objectExists(String), it does not look in the cache.
     */
    public static boolean existsObject(String id) {
        DBPersistentObject object = getNewObject(id);
        return object.objectExists(Condition.var(DBPersistentObject.ID_FIELD_NAME).Equal(id));
    }

    /**
     * Values pass through set, so they mark this object as changed. The source must have each of
     * this object's fields, or its getField returns null.
     */
    public void copyFrom(DBPersistentObject source) {
        //copy all fields from source into me

        // The own ID stays, since save updates the row that holds it.
        for (String fieldName : fields.keySet()) {
            if (!fieldName.equals(ID_FIELD_NAME))
                set(fieldName, source.get(fieldName));
        }

    }

    public void deleteAll() {
        SqlUtil.deleteAll(getTableName());
    }

    /**
     * Call this from define(). The index is created only when the schema check adds the column.
     */
    protected void setIndex(String fieldName) {
        getField(fieldName).setIndexed(true);
    }

    public long count(BasicCondition condition) {
        return SqlUtil.count(getTableName(), condition);
    }

}

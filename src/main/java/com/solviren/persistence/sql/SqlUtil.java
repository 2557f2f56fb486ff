package com.solviren.persistence.sql;

import com.solviren.persistence.Config;
import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.PersistenceException;
import com.solviren.persistence.Types;
import com.solviren.persistence.utils.Pair;

/**
 * Utility class that makes some decisions (which SqlServer implementation to be
 * used) and cover some parts of the Queries process to be executed only once.
 *
 */
public class SqlUtil {

    private static SqlServer sqlServer;

    static {
        // This runs when SqlUtil is first used, so the configuration must be readable by then.
        initialize();
    }

    /**
     * Initialize the {@link #sqlServer instance}.
     */
    private static void initialize() {
        // The handler is chosen by class name from Config, for example
        // com.solviren.persistence.sql.MySqlServer.
        String className = Config.getSqlServerHandler();
        try {
            // The class needs a public no-argument constructor for newInstance. It must implement
            // SqlServer, or the cast throws ClassCastException, which is not caught here.
            Class newClass = Class.forName(className);
            sqlServer = (SqlServer) newClass.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new PersistenceException("Unable to create the SQL server handler " + className + ": " + ex);
        }
    }

    /**
     * Every static method here delegates to the single server instance chosen at class load.
     */
    public static boolean insert(String tableName, Pair[] fields) {

        return sqlServer.insert(tableName, fields);
    }

    public static void delete(String tableName, Pair[] fields) {

        sqlServer.delete(tableName, fields);
    }
    
    public static void deleteAll(String tableName) {
        sqlServer.deleteAll(tableName);
    }
    
    public static void delete(String tableName, BasicCondition condition) {
        sqlServer.delete(tableName, condition);
    }

    public static void update(String tableName, Pair[] setValues, Pair[] conditionValues) {

        sqlServer.update(tableName, setValues, conditionValues);
    }

    public static ResultIterator findAll(String tableName) throws QueryException {
        return sqlServer.findAll(tableName);
    }

    public static ResultIterator findByAnd(String tableName, String[] fieldNames, Pair[] where, String[] sortFields)
        throws QueryException {
        return sqlServer.findByAnd(tableName, fieldNames, where, sortFields);
    }

    public static ResultIterator findByAnd(String tableName, String[] fieldNames, Pair[] where)
        throws QueryException {
        return sqlServer.findByAnd(tableName, fieldNames, where);
    }

    public static void createTable(String tableName) {
        sqlServer.createTable(tableName);
    }

    public static void dropTable(String tableName) {
        sqlServer.dropTable(tableName);
    }

    public static void addField(String tableName, String fieldName, String fieldType) {
        sqlServer.addField(tableName, fieldName, fieldType);
    }

    public static void removeField(String tableName, String fieldName) {
        sqlServer.removeField(tableName, fieldName);
    }

    public static void updateField(String tableName, String fieldName, String oldTypeName, String newTypeName) {
        sqlServer.updateField(tableName, fieldName, oldTypeName, newTypeName);
    }
    
    public static void changeFieldName(String tableName, String oldFieldName, String newFieldName, 
        String fieldType) {
        // Also passes the field type, calling SqlServer's four-argument changeFieldName.
        sqlServer.changeFieldName(tableName,oldFieldName,newFieldName,fieldType);
    }

    public static SqlServer getSqlServer() {
        return sqlServer;
    }

    /**
     * Finds data from DB.
     *
     * @param tableName is the name of table to be queries.
     * @param fieldNames are the names of the columns to be retrieved.
     * @param complexWhereQuery is the where condition.
     * @return {@link ResultIterator}
     * @throws QueryException in case of error proceeding the query.
     */
    public static ResultIterator find(String tableName, String[] fieldNames, BasicCondition complexWhereQuery) throws QueryException {
        return sqlServer.find(tableName, fieldNames, complexWhereQuery, null);
    }

    /**
     * Finds data from DB.
     *
     * @param tableName is the name of table to be queries.
     * @param fieldNames are the names of the columns to be retrieved.
     * @param complexWhereQuery is the where condition.
     * @param sortFields array with sorting fields.
     * @return {@link ResultIterator}
     * @throws QueryException in case of error proceeding the query.
     */
    public static ResultIterator find(String tableName, String[] fieldNames, BasicCondition complexWhereQuery, String[] sortFields)
        throws QueryException {
        return sqlServer.find(tableName, fieldNames, complexWhereQuery, sortFields);
    }
    
    /**
     * Finds data from DB.
     *
     * @param tableName is the name of table to be queries.
     * @param fieldNames are the names of the columns to be retrieved.
     * @param complexWhereQuery is the where condition.
     * @param sortFields array with sorting fields.
     * @param limit which records are to be extracted.
     * @return {@link ResultIterator}
     * @throws QueryException in case of error proceeding the query.
     */
    public static ResultIterator find(String tableName, String[] fieldNames, BasicCondition complexWhereQuery, String[] sortFields,
        Limit limit)
        throws QueryException {
        return sqlServer.find(tableName, fieldNames, complexWhereQuery, sortFields, limit);
    }

    /**
     * Return encoded string value in SQL-friendly format, as done by the
     * current SqlServer.
     * @param str
     * @return encoded value
     */
    public static String encode(String str) {
        return sqlServer.encode(str);
    }

    public static String decode(String value) {
        return sqlServer.decode(value);
    }

    /**
     * Closes the database through the current SqlServer.
     */
    public static void closeDatabase() {
        // With HSqlDbServer this also runs SHUTDOWN COMPACT before the connection is released.
        sqlServer.close();
    }

    /**
     * See Also
     * {@link com.solviren.persistence.sql.SqlServer#addUnique(java.lang.String, java.lang.String) }
     *
     * @param tableName
     * @param name
     */
    public static void addUnique(String tableName, String name) {
        // The server builds the constraint name; H2Server, for example, joins the table and field
        // names.
        sqlServer.addUnique(tableName, name);
    }

    /**
     * Clear the whole DB.
     * <p>
     * Drops the classes and related tables from the database and re-deploys
     * the base tables.
     */
    public static void clearDB() {
        // 1. Clear previously created tables 
        for (String className : Types.getClassNames()) {
            // Each registered type name is first mapped to its table name, and that table is
            // dropped.
            dropTable(Types.getTableName(className));
        }
        // The types and fields tables are dropped only after the per-class tables. deploy then
        // recreates both, and the type cache and the checked-fields state are reset, in that
        // order.
        dropTable(Config.getTypesTableName());
        dropTable(Config.getFieldsTableName());

        // 2. Clear the space for new deployment.
        sqlServer.deploy();

        // 3. Reset new created tables loaded in session.
        Types.getInstance().reinitTypes();

        // 3.1 Reset fields are checked from other sessions. 
        DBPersistentObject.initFieldsChecked();
    }
    
    public static void addIndex(String tableName, String fieldName){
        sqlServer.addIndex(tableName, fieldName);
    }

    /**
     * Counts the records in the specified table using the specified condition.
     *
     * @param tableName to be queried.
     * @param whereQuery condition to be used.
     * @return number of the records.
     */
    public static long count(String tableName, BasicCondition whereQuery) {
        return sqlServer.count(tableName, whereQuery);
    }
}

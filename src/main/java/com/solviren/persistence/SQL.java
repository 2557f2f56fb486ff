/*
 * Builds and runs schema-changing SQL text on the shared connection. Table creation and column
 * add, drop and retype all pass through executeUpdate, which prints the statement, closes its
 * Statement with try-with-resources and turns any SQLException into a PersistenceException
 * carrying the SQL text. Column names go through format, while table names are inserted as given.
 */
package com.solviren.persistence;

import java.sql.SQLException;
import java.sql.Statement;

public class SQL {
    public static void executeUpdate(String sql){
        try (Statement st = DBConnection.getConnection().createStatement()) {
            System.out.println(sql);
            st.executeUpdate(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new PersistenceException("ERROR during execution of " + sql + " exception:" + e.getMessage());
        }
    }

    public static void createTable(String tableName) {
        // A new table starts with only an ID column, varchar(40), non-null and defaulting to an
        // empty string; every other column is added afterwards with addField.
        String sql = "CREATE TABLE " + tableName + "( ID varchar(40) NOT NULL default '')";
        executeUpdate(sql);
    }
    public static void addField(String tableName, String fieldName, String fieldType) {
        String sql = "Alter table " + tableName + " add "+format(fieldName) +" "+fieldType;
        executeUpdate(sql);
    }

    public static void removeField(String tableName, String fieldName) {
        String sql = "Alter table " + tableName + " DROP column "+format(fieldName);
        executeUpdate(sql);
    }

    public static void updateField(String tableName, String fieldName, String newType) {
        String sql = "Alter table " + tableName + " Alter column "+format(fieldName) + " "+newType;
        executeUpdate(sql);
    }

    /**
     * Wraps a name in square brackets, e.g. "Name" becomes "[Name]".
     */
    public static String format(String s){
        return '[' + s + ']';
    }

}

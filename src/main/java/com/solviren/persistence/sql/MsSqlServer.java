package com.solviren.persistence.sql;

/**
 * Handler for Microsoft SQL Server
 */
public class MsSqlServer extends DefaultSqlServer {

    @Override
    public String formatField(String fieldName) {
        return fieldName;
    }

    /**
     * Surrounds the value with apostrophes, doubling the apostrophes inside it.
     */
    @Override
    public String formatValue(String value) {
        // Doubling apostrophes keeps a value as one literal, so it's becomes 'it''s'.
        return surround(value.replaceAll("'", "''"), '\'');
    }

    /**
     * Microsoft use different syntax for adding new table field while MySql
     * use:
     * @see DefaultSqlServer#addField(java.lang.String, java.lang.String, java.lang.String) 
     */
    @Override
    public void addField(String tableName, String fieldName, String fieldType) {
        // The table name is used as given, without formatTableName.
        String sql = "ALTER TABLE " + tableName + " ADD " + formatField(fieldName)
            + " " + fieldType + "";
        executeUpdate(sql);
    }

    /**
     * EXEC sp_rename 'OldName.column', 'NewName', 'COLUMN'
     * 
     * @param tableName
     * @param oldFieldName
     * @param newFieldName 
     * @param fieldType not needed, sp_rename keeps the column's type
     */
    @Override
    public void changeFieldName(String tableName, String oldFieldName,
        String newFieldName, String fieldType) {
        // Builds, for example, EXEC sp_rename 'users.name', 'title', 'COLUMN'. The old name is
        // table and field joined by a dot, and each argument is quoted.
        String sql = "EXEC sp_rename "+formatValue(tableName+"."+oldFieldName)
            +", "+formatValue(newFieldName)+", "+formatValue("COLUMN");
        executeUpdate(sql);
    }
    
    @Override
    public String getTypeForNumber(int size, int fSize) {
        return "DECIMAL(" + size + ", " + fSize + ")";
    }
    
    @Override
    public String getTypeForDate() {
        return "DATETIME";
    }

    /**
     * Creates the types table with an identity column (seed 1, increment 1)
     * and the fields table.
     * <pre>
     * {@code 
     * CREATE TABLE types (ClassID INT IDENTITY(1,1))
     * ALTER TABLE types ADD ClassName VARCHAR(200)
     * ALTER TABLE types ADD TableName VARCHAR(50)
     * CREATE TABLE fields (TypeID1 INT NOT NULL)
     * ALTER TABLE fields ADD FieldName VARCHAR(200)
     * ALTER TABLE fields ADD FieldType VARCHAR(200)
     * }</pre>
     */
    @Override
    public void deploy() {
        
        // ClassID is an identity column starting at 1 and growing by 1, so inserts into types need
        // not supply it.
        executeUpdate("CREATE TABLE " + types 
            + " (ClassID INT IDENTITY(1,1))");
        
        executeUpdate("ALTER TABLE " + types
            + " ADD ClassName VARCHAR(200)");
        
        executeUpdate("ALTER TABLE " + types
            + " ADD TableName VARCHAR(50)");
        
        // TypeID1 is NOT NULL with no default, so every row of fields must supply it.
        executeUpdate("CREATE TABLE " + fields
            + " (" + "TypeID1" + " INT NOT NULL)");
        
        executeUpdate("ALTER TABLE " + fields
            + " ADD FieldName VARCHAR(200)");
        
        executeUpdate("ALTER TABLE " + fields
            + " ADD FieldType VARCHAR(200)");
    }
}

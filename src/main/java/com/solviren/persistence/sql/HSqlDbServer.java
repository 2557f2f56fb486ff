package com.solviren.persistence.sql;

import com.solviren.persistence.DBConnection;

/**
 * Handler for HSQL Database.
 */
public class HSqlDbServer extends DefaultSqlServer {

    /**
     * Table and field names pass through unchanged, with no quoting added.
     */
    @Override
    public String formatTableName(String value) {
        return value;
    }

    /**
     * Returns the {@code field name} unchanged.
     */
    public String formatField(String value) {
        return value;
    }

    /**
     * Create {@link #createTable(java.lang.String) table} with the initial
     * field isDeleted.
     *
     * @param tableName of new created table.
     */
    @Override
    public void createTable(String tableName) {
        // Each new table starts with one column, isDeleted, holding one character. It is NOT NULL
        // with an empty-string default, so inserts can leave it out.
        String sql = "CREATE TABLE " + formatTableName(tableName)
                + " (isDeleted VARCHAR(1) DEFAULT '' NOT NULL)";
        executeUpdate(sql);
    }

    /**
     * Transform {@code string expression}
     * 
     * in proper string expression.
     * 
     * <p>
     * For HSQL DB follows: {@code surround(value, '\'')}.
     */
    @Override
    public String formatValue(String value) {
        return surround(value, '\'');
    }

    /**
     * Add new field into table.
     *
     * @param tableName Table to which will be added new field.
     * @param fieldName Name for new field
     * @param fieldType Type for new field.
     */
    @Override
    public void addField(String tableName, String fieldName, String fieldType) {
        // The table name is used as given. Here that matches formatTableName, which returns its
        // input.
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN "
                + formatField(fieldName) + " " + fieldType + "";
        executeUpdate(sql);
    }

    /**
     * SQL representation for {@link java.lang.reflect.Field#getType()
     * reflection number} data fields.
     *
     * <p>
     * For HSQL format represents {@code DECIMAL(size, fSize)}
     *
     * @param size Size before decimal delimiter
     * @param fSize size after decimal delimiter
     * @return output sql format like: {@code DECIMAL(10, 5)}
     */
    @Override
    public String getTypeForNumber(int size, int fSize) {
        // DECIMAL
        return "DECIMAL(" + size + ", " + fSize + ")";
    }

    /**
     * SQL representation for {@link java.lang.reflect.Field#getType()
     * reflection date} data fields.
     *
     * <p>
     * For HSQL it's {@code DATETIME}.
     *
     * @return output sql format.
     */
    @Override
    public String getTypeForDate() {
        return "DATETIME";
    }

    /**
     * HSQL type for BLOB fields.
     */
    public String getTypeForBlob() {
        return "LONGVARBINARY";
    }

    /**
     * Runs <code>SHUTDOWN COMPACT</code> through
     * {@link #executeUpdate(java.lang.String) update} and then closes the
     * connection.
     */
    @Override
    public void close() {
        // SHUTDOWN COMPACT needs the open connection, so it must run before closeConnection.
        executeUpdate("SHUTDOWN COMPACT");
        DBConnection.closeConnection();
    }
}

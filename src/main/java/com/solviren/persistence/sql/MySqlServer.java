package com.solviren.persistence.sql;

import com.solviren.persistence.DBConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * For MySQL saving of data tables will be include bare table name.
 */
public class MySqlServer extends DefaultSqlServer {

    @Override
    public void deploy() {
        // Unlike the SQL Server variant, ClassID is also the primary key here. AUTO_INCREMENT
        // numbers new rows, so inserts need not supply it.
        executeUpdate("CREATE TABLE " + types
            + " (ClassID INT AUTO_INCREMENT," + "PRIMARY KEY (ClassID))");
        executeUpdate("ALTER TABLE " + types
            + " ADD COLUMN ClassName VARCHAR(200)");
        executeUpdate("ALTER TABLE " + types
            + " ADD COLUMN TableName VARCHAR(50)");

        executeUpdate("CREATE TABLE " + fields
            + " (" + "TypeID1" + " INT NOT NULL)");
        executeUpdate("ALTER TABLE " + fields
            + " ADD COLUMN FieldName VARCHAR(200)");
        executeUpdate("ALTER TABLE " + fields
            + " ADD COLUMN FieldType VARCHAR(200)");
    }

    /**
     * Surrounds {@code value} with {@code apostrophe}.
     *
     * @param value for surrounding.
     * @return formatted value ready to be used in SQL expressions like {@code WHERE name = 'value'}.
     */
    public String formatValue(String value) {
        return surround(value, '\'');
    }

    /**
     * Returns the {@code field name} unchanged.
     *
     * @param value for formatting.
     * @return original in string format.
     */
    public String formatField(String value) {
        // Names are not quoted, so they must be valid bare identifiers.
        return value;
    }

    /**
     * Returns the {@code table name} unchanged.
     *
     * @param value for formatting.
     * @return MySQL formatted table name.
     */
    public String formatTableName(String value) {
        return value;
    }

    /**
     * Executes the query; on failure reinitializes the connection and tries
     * once more.
     */
    @Override
    protected ResultSet safelyExecuteQuery(String sql, List<String> preparedValues) throws SQLException {
        try {
            return executePreparedQuery(sql, preparedValues);            
        } catch (SQLException e) {
            // Any SQLException, including one from malformed SQL, leads to one retry after the
            // connection is reinitialized. A second failure reaches the caller.
            DBConnection.initialize();
            return executePreparedQuery(sql, preparedValues);
        }
    }

    /**
     *
     * @see DefaultSqlServer#getTypeForBlob() inherited.
     */
    @Override
    public String getTypeForBlob() {
        // MySQL's LONGBLOB holds larger binary values than a plain BLOB.
        return "LONGBLOB";
    }
}

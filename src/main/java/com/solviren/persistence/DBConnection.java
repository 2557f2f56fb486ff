package com.solviren.persistence;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The one JDBC connection shared by all threads. It is opened on first use from the settings in
 * persistence.cfg and opened again whenever it has been closed.
 */
public class DBConnection {

    private static Connection connection = null;

    public static synchronized Connection getConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                Class.forName(Config.getDBDriverClass());
                connection = DriverManager.getConnection(Config.getDBUrl(), Config.getDBUsername(), Config.getDBPassword());
                connection.setAutoCommit(true);
            }
        } catch (ClassNotFoundException e) {
            throw new PersistenceException("Database driver not found: " + Config.getDBDriverClass());
        } catch (SQLException e) {
            throw new PersistenceException("Unable to connect to " + Config.getDBUrl() + ": " + e.getMessage());
        }
        return connection;
    }

    /**
     * Drops the current connection and opens a new one.
     */
    public static synchronized void initialize() {
        closeConnection();
        getConnection();
    }

    public static synchronized void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }
}

/*
 * Loads persistence.cfg from the classpath into a Properties object on first use and serves named
 * settings from it through static getters. Every getter goes through getConfig, which creates the
 * single instance under a lock on its first call. A missing or unreadable file ends the process
 * with exit code 1.
 */
package com.solviren.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {

    private static Properties properties;

    private static Config instance = null;

    private Config() {

        properties = new Properties();
        InputStream stream = null;

        try {
            // A missing resource yields a null stream, so load throws NullPointerException, which
            // is caught below.
            stream = Config.class.getClassLoader().getResourceAsStream("persistence.cfg");
            properties.load(stream);
            stream.close();
        }

        catch (IOException e) {
            System.out.println("unable to load properties (IOException)");
            System.exit(1);
        } catch (NullPointerException e) {
            System.out.println("unable to load properties (NullPointerException)");
            System.exit(1);
        }
    }

    public static String getDBUrl() {
        // Each getter returns null when its key is absent from the file.
        return (String) getConfig().getProperties().get("DB_URL");
    }

    public static String getDBDriverClass() {
        return (String) getConfig().getProperties().get("DRIVER_CLASS");
    }

    public static String getPanelsPackage() {
        return (String) getConfig().getProperties().get("PANELS_PACKAGE");
    }

    public static String getMainPanel() {
        return (String) getConfig().getProperties().get("MAIN_PANEL");
    }

    public static String getDBUsername() {
        return (String) getConfig().getProperties().get("USERNAME");
    }

    public static String getDBPassword() {
        return (String) getConfig().getProperties().get("PASSWORD");
    }

    public static String getFieldsTableName() {
        return (String) getConfig().getProperties().get("FIELDS_TABLE_NAME");
    }

    public static String getTypesTableName() {
        return (String) getConfig().getProperties().get("TYPES_FIELD_NAME");
    }

    public static String getTemplateRoot() {
        return (String) getConfig().getProperties().get("TEMPLATE_ROOT");
    }

    /**
     * An absent IS_LIVE counts as live. Otherwise the value is upper-cased before the comparison,
     * so "yes", "True" or "y" give true, and anything else, such as "no" or "1", gives false.
     */
    public static boolean isLive() { //"true or yes or Y"
        String value = (String) getConfig().getProperties().get("IS_LIVE");
        if (value == null) {
            return true;
        }
        value = value.toUpperCase();
        if (!("Y".equals(value) || "TRUE".equals(value) || "YES".equals(value)))
            return false;
        else
            return true;
    }

    public static String getSqlServerHandler() {
        return (String) getConfig().getProperties().get("SQL_SERVER");
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Being synchronized, concurrent first calls build only one Config and load the file once.
     */
    public static synchronized Config getConfig() {
        if (instance == null) {
            instance = new Config();
            return instance;
        } else {
            return instance;
        }
    }
}

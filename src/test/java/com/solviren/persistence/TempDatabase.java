package com.solviren.persistence;

import java.io.File;

/**
 * Test helper: points the persistence layer at a fresh HSQLDB file database under a temp folder.
 * DBConnection reads DB_URL from Config's properties whenever it opens a connection; types and
 * tables deploy themselves in the new database.
 */
public final class TempDatabase {

    private TempDatabase() {
    }

    public static void use(File dir) {
        DBConnection.closeConnection();
        Config.getConfig().getProperties().setProperty("DB_URL", "jdbc:hsqldb:file:" + new File(dir, "data/solviren").getAbsolutePath());
        Types.getInstance().reinitTypes();
        DBPersistentObject.initFieldsChecked();
        ObjectCache.getInstance().clearCache();
    }
}

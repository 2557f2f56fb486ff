/*
 * Each test runs against the HSQLDB file database that TempDatabase.use sets up under the
 * temporary folder. TestRecord declares one field of each kind used here. The first test saves a
 * record, reads it back from the database (also after closing it), finds and counts by condition,
 * updates, copies and deletes it. The second shows that a field breaking its limit or a validator
 * stops the save. The third works on a raw table: it renames and widens a column through H2Server,
 * checks that count closes its statement, that a failing schema change throws, and that an
 * unloadable SQL_SERVER handler fails SqlUtil's initialization. load empties the ObjectCache
 * first, so each load has to read from the database.
 */
package com.solviren.persistence;

import static org.junit.Assert.*;

import com.solviren.persistence.fields.BlobField;
import com.solviren.persistence.fields.BooleanField;
import com.solviren.persistence.fields.DoubleField;
import com.solviren.persistence.fields.IDField;
import com.solviren.persistence.fields.IntField;
import com.solviren.persistence.fields.TextField;
import com.solviren.persistence.fields.TimestampField;
import com.solviren.persistence.fields.VarcharField;
import com.solviren.persistence.sql.Condition;
import com.solviren.persistence.sql.DefaultSqlServer;
import com.solviren.persistence.sql.H2Server;
import com.solviren.persistence.sql.SqlServer;
import com.solviren.persistence.sql.SqlUtil;
import com.solviren.persistence.utils.UtilMisc;
import com.solviren.persistence.validators.NameValidator;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Save, load (also after the database is closed and reopened), find, update and delete of an
 * object in a fresh HSQLDB file database, which deploys its own tables.
 */
public class DBPersistentObjectTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void useTempDatabase() {
        // Runs before any test, so the saves below go to a fresh database in the temporary folder.
        TempDatabase.use(tmp.getRoot());
    }

    private static TestRecord load(String id) {
        // Without this, loadObject could hand back the cached instance; assertNotSame relies on a
        // real read.
        ObjectCache.getInstance().clearCache();
        return (TestRecord) DBPersistentObject.loadObject(id);
    }

    @Test
    public void savesLoadsFindsUpdatesAndDeletes() {
        TestRecord rec = new TestRecord();
        rec.set(TestRecord.NAME, "alice");
        // An apostrophe, double quotes and a plus, which must come back unchanged.
        rec.set(TestRecord.TEXT, "it's a \"quote\" + plus");
        ((IntField) rec.getField(TestRecord.COUNT)).setIntValue(42);
        ((BooleanField) rec.getField(TestRecord.FLAG)).setValue(true);
        ((BlobField) rec.getField(TestRecord.DATA)).setData(new byte[] {0, 1, -2, 127, -128});
        ((TimestampField) rec.getField(TestRecord.WHEN)).setLongValue(1234567890123L);
        rec.save();
        String id = rec.getID();
        // Checks through SQL directly that a row with this ID was written.
        assertEquals(id, SqlUtil.findByAnd(rec.getTableName(), null, UtilMisc.toPair(DBPersistentObject.ID_FIELD_NAME, id))
                .next().getString(DBPersistentObject.ID_FIELD_NAME));

        TestRecord loaded = load(id);
        assertNotSame(rec, loaded);
        // RATE is never set, yet reads back as 2.5, the value given to its DoubleField in define.
        assertRecord(loaded, 42);

        // After closing, load has to open the file database again, so the values must have been
        // written to disk.
        SqlUtil.closeDatabase();
        loaded = load(id);
        assertRecord(loaded, 42);

        ObjectCache.getInstance().clearCache();
        // Matches title "alice" and amount 42, which holds only for the saved record.
        TestRecord found = (TestRecord) new TestRecord().loadOneObject(
                Condition.var(TestRecord.NAME).Equal("alice").AND(TestRecord.COUNT).Equal(42));
        assertEquals(id, found.getID());
        assertEquals(1, found.count(Condition.var(TestRecord.FLAG).Equal(true)));

        ((IntField) found.getField(TestRecord.COUNT)).setIntValue(7);
        found.save();
        // Only the count changes; every other field must read back as before.
        assertRecord(load(id), 7);

        TestRecord copy = new TestRecord();
        ((BlobField) copy.getField(TestRecord.DATA)).setData(new byte[0]);
        // Saved once before copyFrom, with an empty blob; it is loaded and deleted by its own ID
        // afterwards.
        copy.save();
        copy.copyFrom(found);
        copy.save();
        assertEquals("alice", load(copy.getID()).get(TestRecord.NAME));
        DBPersistentObject.deleteObject(copy.getID());
        assertFalse(copy.objectExists(copy.getID()));

        found.deleteObject();
        // After deleting, objectExists is false and loading the ID throws LoadException.
        assertFalse(found.objectExists(id));
        try {
            load(id);
            fail("deleted object loaded");
        } catch (LoadException e) {
            // expected
        }
    }

    @Test
    public void invalidObjectIsNotSaved() {
        TestRecord rec = new TestRecord();
        // 356 '\0' chars turned into 'x', one more than VarcharField(355) allows.
        rec.set(TestRecord.NAME, new String(new char[356]).replace('\0', 'x'));
        try {
            rec.save();
            fail("saved a name longer than its VarcharField");
        } catch (PersistenceException e) {
            // expected
        }
        // The failed save leaves no row behind.
        assertFalse(rec.objectExists(rec.getID()));

        // With NameValidator on the name, and both name and rate set to null, the save must be
        // refused.
        rec.getField(TestRecord.NAME).addValidator(new NameValidator());
        rec.set(TestRecord.NAME, null);
        rec.set(TestRecord.RATE, null);
        try {
            rec.save();
            fail("saved without a name and a rate");
        } catch (PersistenceException e) {
            // expected
        }
    }

    @Test
    public void sqlServersChangeColumnsCloseStatementsAndReportFailures() throws Exception {
        // H2Server quotes names as DefaultSqlServer does and adds columns in a form HSQLDB takes.
        SqlServer quoted = new H2Server();
        // The quoted names keep their lower case, matching how H2Server quotes them.
        DefaultSqlServer.executeUpdate("CREATE TABLE \"quoted\" (\"a\" INT)");
        quoted.insert("quoted", UtilMisc.toPair("a", 5));
        quoted.changeFieldName("quoted", "a", "b", "INT");
        quoted.updateField("quoted", "b", "INT", "BIGINT");
        // After the rename to b and the widening to BIGINT, the value 5 survives. It is read as a
        // Number, so either Integer or Long passes.
        assertEquals(5L, ((Number) quoted.findAll("quoted").next().getObject("b")).longValue());

        final ResultSet[] counted = new ResultSet[1];
        // The subclass records the ResultSet that count's query returned. After count has returned
        // it must be closed, and the one row is counted.
        assertEquals(1, new H2Server() {
            protected ResultSet safelyExecuteQuery(String query, List<String> values) throws SQLException {
                return counted[0] = super.safelyExecuteQuery(query, values);
            }
        }.count("quoted", null));
        assertTrue(counted[0].getStatement().isClosed());

        try {
            // The column doesn't exist, so the change has to fail with an exception.
            SQL.removeField("quoted", "missing");
            fail("a rejected schema change passed as done");
        } catch (PersistenceException e) {
            // expected
        }

        // A handler that can't be loaded stops SqlUtil at once, in a class loader of its own.
        URLClassLoader loader = new URLClassLoader(new URL[] {SqlUtil.class.getProtectionDomain().getCodeSource().getLocation()}, null);
        // The loader has a null parent, so Config and SqlUtil load afresh from the same code
        // location. This JVM's copies stay unaffected, and the new Config can only be reached by
        // reflection. Properties comes from the bootstrap loader, so the cast works.
        Object config = loader.loadClass(Config.class.getName()).getMethod("getConfig").invoke(null);
        ((Properties) config.getClass().getMethod("getProperties").invoke(config)).setProperty("SQL_SERVER", "no.such.Handler");
        try {
            // Initializing runs SqlUtil's static setup with the bad handler name, which surfaces
            // as ExceptionInInitializerError.
            Class.forName(SqlUtil.class.getName(), true, loader);
            fail("SqlUtil loaded without its handler");
        } catch (ExceptionInInitializerError e) {
            // expected
        }
    }

    private static void assertRecord(TestRecord r, int count) {
        assertEquals("alice", r.get(TestRecord.NAME));
        assertEquals("it's a \"quote\" + plus", r.get(TestRecord.TEXT));
        assertEquals(count, ((IntField) r.getField(TestRecord.COUNT)).getIntValue());
        assertEquals(2.5, ((DoubleField) r.getField(TestRecord.RATE)).getDoubleValue(), 0);
        assertTrue(((BooleanField) r.getField(TestRecord.FLAG)).getBooleanValue());
        assertArrayEquals(new byte[] {0, 1, -2, 127, -128}, ((BlobField) r.getField(TestRecord.DATA)).getData());
        assertEquals(1234567890123L, ((TimestampField) r.getField(TestRecord.WHEN)).getLongValue());
        // REF is never set, so its IDField must still be null after every round trip.
        assertTrue(((IDField) r.getField(TestRecord.REF)).isNull());
    }
}

/**
 * The constants are the field names passed to addField, so a test's field names differ from its
 * constant names.
 */
class TestRecord extends DBPersistentObject {
    static final String NAME = "title";
    static final String TEXT = "body";
    static final String COUNT = "amount";
    static final String RATE = "rate";
    static final String FLAG = "flag";
    static final String DATA = "content";
    static final String WHEN = "stamp";
    static final String REF = "ref";

    public TestRecord() {
    }

    /**
     * Declares each field with its limit or default: VarcharField(355) gives the length the
     * invalid-object test exceeds by one, and DoubleField(2.5) gives the rate that assertRecord
     * expects without any test setting it.
     */
    public void define() {
        addField(NAME, new VarcharField(355));
        addField(TEXT, new TextField());
        addField(COUNT, new IntField(3));
        addField(RATE, new DoubleField(2.5));
        addField(FLAG, new BooleanField(false));
        addField(DATA, new BlobField());
        addField(WHEN, new TimestampField());
        addField(REF, new IDField());
    }
}

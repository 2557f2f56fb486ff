/*
 * Walks a query result and turns each row into a persistent object by reading the row's ID column
 * and loading that object, so each call to next costs one load.
 */
package com.solviren.persistence;

import com.solviren.persistence.sql.ResultIterator;
import com.solviren.persistence.sql.ResultRow;

public class ObjectList {
    ResultIterator iterator;

    protected ObjectList(ResultIterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext(){
        return iterator.hasNext();
    }

    public DBPersistentObject next() throws LoadException {
        ResultRow row = iterator.next();
        String ID = row.getString(DBPersistentObject.ID_FIELD_NAME);
        return DBPersistentObject.loadObject(ID);
    }

}

/*
 * Process-wide map from object ID to loaded DBPersistentObject, created eagerly as a singleton. A
 * Vector keeps IDs in insertion order so that add evicts the oldest entry when MAX_SIZE is
 * non-zero; at the current 0, nothing is evicted. Its public methods synchronize on the instance.
 */
package com.solviren.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ObjectCache {
    private static ObjectCache ourInstance = new ObjectCache();

    public static ObjectCache getInstance() {
        return ourInstance;
    }

    private Map<String,DBPersistentObject> cache = new HashMap<String,DBPersistentObject>();
    private int MAX_SIZE = 0;
    private Vector<String> queue = new Vector<String>();

    private ObjectCache() {
    }

    public synchronized boolean hasObject(String objectID) {
        return cache.containsKey(objectID);
    }

    public synchronized DBPersistentObject get(String objectID) {
        return cache.get(objectID);
    }

    public synchronized void add(DBPersistentObject object) {
        String id = object.getID();
        // A duplicate ID replaces the map entry but appends the ID to the queue again.
        if (hasObject(id)) {
            System.out.println("adding an object which already exists: " + object + " id:" + id);
        }
        cache.put(id, object);
        queue.add(id);
        if (queue.size() > MAX_SIZE && MAX_SIZE !=0) {
            removeOldestElement();
        }
    }

    private void removeOldestElement() {
        // Only add calls this, and add already holds the instance lock.
        String id = queue.get(0);
        queue.remove(0);
        cache.remove(id);
    }

    public synchronized void remove(DBPersistentObject dbPersistentObject) {
        // Keys on the object's current getID(), so it must be called before that ID changes.
        queue.remove(dbPersistentObject.getID());
        cache.remove(dbPersistentObject.getID());
    }

    public synchronized void clearCache() {
        queue.clear();
        cache.clear();
    }

}

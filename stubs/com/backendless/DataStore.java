package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.DataQueryBuilder;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Backendless SDK's data store of one table, whose rows are maps: save, find and
 * count, answered on the main thread.
 */
public class DataStore {
    private final String table;

    DataStore(String table) {
        this.table = table;
    }

    /** Saves the row (a new one when it has no objectId) and answers the row as stored. */
    @SuppressWarnings("unchecked")
    public void save(Map entity, AsyncCallback<Map> callback) {
        try {
            Map saved = InProcessStore.save(table, entity);
            InProcessStore.respond(callback, saved);
        } catch (InProcessStore.FaultException e) {
            InProcessStore.fail(callback, e.fault);
        }
    }

    @SuppressWarnings("unchecked")
    public void find(DataQueryBuilder query, AsyncCallback<List<Map>> callback) {
        List found = InProcessStore.find(table, query);
        InProcessStore.respond(callback, (List<Map>) found);
    }

    public void getObjectCount(DataQueryBuilder query, AsyncCallback<Integer> callback) {
        InProcessStore.respond(callback, InProcessStore.count(table, query));
    }
}

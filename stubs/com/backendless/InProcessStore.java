/*
 * Keeps the app's tables as in-memory lists of row maps shared by DataStore and UserService,
 * together with the logged-in user. A table is created and seeded on its first lookup, and reset
 * drops every table so that the next lookup seeds it again. Reads hand out copies of rows, while
 * updates change the stored rows in place. Answers are posted to the main looper, so callers must
 * not expect a callback before the calling method returns. Unlike the hosted backend, all data
 * lives only in this process and is gone when it ends.
 */
package com.backendless;

import android.os.Handler;
import android.os.Looper;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Backendless cloud behind the SDK: the app's tables kept in this process. Each
 * row is a map; a saved row gets an {@code objectId} and {@code created}/{@code updated} dates.
 * A table is seeded on first use from {@code seed/<table>.json} beside this class, when there is
 * one. Answers reach the callbacks later, on the main thread, as the SDK's do.
 */
public final class InProcessStore {
    static final String USERS = "Users";

    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private static BackendlessUser currentUser;

    private InProcessStore() {
    }

    /** Empties every table and ends the session; the seeded tables are seeded again on next use. */
    public static synchronized void reset() {
        tables.clear();
        currentUser = null;
    }

    static synchronized BackendlessUser getCurrentUser() {
        return currentUser;
    }

    static synchronized void setCurrentUser(BackendlessUser user) {
        currentUser = user;
    }

    static synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
            seed(name, rows);
        }
        return rows;
    }

    static synchronized Map<String, Object> findById(String table, Object objectId) {
        if (objectId == null) return null;
        for (Map<String, Object> row : table(table)) {
            if (objectId.equals(row.get(BackendlessUser.OBJECT_ID))) return row;
        }
        return null;
    }

    /** Inserts a row with a new objectId and a creation date, or updates the row with its objectId. */
    static synchronized Map<String, Object> save(String table, Map<String, Object> values)
            throws FaultException {
        return values.get(BackendlessUser.OBJECT_ID) == null ? insert(table, values) : update(table, values);
    }

    static synchronized Map<String, Object> insert(String table, Map<String, Object> values) {
        Map<String, Object> row = new HashMap<>(values);
        row.put(BackendlessUser.OBJECT_ID, UUID.randomUUID().toString().toUpperCase());
        row.put("created", new Date());
        row.put("updated", null);
        table(table).add(row);
        return copy(table, row);
    }

    static synchronized Map<String, Object> update(String table, Map<String, Object> values)
            throws FaultException {
        Map<String, Object> row = findById(table, values.get(BackendlessUser.OBJECT_ID));
        if (row == null) {
            throw new FaultException("1000", "Entity with the specified ID cannot be found");
        }
        row.putAll(values);
        row.put("updated", new Date());
        return copy(table, row);
    }

    /** Rows that meet every condition, sorted, one page of them. */
    static synchronized List<Map<String, Object>> find(String table, DataQueryBuilder query) {
        List<Map<String, Object>> found = matching(table, query);
        for (int i = query.getSortBy().size() - 1; i >= 0; i--) {
            // Sorting by the last key first and stably by each earlier one orders by all of them.
            Collections.sort(found, comparator(query.getSortBy().get(i)));
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = 0; i < found.size() && i < query.getPageSize(); i++) {
            page.add(copy(table, found.get(i)));
        }
        return page;
    }

    static synchronized int count(String table, DataQueryBuilder query) {
        return matching(table, query).size();
    }

    private static List<Map<String, Object>> matching(String table, DataQueryBuilder query) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            boolean meets = true;
            for (DataQueryBuilder.Condition condition : query.getConditions()) {
                Object value = row.get(condition.column);
                if ("=".equals(condition.operator)) {
                    meets &= compare(value, condition.value) == 0 && value != null;
                } else if (">".equals(condition.operator)) {
                    meets &= value != null && compare(value, condition.value) > 0;
                }
            }
            if (meets) found.add(row);
        }
        return found;
    }

    private static Comparator<Map<String, Object>> comparator(String sortKey) {
        String[] parts = sortKey.trim().split("\\s+");
        final String column = parts[0];
        final boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                Object x = a.get(column);
                Object y = b.get(column);
                // Rows without the value come last in either order.
                if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
                int result = InProcessStore.compare(x, y);
                return descending ? -result : result;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object x, Object y) {
        if (x == null || y == null) return x == y ? 0 : (x == null ? -1 : 1);
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (x.getClass() == y.getClass() && x instanceof Comparable) {
            return ((Comparable<Object>) x).compareTo(y);
        }
        return x.equals(y) ? 0 : String.valueOf(x).compareTo(String.valueOf(y));
    }

    /** What the backend hands out: a copy of the row, without a user's password. */
    static HashMap<String, Object> copy(String table, Map<String, Object> row) {
        HashMap<String, Object> copy = new HashMap<>(row);
        if (USERS.equals(table)) copy.remove(BackendlessUser.PASSWORD);
        return copy;
    }

    private static void seed(String table, List<Map<String, Object>> rows) {
        InputStream in = InProcessStore.class.getResourceAsStream("seed/" + table + ".json");
        if (in == null) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            JSONArray items = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Map<String, Object> row = new HashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = item.get(key);
                    if (value == JSONObject.NULL) value = null;
                    // Dates are written in the seed as milliseconds since the epoch.
                    if (value instanceof Number && (key.equals("created") || key.equals("updated"))) {
                        value = new Date(((Number) value).longValue());
                    }
                    row.put(key, value);
                }
                if (row.get(BackendlessUser.OBJECT_ID) == null) {
                    row.put(BackendlessUser.OBJECT_ID, UUID.randomUUID().toString().toUpperCase());
                }
                rows.add(row);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable seed of table " + table, e);
        }
    }

    static <T> void respond(final AsyncCallback<T> callback, final T response) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.handleResponse(response);
            }
        });
    }

    static void fail(final AsyncCallback<?> callback, final BackendlessFault fault) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.handleFault(fault);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A call the backend refuses, with the fault it answers. */
    static class FaultException extends Exception {
        final BackendlessFault fault;

        FaultException(String code, String message) {
            super(message);
            fault = new BackendlessFault(code, message);
        }
    }
}

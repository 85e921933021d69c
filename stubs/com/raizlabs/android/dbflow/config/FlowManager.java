package com.raizlabs.android.dbflow.config;

import android.content.Context;

import unnamed.DatabaseHolder;
import unnamed.ModelAdapter;
import unnamed.MyDatabase;

/**
 * Stands in for DBFlow's FlowManager: holds the application context and the app's local database
 * (MyDatabase), and finds the adapter and table of an entity class.
 */
public final class FlowManager {

    private static Context context;

    private static DatabaseHolder database;

    private FlowManager() {
    }

    /**
     * Called by the application at start. A new application context closes the database of the
     * previous one.
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application == FlowManager.context) {
            return;
        }
        if (database != null) {
            database.close();
        }
        FlowManager.context = application;
        database = new MyDatabase();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized DatabaseHolder getDatabase(String name) {
        if (database == null || !database.getDatabaseName().equals(name)) {
            throw new IllegalStateException("Database " + name + " is not open: call FlowManager.init(context) first");
        }
        return database;
    }

    /**
     * The entity class of a table of the named database, the table name compared without quotes
     * and case.
     */
    public static Class<?> getTableClassForName(String databaseName, String tableName) {
        for (ModelAdapter<?> adapter : getDatabase(databaseName).getModelAdapters()) {
            if (adapter.getTableName().replace("`", "").equalsIgnoreCase(tableName)) {
                return adapter.getEntityClass();
            }
        }
        throw new IllegalArgumentException("No table " + tableName + " in " + databaseName);
    }

    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = database != null ? database.getModelAdapter(modelClass) : null;
        if (adapter == null) {
            throw new IllegalArgumentException("No table for " + modelClass + ": call FlowManager.init(context) first");
        }
        return adapter;
    }

    public static String getTableName(Class<?> modelClass) {
        return getModelAdapter(modelClass).getTableName();
    }
}

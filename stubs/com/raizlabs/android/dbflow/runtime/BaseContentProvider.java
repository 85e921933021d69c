package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stands in for DBFlow's BaseContentProvider: a provider over one database of FlowManager. It
 * opens FlowManager on create and inserts bulk values one by one in a transaction.
 */
public abstract class BaseContentProvider extends ContentProvider {

    protected abstract String getDatabaseName();

    /**
     * Inserts one row of a bulk insert; returns the rows inserted.
     */
    protected abstract int bulkInsert(Uri uri, ContentValues values);

    @Override
    public boolean onCreate() {
        FlowManager.init(getContext());
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase database = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase();
        int count = 0;
        database.beginTransaction();
        try {
            for (ContentValues row : values) {
                count += bulkInsert(uri, row);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }
}

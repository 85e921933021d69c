/*
 * Exposes the DBFlow database "MyDataBase" through a ContentProvider under authority
 * com.firmeapp.local. Three routes are served: the exam table, exam rows filtered by an isEnded
 * value taken from the path, and the favorite table. Each operation matches the URI to a code and
 * runs on the writable database. Writes take their conflict action from the DBFlow model adapter
 * of the table's class. Changes are signalled with notifyChange on the same URI that queries
 * register for, so observing cursors refresh.
 */
package es.lormevik.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

import java.util.List;

import unnamed.ConflictActions;
import unnamed.ModelAdapter;

public final class MyDatabase_Provider extends BaseContentProvider
{
    /**
     * Starts at NO_MATCH, so an unregistered URI matches -1 and falls to each switch's default.
     * Routes exist only after onCreate has added them.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Used in every operation both to open the database and to look up table classes, so it must
     * equal the DBFlow database name.
     */
    public final String getDatabaseName()
    {
        return "MyDataBase";
    }

    public final boolean onCreate()
    {
        // Codes 0, 1 and 2 are what every switch below branches on; "#" in route 1 matches only a
        // numeric segment.
        uriMatcher.addURI("com.firmeapp.local", "exam", 0);
        uriMatcher.addURI("com.firmeapp.local", "endedOrNotExams/#", 1);
        uriMatcher.addURI("com.firmeapp.local", "favorite", 2);
        return super.onCreate();
    }

    public final String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case 0:
                return "vnd.android.cursor.dir/exam";

            // The filtered route still returns a set of exam rows, so it reports the same
            // directory type as route 0.
            case 1:
                return "vnd.android.cursor.dir/exam";

            case 2:
                return "vnd.android.cursor.dir/favorite";

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    public final Cursor query(Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder)
    {
        // Left null for an unmatched URI, so query returns null there, whereas the other
        // operations throw.
        Cursor cursor = null;
        switch (uriMatcher.match(uri))
        {
            case 0:
            {
                cursor = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase()
                        .query("exam", projection, selection, selectionArgs, null,
                                null, sortOrder);
                break;
            }
            case 1:
            {
                List<String> pathSegments = uri.getPathSegments();
                cursor = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase()
                        .query("exam", projection,
                                DatabaseUtils.concatenateWhere(selection,
                                        "isEnded = ?"),
                                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{
                                        pathSegments.get(1)}), null, null, sortOrder
                        );
                break;
            }
            case 2:
            {
                cursor = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().query(
                        "favorite", projection, selection, selectionArgs, null,
                        null, sortOrder
                );
                break;
            }
        }

        if (cursor != null)
        {

            // Registers the cursor on the requested URI so the notifyChange calls in the write
            // methods reach it.
            cursor.setNotificationUri(
                    getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    public final Uri insert(Uri uri, ContentValues values)
    {
        long id = 0;
        Uri insertedUri;

        switch (uriMatcher.match(uri))
        {
            case 0:
            {
                // The model adapter of the class mapped to "exam" supplies its declared insert
                // conflict action, converted to the matching SQLite constant for
                // insertWithOnConflict.
                id = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase()
                        .insertWithOnConflict("exam", null, values,
                                ConflictActions.toSqliteValue(
                                        FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                                "exam")).getInsertConflictAction()));
                // Observers are notified after every insert, without checking the returned id.
                getContext().getContentResolver().notifyChange(uri, null);
                insertedUri = ContentUris.withAppendedId(uri, id);
                break;
            }
            case 1:
            {
                // The numeric path segment is not used when inserting; isEnded comes only from the
                // supplied values.
                id = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase()
                        .insertWithOnConflict("exam", null, values,
                                ConflictActions.toSqliteValue(
                                        FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                                "exam")).getInsertConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                insertedUri = ContentUris.withAppendedId(uri, id);
                break;
            }
            case 2:
            {
                id = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase()
                        .insertWithOnConflict(
                                "favorite", null, values,
                                ConflictActions.toSqliteValue(
                                        FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                                "favorite")).getInsertConflictAction())
                        );
                getContext().getContentResolver().notifyChange(uri, null);
                insertedUri = ContentUris.withAppendedId(uri, id);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI" + uri);
            }
        }


        return insertedUri;
    }

    /**
     * Inserts one set of values and reports 1 when the returned row id is positive, otherwise 0.
     */
    protected final int bulkInsert(Uri uri, ContentValues values)
    {
        long id = 0;

        switch (uriMatcher.match(uri))
        {
            case 0:
            {
                id = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase()
                        .insertWithOnConflict("exam", null, values,
                                ConflictActions.toSqliteValue(
                                        FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                                "exam")).getInsertConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                return id > 0 ? 1 : 0;
            }
            case 1:
            {
                id = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase()
                        .insertWithOnConflict("exam", null, values,
                                ConflictActions.toSqliteValue(
                                        FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                                "exam")).getInsertConflictAction()));
                getContext().getContentResolver().notifyChange(uri, null);
                return id > 0 ? 1 : 0;
            }
            case 2:
            {
                id = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase()
                        .insertWithOnConflict(
                                "favorite", null, values,
                                ConflictActions.toSqliteValue(
                                        FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                                "favorite")).getInsertConflictAction())
                        );
                getContext().getContentResolver().notifyChange(uri, null);
                return id > 0 ? 1 : 0;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI" + uri);
            }
        }
    }

    /**
     * Every route returns the affected row count and calls notifyChange only when it is above
     * zero, so deletes that remove nothing do not wake observers. A null selection deletes every
     * row of the table.
     */
    public final int delete(Uri uri, String selection, String[] selectionArgs)
    {
        switch (uriMatcher.match(uri))
        {
            case 0:
            {
                long count = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().delete("exam", selection,
                        selectionArgs);
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                return (int) count;
            }
            case 1:
            {
                // Only exam rows whose isEnded equals the numeric path segment are eligible, ANDed
                // with the caller's selection.
                List<String> pathSegments = uri.getPathSegments();
                long count = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().delete("exam",
                        DatabaseUtils.concatenateWhere(selection, "isEnded = ?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{
                                pathSegments.get(1)}));
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                return (int) count;
            }
            case 2:
            {
                long count = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().delete("favorite", selection,
                        selectionArgs);
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                return (int) count;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI" + uri);
            }
        }
    }


    /**
     * Follows the same pattern as delete, using each table's update conflict action in
     * updateWithOnConflict.
     */
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs)
    {
        switch (uriMatcher.match(uri))
        {
            case 0:
            {
                long count = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().updateWithOnConflict("exam", values,
                        selection, selectionArgs, ConflictActions.toSqliteValue(
                                FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                        "exam")).getUpdateConflictAction()));
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                return (int) count;
            }
            case 1:
            {
                // Fetched before the update so its update conflict action can be passed below; it
                // is the same exam adapter the other routes look up inline.
                ModelAdapter modelAdapter = FlowManager.getModelAdapter(
                        FlowManager.getTableClassForName(getDatabaseName(),
                                "exam"));
                List<String> pathSegments = uri.getPathSegments();
                long count = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().updateWithOnConflict("exam", values,
                        DatabaseUtils.concatenateWhere(selection, "isEnded = ?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{
                                pathSegments.get(1)}), ConflictActions.toSqliteValue(
                                modelAdapter.getUpdateConflictAction()));
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                return (int) count;
            }
            case 2:
            {
                long count = FlowManager.getDatabase(
                        getDatabaseName()).getWritableDatabase().updateWithOnConflict("favorite", values,
                        selection, selectionArgs, ConflictActions.toSqliteValue(
                                FlowManager.getModelAdapter(FlowManager.getTableClassForName(getDatabaseName(),
                                        "favorite")).getUpdateConflictAction()));
                if (count > 0)
                    getContext().getContentResolver().notifyChange(uri, null);
                return (int) count;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URI" + uri);
            }
        }
    }
}

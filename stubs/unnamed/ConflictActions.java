package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stands in for DBFlow's ConflictAction: what SQLite does when a row breaks a constraint.
 */
public enum ConflictActions {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE;

    public static int toSqliteValue(ConflictActions action) {
        switch (action) {
            case ROLLBACK:
                return SQLiteDatabase.CONFLICT_ROLLBACK;
            case ABORT:
                return SQLiteDatabase.CONFLICT_ABORT;
            case FAIL:
                return SQLiteDatabase.CONFLICT_FAIL;
            case IGNORE:
                return SQLiteDatabase.CONFLICT_IGNORE;
            case REPLACE:
                return SQLiteDatabase.CONFLICT_REPLACE;
            default:
                return SQLiteDatabase.CONFLICT_NONE;
        }
    }
}

package net.sqlcipher.database;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

/**
 * Stands in for SQLCipher's SQLiteQueryBuilder; hands on to android.database.sqlite's builder
 * over the plain SQLite files the SQLCipher stand-in reads.
 */
public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        try {
            return new StandInCursor(builder.query(db.db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }
}

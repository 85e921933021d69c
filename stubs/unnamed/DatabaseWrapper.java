package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stands in for DBFlow's DatabaseWrapper: the open database that queries and migrations run on.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}

package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * Stands in for DBFlow's DatabaseStatement: binds values to the placeholders of a statement
 * (indices from 1). A null value binds SQL NULL.
 */
public class StatementBinder {

    private final SQLiteStatement statement;

    public StatementBinder(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNumber(int index, Number value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, value.doubleValue());
        } else {
            statement.bindLong(index, value.longValue());
        }
    }

    public void bindInt(int index, int value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }
}

package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Stands in for DBFlow's ModelAdapter: maps one entity class to its table. Subclasses give the
 * SQL and the bindings; this class runs them.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseHolder databaseHolder;

    public ModelAdapter(DatabaseHolder databaseHolder) {
        this.databaseHolder = databaseHolder;
    }

    public DatabaseHolder getDatabaseHolder() {
        return databaseHolder;
    }

    public abstract Class<T> getEntityClass();

    public abstract String getTableName();

    public abstract T newModel();

    /**
     * Receives the row id SQLite assigned on insert. Tables keyed by the model's own number need
     * nothing here.
     */
    public void bindId(T model, Number id) {
    }

    /**
     * Fills the placeholders of getInsertStatement, shifted by offset.
     */
    public abstract void bindValuesWithOffset(StatementBinder binder, T model, int offset);

    /**
     * Fills the placeholders of getUpdateStatement, the key of its WHERE clause last.
     */
    public abstract void bindValues(StatementBinder binder, T model);

    public abstract String getInsertStatement();

    public String getInsertWithIdStatement() {
        return getInsertStatement();
    }

    public abstract String getUpdateStatement();

    public abstract String getCreateTableStatement();

    public abstract void readCursor(CursorValues values, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryKeyCondition(T model);

    public ConflictActions getInsertConflictAction() {
        return ConflictActions.ABORT;
    }

    public ConflictActions getUpdateConflictAction() {
        return ConflictActions.ABORT;
    }

    public boolean exists(T model) {
        return exists(model, databaseHolder.getWrapper());
    }

    public boolean save(T model) {
        DatabaseWrapper wrapper = databaseHolder.getWrapper();
        if (exists(model, wrapper)) {
            SQLiteStatement statement = wrapper.getDatabase().compileStatement(getUpdateStatement());
            try {
                bindValues(new StatementBinder(statement), model);
                // When the update changes no row, this stub returns false; DBFlow's ModelSaver
                // then falls back to an insert.
                return statement.executeUpdateDelete() > 0;
            } finally {
                statement.close();
            }
        }
        SQLiteStatement statement = wrapper.getDatabase().compileStatement(getInsertStatement());
        try {
            bindValuesWithOffset(new StatementBinder(statement), model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                bindId(model, id);
            }
            return id > -1;
        } finally {
            statement.close();
        }
    }

    public void refresh(T model) {
        Cursor cursor = DatabaseQuery.select().from(getEntityClass())
                .where(getPrimaryKeyCondition(model)).limit(1).query();
        try {
            if (cursor.moveToFirst()) {
                readCursor(CursorValues.from(cursor), model);
            }
        } finally {
            cursor.close();
        }
    }
}

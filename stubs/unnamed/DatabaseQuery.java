package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for DBFlow's SQLite query builder (select, select count and delete, then from, where,
 * order and limit). Condition values always travel as parameters.
 */
public class DatabaseQuery<T> {

    /**
     * "SELECT ..." for queries; null for a delete.
     */
    private final String selection;

    private Class<T> table;

    private final List<QueryCondition> conditions = new ArrayList<>();

    private final List<String> orders = new ArrayList<>();

    private int limit = -1;

    private boolean async;

    private DatabaseQuery(String selection) {
        this.selection = selection;
    }

    public static DatabaseQuery<Object> select(IProperty... properties) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append('`').append(property.getColumnName()).append('`');
        }
        return new DatabaseQuery<>("SELECT " + (columns.length() > 0 ? columns : "*"));
    }

    public static DatabaseQuery<Object> selectCount() {
        return new DatabaseQuery<>("SELECT COUNT(*)");
    }

    public static DatabaseQuery<Object> delete() {
        return new DatabaseQuery<>(null);
    }

    public static <M> DatabaseQuery<M> deleteFrom(Class<M> table) {
        return delete().from(table);
    }

    public <M> DatabaseQuery<M> from(Class<M> table) {
        DatabaseQuery<M> query = new DatabaseQuery<>(selection);
        query.table = table;
        return query;
    }

    public DatabaseQuery<T> where(QueryCondition... conditions) {
        Collections.addAll(this.conditions, conditions);
        return this;
    }

    public DatabaseQuery<T> and(QueryCondition condition) {
        conditions.add(condition);
        return this;
    }

    public DatabaseQuery<T> orderBy(IProperty property, boolean ascending) {
        orders.add("`" + property.getColumnName() + "`" + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public DatabaseQuery<T> limit(int count) {
        limit = count;
        return this;
    }

    public Cursor query() {
        return adapter().getDatabaseHolder().getWritableDatabase().rawQuery(sql(selection), arguments());
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = adapter();
        List<T> models = new ArrayList<>();
        Cursor cursor = query();
        try {
            CursorValues values = CursorValues.from(cursor);
            while (cursor.moveToNext()) {
                T model = adapter.newModel();
                adapter.readCursor(values, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public T querySingle() {
        limit(1);
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public long count() {
        return count(adapter().getDatabaseHolder().getWrapper());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    private long count(DatabaseWrapper wrapper) {
        return DatabaseUtils.longForQuery(wrapper.getDatabase(), sql("SELECT COUNT(*)"), arguments());
    }

    /**
     * Runs the statement later on the main thread instead of now.
     */
    public DatabaseQuery<T> async() {
        async = true;
        return this;
    }

    public void execute() {
        if (async) {
            async = false;
            // The statement is posted to the main thread's queue, so it runs later but still on
            // the main thread, whereas DBFlow's async() runs it on a background transaction
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            });
            return;
        }
        adapter().getDatabaseHolder().getWritableDatabase().execSQL(sql(selection), arguments());
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private String sql(String head) {
        StringBuilder sql = new StringBuilder(head != null ? head : "DELETE")
                .append(" FROM ").append(adapter().getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i).getSql());
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orders.get(i));
        }
        if (limit >= 0 && head != null && !head.startsWith("SELECT COUNT")) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private String[] arguments() {
        List<String> arguments = new ArrayList<>();
        for (QueryCondition condition : conditions) {
            condition.appendArguments(arguments);
        }
        return arguments.toArray(new String[0]);
    }
}

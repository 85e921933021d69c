package unnamed;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for DBFlow's AlterTableMigration: adds the columns named in onPreMigrate to the
 * model's table, skipping those it already has.
 */
public class AlterTableMigration<T> extends Migration {

    private final Class<T> modelClass;

    private final Map<String, ColumnType> columns = new LinkedHashMap<>();

    public AlterTableMigration(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public AlterTableMigration<T> addColumn(ColumnType type, String name) {
        columns.put(name, type);
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        String table = FlowManager.getTableName(modelClass);
        Cursor cursor = wrapper.getDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        List<String> existing = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        for (Map.Entry<String, ColumnType> column : columns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                wrapper.execSQL("ALTER TABLE " + table + " ADD COLUMN `" + column.getKey() + "` " + column.getValue());
            }
        }
    }
}

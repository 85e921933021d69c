package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for DBFlow's DatabaseHolder and DatabaseDefinition: one database with its type
 * converters, its tables' adapters and its migrations by version. It is opened on first use,
 * creating the tables that are missing and running the migrations above the stored version.
 */
public abstract class DatabaseHolder implements ConverterSource {

    private final Map<Class<?>, TypeConverter> converters = new HashMap<>();

    private final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();

    private final Map<Integer, List<Migration>> migrations = new HashMap<>();

    private SQLiteOpenHelper helper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void putTypeConverter(Class<?> type, TypeConverter converter) {
        converters.put(type, converter);
    }

    @Override
    public TypeConverter getTypeConverterForClass(Class<?> type) {
        return converters.get(type);
    }

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.put(adapter.getEntityClass(), adapter);
    }

    protected void addMigration(int version, Migration migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<Migration>());
        }
        migrations.get(version).add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) adapters.get(modelClass);
    }

    public Collection<ModelAdapter<?>> getModelAdapters() {
        return adapters.values();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = new OpenHelper(getDatabaseName() + ".db", getDatabaseVersion());
        }
        return helper.getWritableDatabase();
    }

    public DatabaseWrapper getWrapper() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private void createTables(SQLiteDatabase database) {
        for (ModelAdapter<?> adapter : adapters.values()) {
            database.execSQL(adapter.getCreateTableStatement());
        }
    }

    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(String fileName, int version) {
            super(FlowManager.getContext(), fileName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // A new file gets only its tables here, while DBFlow also runs every registered
            // migration when it creates the database.
            createTables(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            createTables(database);
            DatabaseWrapper wrapper = new DatabaseWrapper(database);
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                if (migrations.containsKey(version)) {
                    for (Migration migration : migrations.get(version)) {
                        migration.onPreMigrate();
                        migration.migrate(wrapper);
                        migration.onPostMigrate();
                    }
                }
            }
        }
    }
}

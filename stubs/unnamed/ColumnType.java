package unnamed;

/**
 * Stands in for DBFlow's SQLiteType: the type of a column added by a migration.
 */
public enum ColumnType {
    INTEGER, REAL, TEXT, BLOB
}

/*
 * Builds conditions on one backtick-quoted column: compared values become "?" placeholders, each
 * passed through toDatabaseValue, which subclasses override, while column comparisons inline the
 * other column's name.
 */
package unnamed;

import java.util.Collection;

/**
 * Stands in for DBFlow's Property: a typed column that builds conditions on itself.
 */
public class Property<T> implements IProperty {

    private final Class<?> table;

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public String toString() {
        return columnName;
    }

    public QueryCondition eq(T value) {
        return new QueryCondition(quoted() + "=?", toDatabaseValue(value));
    }

    public QueryCondition is(T value) {
        return eq(value);
    }

    public QueryCondition notEq(T value) {
        return new QueryCondition(quoted() + "!=?", toDatabaseValue(value));
    }

    public QueryCondition equalsColumn(IProperty other) {
        return new QueryCondition(quoted() + "=`" + other.getColumnName() + "`");
    }

    public QueryCondition notEqualsColumn(IProperty other) {
        return new QueryCondition(quoted() + "!=`" + other.getColumnName() + "`");
    }

    public QueryCondition in(Collection<? extends T> values) {
        StringBuilder placeholders = new StringBuilder();
        Object[] converted = new Object[values.size()];
        int i = 0;
        for (T value : values) {
            placeholders.append(i > 0 ? ",?" : "?");
            converted[i++] = toDatabaseValue(value);
        }
        return new QueryCondition(quoted() + " IN (" + placeholders + ")", converted);
    }

    protected Object toDatabaseValue(Object value) {
        return value;
    }

    private String quoted() {
        return "`" + columnName + "`";
    }
}

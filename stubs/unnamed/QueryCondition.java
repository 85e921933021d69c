package unnamed;

import java.util.Date;
import java.util.List;

/**
 * Stands in for DBFlow's SQL condition: an SQL fragment with "?" placeholders and its values.
 */
public class QueryCondition {

    private final String sql;

    private final Object[] values;

    public QueryCondition(String sql, Object... values) {
        this.sql = sql;
        this.values = values;
    }

    public String getSql() {
        return sql;
    }

    /**
     * Adds the values in placeholder order, as SQLite compares them: booleans as 1 or 0, dates as
     * milliseconds.
     */
    public void appendArguments(List<String> arguments) {
        for (Object value : values) {
            if (value instanceof Boolean) {
                arguments.add((Boolean) value ? "1" : "0");
            } else if (value instanceof Date) {
                arguments.add(String.valueOf(((Date) value).getTime()));
            } else {
                arguments.add(String.valueOf(value));
            }
        }
    }
}

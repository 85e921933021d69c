package com.backendless.persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Backendless SDK's query builder: the conditions a row must meet (all of them),
 * the sort order ("column" or "column DESC") and the page size (10 rows by default).
 * Values are kept apart from the column names, never spliced into a clause.
 */
public class DataQueryBuilder {
    /** One condition: the column compared with the value by the operator ("=" or ">"). */
    public static class Condition {
        public final String column;
        public final String operator;
        public final Object value;

        Condition(String column, String operator, Object value) {
            this.column = column;
            this.operator = operator;
            this.value = value;
        }
    }

    private final List<Condition> conditions = new ArrayList<>();
    private final List<String> sortBy = new ArrayList<>();
    private int pageSize = 10;

    public static DataQueryBuilder create() {
        return new DataQueryBuilder();
    }

    /**
     * Backendless's own builder takes its conditions as one where-clause string through
     * setWhereClause and has no such method.
     */
    public DataQueryBuilder whereEquals(String column, Object value) {
        conditions.add(new Condition(column, "=", value));
        return this;
    }

    public DataQueryBuilder whereGreaterThan(String column, Number value) {
        conditions.add(new Condition(column, ">", value));
        return this;
    }

    public DataQueryBuilder setSortBy(String... columns) {
        sortBy.clear();
        for (String column : columns) sortBy.add(column);
        return this;
    }

    public DataQueryBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public List<String> getSortBy() {
        return sortBy;
    }

    public int getPageSize() {
        return pageSize;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for DBFlow's OperatorGroup: conditions joined by AND.
 */
public class ConditionGroup extends QueryCondition {

    private final List<QueryCondition> conditions = new ArrayList<>();

    private ConditionGroup() {
        super(null);
    }

    public static ConditionGroup create() {
        return new ConditionGroup();
    }

    public ConditionGroup add(QueryCondition condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public String getSql() {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i > 0 ? " AND " : "").append(conditions.get(i).getSql());
        }
        return sql.append(')').toString();
    }

    @Override
    public void appendArguments(List<String> arguments) {
        for (QueryCondition condition : conditions) {
            condition.appendArguments(arguments);
        }
    }
}

/*
 * Maps ExamYear to the `Exam_Year` table, storing its two references as integer foreign-key
 * columns. Writing stores the ExamCall number and the Exam id, or SQL null when a reference is
 * missing. Reading goes the other way: each non-null key is turned back into a full object by a
 * separate query, so loading one row can run up to two more queries. Placeholder positions in the
 * bind methods must follow the column order of the statement strings.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class ExamYearAdapter extends ModelAdapter<ExamYear> {

    public static final Property<Long> ID = new Property<>(ExamYear.class, "_id");

    public static final Property<Integer> YEAR_ID =
            new Property<>(ExamYear.class, "year__id");

    public static final Property<Integer> EXAM_ID =
            new Property<>(ExamYear.class, "exam__id");

    public static final IProperty[] ALL_COLUMNS =
            {ID, YEAR_ID, EXAM_ID};

    /**
     * Unlike ExamAdapter, it needs no type converters because every column is a plain integer.
     */
    public ExamYearAdapter(DatabaseHolder databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final Class<ExamYear> getEntityClass() {
        return ExamYear.class;
    }

    @Override
    public final String getTableName() {
        return "`Exam_Year`";
    }

    @Override
    public final ExamYear newModel() {
        return new ExamYear();
    }

    @Override
    public final void bindId(ExamYear model, Number id) {
        model.id = id.longValue();
    }

    /**
     * Fills the 2 placeholders of getInsertStatement; with offset 0, year__id goes to 1 and
     * exam__id to 2.
     */
    @Override
    public final void bindValuesWithOffset(StatementBinder binder,
                                           ExamYear model, int i) {
        if (model.year != null) {
            // The year reference is stored as getNumber() of the ExamCall.
            binder.bindNumber(i + 1, model.year.getNumber());
        } else {
            binder.bindNull(i + 1);
        }
        if (model.exam != null) {
            binder.bindNumber(i + 2, model.exam.getId());
        } else {
            binder.bindNull(i + 2);
        }
    }

    /**
     * Fills the 4 placeholders of getUpdateStatement: positions 1 to 3 for the SET list and
     * position 4 for the WHERE id.
     */
    @Override
    public final void bindValues(StatementBinder binder, ExamYear model) {
        binder.bindNumber(1, model.id);
        if (model.year != null) {
            binder.bindNumber(2, model.year.getNumber());
        } else {
            binder.bindNull(2);
        }
        if (model.exam != null) {
            binder.bindNumber(3, model.exam.getId());
        } else {
            binder.bindNull(3);
        }
        binder.bindNumber(4, model.id);
    }

    @Override
    public final String getInsertStatement() {
        return "INSERT INTO `Exam_Year`(`year__id`,`exam__id`) VALUES (?,?)";
    }

    @Override
    public final String getInsertWithIdStatement() {
        return "INSERT INTO `Exam_Year`(`_id`,`year__id`,`exam__id`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatement() {
        return "UPDATE `Exam_Year` SET `_id`=?,`year__id`=?,`exam__id`=? WHERE `_id`=?";
    }

    @Override
    public final String getCreateTableStatement() {
        // The referenced table names come from FlowManager when this runs, so ExamCall and Exam
        // must already be registered; NO ACTION leaves rows here unchanged when a referenced row
        // changes or is deleted.
        return "CREATE TABLE IF NOT EXISTS `Exam_Year`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `year__id` INTEGER, `exam__id` INTEGER, FOREIGN KEY(`year__id`) REFERENCES " + FlowManager.getTableName(ExamCall.class) + "(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`exam__id`) REFERENCES " + FlowManager.getTableName(Exam.class) + "(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void readCursor(CursorValues values, ExamYear model) {
        int columnIndex;
        model.id = values.getLong("_id");

        // A missing or null key leaves the reference null without running a query.
        if (((columnIndex = values.getColumnIndex("year__id")) == -1 || values.isNull(columnIndex))) {
            model.year = null;
        } else {
            // Loads the ExamCall whose id equals the stored key; the empty where() is followed by
            // and() to add that single condition.
            model.year = DatabaseQuery.select().from(ExamCall.class)
                    .where()
                    .and(YearDao.ID.eq(values.getInt(columnIndex)))
                    .querySingle();
        }

        if (((columnIndex = values.getColumnIndex("exam__id")) == -1 || values.isNull(columnIndex))) {
            model.exam = null;
        } else {
            model.exam = DatabaseQuery.select().from(Exam.class)
                    .where()
                    .and(ExamAdapter.ID.eq(values.getInt(columnIndex)))
                    .querySingle();
        }
    }

    @Override
    public final boolean exists(ExamYear examYear, DatabaseWrapper wrapper) {
        // An id of 0 or below means the row has not been saved, so the count query is skipped.
        return examYear.id > 0 &&
                DatabaseQuery.selectCount().from(ExamYear.class)
                        .where(getPrimaryKeyCondition(examYear))
                        .hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryKeyCondition(ExamYear examYear) {
        ConditionGroup conditionGroup = ConditionGroup.create();
        conditionGroup.add(ID.eq(examYear.id));
        return conditionGroup;
    }
}

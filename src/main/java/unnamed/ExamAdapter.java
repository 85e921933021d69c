/*
 * Maps the Exam model to the `Exam` SQLite table. It declares one typed Property per column,
 * supplies the SQL text for creating, inserting and updating, and moves values in both directions.
 * Writes go through bindValuesWithOffset or bindValues, whose placeholder positions must follow
 * the column order of the matching statement string. Reads go through readCursor, which fills an
 * Exam by looking columns up by name. The date column is the only one passed through a converter:
 * the DateConverter fetched from the ConverterSource at construction, which binding, reading and
 * the DATE property's resolver all share.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * The mapping is positional, so adding or reordering a column means changing the Property list,
 * ALL_COLUMNS, all four SQL strings, both bind methods and readCursor together.
 */
public final class ExamAdapter extends ModelAdapter<Exam> {

    public static final Property<Integer> ID = new Property<>(Exam.class, "_id");

    public static final Property<Boolean> ENDED =
            new Property<>(Exam.class, "isEnded");

    public static final Property<Integer> TYPE = new Property<>(Exam.class, "type");

    public static final Property<Integer> LENGTH = new Property<>(Exam.class, "length");

    public static final Property<Integer> USER_POSITION =
            new Property<>(Exam.class, "userPosition");

    public static final Property<Integer> RIGHTS = new Property<>(Exam.class, "rights");

    public static final Property<Integer> WRONGS = new Property<>(Exam.class, "wrongs");

    public static final Property<Integer> BLANKS = new Property<>(Exam.class, "blanks");

    public static final Property<Float> NETS_EQUIV = new Property<>(Exam.class, "netsEquiv");

    public static final Property<Float> NETS = new Property<>(Exam.class, "nets");

    /**
     * DATE compares against the stored Long form of a Date, so a query condition on it must
     * convert through the same DateConverter used for binding.
     */
    public static final TypeConvertedProperty<Long, Date> DATE = new TypeConvertedProperty<>(Exam.class,
            "date", true,
            new TypeConvertedProperty.ConverterResolver() {
                @Override
                public TypeConverter resolve(Class<?> clazz) {
                    // The resolver asks FlowManager for the adapter registered for the class and
                    // casts it, so the adapter registered for Exam must be this class or the cast
                    // fails when the property is first resolved.
                    return ((ExamAdapter) FlowManager.getModelAdapter(clazz))
                            .dateConverter;
                }
            });

    public static final Property<Integer> ELAPSED_TIME =
            new Property<>(Exam.class, "elapsedTime");

    public static final Property<Integer> COMPLETENESS =
            new Property<>(Exam.class, "completeness");

    public static final Property<Boolean> EYE_USED =
            new Property<>(Exam.class, "eyeUsed");

    /**
     * Listed in the same order as the columns of the create statement, with the id first.
     */
    public static final IProperty[] ALL_COLUMNS =
            {ID, ENDED, TYPE, LENGTH, USER_POSITION, RIGHTS, WRONGS, BLANKS, NETS_EQUIV, NETS, DATE, ELAPSED_TIME, COMPLETENESS, EYE_USED};

    /**
     * Shared by both bind methods and readCursor, so a stored date and a read-back date go through
     * the same conversion.
     */
    private final DateConverter dateConverter;

    public ExamAdapter(ConverterSource converterSource, DatabaseHolder databaseHolder) {
        super(databaseHolder);
        // The cast needs the ConverterSource to return a DateConverter for Date; any other
        // converter type throws ClassCastException while the adapter is being built.
        dateConverter = (DateConverter) converterSource.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Exam> getEntityClass() {
        return Exam.class;
    }

    @Override
    public final String getTableName() {
        return "`Exam`";
    }

    @Override
    public final Exam newModel() {
        return new Exam();
    }

    /**
     * Receives the row id generated by an insert; intValue drops the high bits of an id above the
     * int range.
     */
    @Override
    public final void bindId(Exam exam, Number n) {
        exam.setId(n.intValue());
    }

    /**
     * Fills the 13 placeholders of getInsertStatement, which leaves out _id so the database
     * assigns it; with offset 0, isEnded goes to position 1 and eyeUsed to position 13.
     */
    @Override
    public final void bindValuesWithOffset(StatementBinder binder, Exam exam, int i) {
        // Booleans are stored as 1 or 0, and the isEnded column is filled from isScored.
        binder.bindNumber((i + 1), (exam.isScored() ? 1L : 0L));
        binder.bindNumber((i + 2), exam.getMode());
        binder.bindNumber((i + 3), exam.getQuestionCount());
        binder.bindNumber((i + 4), exam.getCurrentQuestion());
        binder.bindNumber((i + 5), exam.getRights());
        binder.bindNumber((i + 6), exam.getWrongs());
        binder.bindNumber((i + 7), exam.getBlanks());
        binder.bindNumber((i + 8), exam.getGrade());
        binder.bindNumber((i + 9), exam.getNets());
        // A null date is bound as null directly, so the converter only ever receives non-null
        // dates when writing.
        binder.bindNumber((i + 10), (exam.getDate() != null ? dateConverter.toDatabaseValue(exam.getDate()) : null));
        binder.bindNumber((i + 11), exam.getElapsed());
        binder.bindNumber((i + 12), exam.getAnswered());
        // The eyeUsed column is filled from isFinished.
        binder.bindNumber((i + 13), (exam.isFinished() ? 1L : 0L));
    }

    /**
     * Fills the 15 placeholders of getUpdateStatement: positions 1 to 14 follow the SET list, and
     * position 15 is the id again for the WHERE clause.
     */
    @Override
    public final void bindValues(StatementBinder binder, Exam exam) {
        binder.bindNumber(1, exam.getId());
        binder.bindNumber(2, (exam.isScored() ? 1L : 0L));
        binder.bindNumber(3, exam.getMode());
        binder.bindNumber(4, exam.getQuestionCount());
        binder.bindNumber(5, exam.getCurrentQuestion());
        binder.bindNumber(6, exam.getRights());
        binder.bindNumber(7, exam.getWrongs());
        binder.bindNumber(8, exam.getBlanks());
        binder.bindNumber(9, exam.getGrade());
        binder.bindNumber(10, exam.getNets());
        binder.bindNumber(11, (exam.getDate() != null ? dateConverter.toDatabaseValue(exam.getDate()) : null));
        binder.bindNumber(12, exam.getElapsed());
        binder.bindNumber(13, exam.getAnswered());
        binder.bindNumber(14, (exam.isFinished() ? 1L : 0L));
        // Repeats the id for the WHERE `_id`=? placeholder, so the update targets the row with the
        // model's current id.
        binder.bindNumber(15, exam.getId());
    }

    @Override
    public final String getInsertStatement() {
        return "INSERT INTO `Exam`(`isEnded`,`type`,`length`,`userPosition`,`rights`,`wrongs`,`blanks`,`netsEquiv`,`nets`,`date`,`elapsedTime`,`completeness`,`eyeUsed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertWithIdStatement() {
        return "INSERT INTO `Exam`(`_id`,`isEnded`,`type`,`length`,`userPosition`,`rights`,`wrongs`,`blanks`,`netsEquiv`,`nets`,`date`,`elapsedTime`,`completeness`,`eyeUsed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatement() {
        return "UPDATE `Exam` SET `_id`=?,`isEnded`=?,`type`=?,`length`=?,`userPosition`=?,`rights`=?,`wrongs`=?,`blanks`=?,`netsEquiv`=?,`nets`=?,`date`=?,`elapsedTime`=?,`completeness`=?,`eyeUsed`=? WHERE `_id`=?";
    }

    @Override
    public final String getCreateTableStatement() {
        return "CREATE TABLE IF NOT EXISTS `Exam`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `isEnded` INTEGER, `type` INTEGER, `length` INTEGER, `userPosition` INTEGER, `rights` INTEGER, `wrongs` INTEGER, `blanks` INTEGER, `netsEquiv` REAL, `nets` REAL, `date` TEXT, `elapsedTime` INTEGER, `completeness` INTEGER, `eyeUsed` INTEGER)";
    }

    @Override
    public final void readCursor(CursorValues cursor, Exam exam) {
        int columnIndex;
        exam.setId(cursor.getInt("_id"));
        // When the column is missing (index -1) or holds SQL null, isScored is set to false and
        // getBoolean is never called; the assignment inside the condition reuses columnIndex.
        exam.setScored(((columnIndex = cursor.getColumnIndex("isEnded")) == -1 || cursor.isNull(columnIndex)) ? false : cursor.getBoolean(columnIndex));
        exam.setMode(cursor.getInt("type"));
        exam.setQuestionCount(cursor.getInt("length"));
        exam.setCurrentQuestion(cursor.getInt("userPosition"));
        exam.setRights(cursor.getInt("rights"));
        exam.setWrongs(cursor.getInt("wrongs"));
        exam.setBlanks(cursor.getInt("blanks"));
        exam.setGrade(cursor.getFloat("netsEquiv"));
        exam.setNets(cursor.getFloat("nets"));

        // Unlike the boolean columns, a missing or null date still goes through the converter, so
        // whatever toModelValue returns for null becomes the model's date.
        columnIndex = cursor.getColumnIndex("date");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            exam.setDate(dateConverter.toModelValue(null));
        } else {
            // The stored long is boxed before conversion because the converter works on Long
            // values.
            exam.setDate(dateConverter.toModelValue(Long.valueOf(cursor.getLong(columnIndex))));
        }

        exam.setElapsed(cursor.getInt("elapsedTime"));
        exam.setAnswered(cursor.getInt("completeness"));
        // Follows the same missing-or-null-means-false rule as isEnded, with eyeUsed read into
        // isFinished.
        exam.setFinished(((columnIndex = cursor.getColumnIndex("eyeUsed")) == -1 || cursor.isNull(columnIndex)) ? false : cursor.getBoolean(columnIndex));
    }

    @Override
    public final boolean exists(Exam exam, DatabaseWrapper wrapper) {
        // An id of 0 or below marks an unsaved model; the && short-circuits so no count query runs
        // for it.
        return exam.getId() > 0 &&
                DatabaseQuery.selectCount().from(Exam.class)
                        .where(getPrimaryKeyCondition(exam))
                        .hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryKeyCondition(Exam exam) {
        // The condition matches on `_id` alone, which is the table's only primary-key column.
        ConditionGroup conditionGroup = ConditionGroup.create();
        conditionGroup.add(ID.eq(exam.getId()));
        return conditionGroup;
    }
}

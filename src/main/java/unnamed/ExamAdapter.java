package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Maps Exam to the `Exam` table. Bind order in both bind methods must match the column order of
 * the insert and update statements.
 */
public final class ExamAdapter extends ModelAdapter2<Exam> {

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
     * The date column is stored through the adapter's DateConverter, looked up at use time from
     * FlowManager, so DATE only works once the Exam adapter has been registered.
     */
    public static final ForeignKeyProperty<Long, Date> DATE = new ForeignKeyProperty<>(Exam.class,
            "date", true,
            new ForeignKeyProperty.ConverterResolver() {
                @Override
                public TypeConverter resolve(Class<?> clazz) {
                    return ((ExamAdapter) FlowManager.g(clazz))
                            .dateConverter;
                }
            });

    public static final Property<Integer> ELAPSED_TIME =
            new Property<>(Exam.class, "elapsedTime");

    public static final Property<Integer> COMPLETENESS =
            new Property<>(Exam.class, "completeness");

    public static final Property<Boolean> EYE_USED =
            new Property<>(Exam.class, "eyeUsed");

    public static final IProperty[] ALL_COLUMNS =
            {ID, ENDED, TYPE, LENGTH, USER_POSITION, RIGHTS, WRONGS, BLANKS, NETS_EQUIV, NETS, DATE, ELAPSED_TIME, COMPLETENESS, EYE_USED};

    private final DateConverter dateConverter;

    public ExamAdapter(ConverterSource converterSource, DatabaseHolder databaseHolder) {
        super(databaseHolder);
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

    @Override
    public final void bindId(Exam exam, Number n) {
        exam.setId(n.intValue());
    }

    /**
     * Fills the 13 placeholders of getInsertStatement. `_id` is left out so SQLite assigns it;
     * offset i shifts every index, e.g. i=0 binds isEnded at 1 and eyeUsed at 13.
     */
    @Override
    public final void bindValuesWithOffset(StatementBinder binder, Exam exam, int i) {
        // Booleans are stored as 1 or 0 in INTEGER columns.
        binder.a((i + 1), (exam.isScored() ? 1L : 0L));
        binder.a((i + 2), exam.getMode());
        binder.a((i + 3), exam.getQuestionCount());
        binder.a((i + 4), exam.getCurrentQuestion());
        binder.a((i + 5), exam.getRights());
        binder.a((i + 6), exam.getWrongs());
        binder.a((i + 7), exam.getBlanks());
        binder.a((i + 8), exam.getGrade());
        binder.a((i + 9), exam.getNets());
        // A null date is bound as SQL NULL instead of being passed to the converter.
        binder.a((i + 10), (exam.getDate() != null ? dateConverter.a(exam.getDate()) : null));
        binder.a((i + 11), exam.getElapsed());
        binder.a((i + 12), exam.getAnswered());
        binder.a((i + 13), (exam.isFinished() ? 1L : 0L));
    }

    /**
     * Fills the 15 placeholders of getUpdateStatement: 14 SET values and then the id again for the
     * WHERE clause at index 15.
     */
    @Override
    public final void bindValues(StatementBinder binder, Exam exam) {
        // Index 1 is `_id` in the SET list. Index 15 is the WHERE key, so both carry the same id.
        binder.a(1, exam.getId());
        binder.a(2, (exam.isScored() ? 1L : 0L));
        binder.a(3, exam.getMode());
        binder.a(4, exam.getQuestionCount());
        binder.a(5, exam.getCurrentQuestion());
        binder.a(6, exam.getRights());
        binder.a(7, exam.getWrongs());
        binder.a(8, exam.getBlanks());
        binder.a(9, exam.getGrade());
        binder.a(10, exam.getNets());
        binder.a(11, (exam.getDate() != null ? dateConverter.a(exam.getDate()) : null));
        binder.a(12, exam.getElapsed());
        binder.a(13, exam.getAnswered());
        binder.a(14, (exam.isFinished() ? 1L : 0L));
        binder.a(15, exam.getId());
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
        // `date` is declared TEXT but is bound from the converter's Long and read back with
        // getLong.
        return "CREATE TABLE IF NOT EXISTS `Exam`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `isEnded` INTEGER, `type` INTEGER, `length` INTEGER, `userPosition` INTEGER, `rights` INTEGER, `wrongs` INTEGER, `blanks` INTEGER, `netsEquiv` REAL, `nets` REAL, `date` TEXT, `elapsedTime` INTEGER, `completeness` INTEGER, `eyeUsed` INTEGER)";
    }

    /**
     * Column names come from the table while setters use the model's own names, e.g. isEnded feeds
     * setScored and eyeUsed feeds setFinished.
     */
    @Override
    public final void readCursor(CursorValues cursor, Exam exam) {
        int columnIndex;
        exam.setId(cursor.b("_id"));
        // A missing or NULL column reads as false.
        exam.setScored(((columnIndex = cursor.getColumnIndex("isEnded")) == -1 || cursor.isNull(columnIndex)) ? false : cursor.f(columnIndex));
        exam.setMode(cursor.b("type"));
        exam.setQuestionCount(cursor.b("length"));
        exam.setCurrentQuestion(cursor.b("userPosition"));
        exam.setRights(cursor.b("rights"));
        exam.setWrongs(cursor.b("wrongs"));
        exam.setBlanks(cursor.b("blanks"));
        exam.setGrade(cursor.c("netsEquiv"));
        exam.setNets(cursor.c("nets"));

        columnIndex = cursor.getColumnIndex("date");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            // A missing or NULL date still goes through the converter, as a null Long.
            exam.setDate(dateConverter.a((Long) null));
        } else {
            exam.setDate(dateConverter.a(Long.valueOf(cursor.getLong(columnIndex))));
        }

        exam.setElapsed(cursor.b("elapsedTime"));
        exam.setAnswered(cursor.b("completeness"));
        exam.setFinished(((columnIndex = cursor.getColumnIndex("eyeUsed")) == -1 || cursor.isNull(columnIndex)) ? false : cursor.f(columnIndex));
    }

    /**
     * An id of 0 or less is treated as not yet stored, so no query runs.
     */
    @Override
    public final boolean exists(Exam exam, ConditionWrapper wrapper) {
        return exam.getId() > 0 &&
                DatabaseQuery.b().a(Exam.class)
                        .a(new QueryCondition[]{getPrimaryKeyCondition(exam)})
                        .b(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryKeyCondition(Exam exam) {
        ConditionGroup conditionGroup = ConditionGroup.i();
        conditionGroup.a(ID.b(exam.getId()));
        return conditionGroup;
    }
}

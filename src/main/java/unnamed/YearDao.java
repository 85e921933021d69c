/*
 * Maps ExamCall objects to rows of the Year table for the ModelAdapter base: it supplies the SQL,
 * binds model fields to statement slots and reads cursor rows back. The model's number is the _id
 * primary key and its label is stored in the author column, so both directions must keep that
 * pairing.
 */
package unnamed;

public final class YearDao extends ModelAdapter<ExamCall> {
    public static final Property<Integer> ID = new Property<>(ExamCall.class, "_id");
    public static final Property<String> NAME = new Property<>(ExamCall.class, "name");
    public static final Property<String> AUTHOR = new Property<>(ExamCall.class, "author");
    public static final Property<Integer> YEAR = new Property<>(ExamCall.class, "year");

    /**
     * Column order here matches the insert statement and the binders.
     */
    public static final IProperty[] COLUMNS = {ID, NAME, AUTHOR, YEAR};

    public YearDao(DatabaseHolder holder) {
        super(holder);
    }

    @Override
    public final Class<ExamCall> getEntityClass() {
        return ExamCall.class;
    }

    @Override
    public final String getTableName() {
        return "`Year`";
    }

    @Override
    public final ExamCall newModel() {
        return new ExamCall();
    }

    @Override
    public final void bindValuesWithOffset(StatementBinder statementBinder, ExamCall model, int startIndex) {
        // Slots start after startIndex: with startIndex 2, the id goes to slot 3 and the year to
        // slot 6.
        statementBinder.bindInt(startIndex + 1, model.getNumber());
        statementBinder.bindString(startIndex + 2, model.getName());
        statementBinder.bindString(startIndex + 3, model.getLabel());
        statementBinder.bindInt(startIndex + 4, model.getYear());
    }

    @Override
    public final void bindValues(StatementBinder statementBinder, ExamCall model) {
        statementBinder.bindInt(1, model.getNumber());
        statementBinder.bindString(2, model.getName());
        statementBinder.bindString(3, model.getLabel());
        statementBinder.bindInt(4, model.getYear());

        // The fifth slot fills the WHERE `_id`=? of the update statement, so the same number keys
        // the row being updated.
        statementBinder.bindInt(5, model.getNumber());
    }

    @Override
    public final String getInsertStatement() {
        return "INSERT INTO `Year`(`_id`,`name`,`author`,`year`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatement() {
        return "UPDATE `Year` SET `_id`=?,`name`=?,`author`=?,`year`=? WHERE `_id`=?";
    }

    @Override
    public final String getCreateTableStatement() {
        // _id is the primary key, so inserting a number that already exists fails on the key.
        return "CREATE TABLE IF NOT EXISTS `Year`(`_id` INTEGER, `name` TEXT, `author` TEXT, `year` INTEGER, PRIMARY KEY(`_id`))";
    }

    @Override
    public final void readCursor(CursorValues cursorValues, ExamCall exam) {
        // Reads by column name, the reverse of the binders, with author going back into the label.
        exam.setNumber(cursorValues.getInt("_id"));
        exam.setName(cursorValues.getString("name"));
        exam.setLabel(cursorValues.getString("author"));
        exam.setYear(cursorValues.getInt("year"));
    }

    @Override
    public final boolean exists(ExamCall exam, DatabaseWrapper wrapper) {
        // True when a row with the model's number as _id is present.
        return DatabaseQuery
                .selectCount()
                .from(ExamCall.class)
                .where(getPrimaryKeyCondition(exam))
                .hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryKeyCondition(ExamCall exam) {
        ConditionGroup group = ConditionGroup.create();
        group.add(ID.eq(exam.getNumber()));
        return group;
    }
}

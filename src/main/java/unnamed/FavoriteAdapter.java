/*
 * Maps Favorite to the `Favorite` table, which allows one row per (year, num) pair. The insert
 * statement leaves out _id so the database generates it, and bindId copies that id back. The
 * update binds the id twice, once for SET and once for WHERE, and readCursor fills all three
 * fields by column name.
 */
package unnamed;

public final class FavoriteAdapter extends ModelAdapter<Favorite> {

    public static final Property<Integer> ID = new Property<>(Favorite.class, "_id");

    public static final Property<Integer> YEAR =
            new Property<>(Favorite.class, "year");

    public static final Property<Integer> NUM = new Property<>(Favorite.class, "num");

    public static final IProperty[] ALL_COLUMNS = {ID, YEAR, NUM};

    public FavoriteAdapter(DatabaseHolder databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final Class<Favorite> getEntityClass() {
        return Favorite.class;
    }

    @Override
    public final String getTableName() {
        return "`Favorite`";
    }

    @Override
    public final Favorite newModel() {
        return new Favorite();
    }

    @Override
    public final void bindId(Favorite favorite, Number n) {
        // Copies the id generated on insert back into the model; intValue truncates ids above the
        // int range.
        favorite.setId(n.intValue());
    }

    @Override
    public final void bindValuesWithOffset(StatementBinder binder,
                                           Favorite favorite, int i) {
        binder.bindNumber((i + 1), favorite.getYear());
        binder.bindNumber((i + 2), favorite.getNum());
    }

    @Override
    public final void bindValues(StatementBinder binder, Favorite favorite) {
        binder.bindNumber(1, favorite.getId());
        binder.bindNumber(2, favorite.getYear());
        binder.bindNumber(3, favorite.getNum());
        // Position 4 is the WHERE `_id`=? of the update statement, so the row is matched by the
        // model's id.
        binder.bindNumber(4, favorite.getId());
    }

    @Override
    public final String getInsertStatement() {
        return "INSERT INTO `Favorite`(`year`,`num`) VALUES (?,?)";
    }

    @Override
    public final String getInsertWithIdStatement() {
        return "INSERT INTO `Favorite`(`_id`,`year`,`num`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatement() {
        return "UPDATE `Favorite` SET `_id`=?,`year`=?,`num`=? WHERE `_id`=?";
    }

    @Override
    public final String getCreateTableStatement() {
        // Under SQLite's ROLLBACK conflict rule, inserting a year and num pair that already exists
        // fails the statement and rolls back the whole current transaction.
        return "CREATE TABLE IF NOT EXISTS `Favorite`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `year` INTEGER, `num` INTEGER, UNIQUE(`year`,`num`) ON CONFLICT ROLLBACK)";
    }

    @Override
    public final void readCursor(CursorValues cursorValues, Favorite favorite) {
        favorite.setId(cursorValues.getInt("_id"));
        favorite.setYear(cursorValues.getInt("year"));
        favorite.setNum(cursorValues.getInt("num"));
    }

    @Override
    public final boolean exists(Favorite favorite, DatabaseWrapper wrapper) {
        // Ids of 0 or below are treated as unsaved, and no query runs for them.
        return favorite.getId() > 0 &&
                DatabaseQuery.selectCount().from(Favorite.class)
                        .where(getPrimaryKeyCondition(favorite))
                        .hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryKeyCondition(Favorite favorite) {
        ConditionGroup conditionGroup = ConditionGroup.create();
        conditionGroup.add(ID.eq(favorite.getId()));
        return conditionGroup;
    }
}

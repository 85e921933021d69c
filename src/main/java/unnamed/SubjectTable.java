/*
 * Maps Subject objects to the Subject SQLite table, using the subject's number as the `_id`
 * primary key instead of a generated one. Inserts and updates both bind the number as `_id`,
 * readCursor copies `_id` back into the number, and exists checks for a row with that number.
 */
package unnamed;

import android.provider.BaseColumns;

public final class SubjectTable extends ModelAdapter<Subject> {

  /**
   * PK
   */
  public static final Property<Integer> id = new Property<Integer>(Subject.class, BaseColumns._ID);

  public static final Property<String> name = new Property<String>(Subject.class, "name");

  public static final Property<String> shortName = new Property<String>(Subject.class, "shortName");

  public static final Property<Integer> icon = new Property<Integer>(Subject.class, "icon");

  public static final IProperty[] allColumns = { id, name, shortName, icon };

  /**
   * Takes no converter source because no column here needs a type converter.
   */
  public SubjectTable(DatabaseHolder holder) {
    super(holder);
  }

  @Override
  public final Class<Subject> getEntityClass() {
    return Subject.class;
  }

  @Override
  public final String getTableName() {
    return "`Subject`";
  }

  @Override
  public final Subject newModel() {
    return new Subject();
  }

  @Override
  public final void bindValuesWithOffset(StatementBinder binder, Subject entity, int start) {
    // Binds four values, with the number first as `_id`, matching the four placeholders of
    // getInsertStatement.
    binder.bindNumber(start + 1, entity.getNumber());
    binder.bindString(start + 2, entity.getName());
    binder.bindString(start + 3, entity.getShortName());
    binder.bindNumber(start + 4, entity.getIcon());
  }

  @Override
  public final void bindValues(StatementBinder binder, Subject entity) {
    binder.bindNumber(1, entity.getNumber());
    binder.bindString(2, entity.getName());
    binder.bindString(3, entity.getShortName());
    binder.bindNumber(4, entity.getIcon());
    // Parameter 5 repeats the number as the WHERE `_id`=? key of getUpdateStatement.
    binder.bindNumber(5, entity.getNumber());
  }

  @Override
  public final String getInsertStatement() {
    // The caller supplies `_id` here, so inserting two subjects with the same number fails on the
    // primary key.
    return "INSERT INTO `Subject`(`_id`,`name`,`shortName`,`icon`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatement() {
    return "UPDATE `Subject` SET `_id`=?,`name`=?,`shortName`=?,`icon`=? WHERE `_id`=?";
  }

  @Override
  public final String getCreateTableStatement() {
    // The key has no AUTOINCREMENT, so rows keep the numbers from the resource array, and the
    // selected flag has no column.
    return "CREATE TABLE IF NOT EXISTS `Subject`(`_id` INTEGER, `name` TEXT, `shortName` TEXT, `icon` INTEGER, PRIMARY KEY(`_id`))";
  }

  @Override
  public final void readCursor(CursorValues values, Subject model) {
    model.setNumber(values.getInt(BaseColumns._ID));
    model.setName(values.getString("name"));
    model.setShortName(values.getString("shortName"));
    model.setIcon(values.getInt("icon"));
  }

  @Override
  public final boolean exists(Subject model, DatabaseWrapper wrapper) {
    // There is no check that the number is positive, unlike the other adapters, so 0 is looked up
    // like any other number.
    return (DatabaseQuery.selectCount().from(Subject.class).where(getPrimaryKeyCondition(model)).hasData(wrapper));
  }

  @Override
  public final ConditionGroup getPrimaryKeyCondition(Subject model) {
    ConditionGroup group = ConditionGroup.create();
    group.add(id.eq(model.getNumber()));
    return group;
  }
}

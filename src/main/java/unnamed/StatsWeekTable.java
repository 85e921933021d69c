/*
 * Maps StatsWeek objects to the StatsWeek SQLite table, with at most one row per indicated date.
 * The static properties name the columns for queries, and both date columns are converted through
 * the DateConverter taken from the converter source in the constructor. Inserts omit `_id` and
 * bind six values in bindValuesWithOffset, updates bind all seven columns plus the key in
 * bindValues, and readCursor and exists work from the model's id.
 */
package unnamed;

import android.provider.BaseColumns;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class StatsWeekTable extends ModelAdapter<StatsWeek> {

  /**
   * Primary key
   */
  public static final Property<Integer> id = new Property<Integer>(StatsWeek.class, BaseColumns._ID);

  /**
   * The converter is looked up at query time from the registered StatsWeekTable, because this
   * static field exists before any adapter instance does.
   */
  public static final TypeConvertedProperty<Long, java.util.Date> indicatedDate = new TypeConvertedProperty<Long, java.util.Date>(StatsWeek.class, "indicatedDate", true,
      new TypeConvertedProperty.ConverterResolver() {
        @Override
        public TypeConverter resolve(Class<?> table) {
          return ((StatsWeekTable) FlowManager.getModelAdapter(table)).dateConverter;
        }
  });

  public static final TypeConvertedProperty<Long, java.util.Date> updateDate = new TypeConvertedProperty<Long, java.util.Date>(StatsWeek.class, "updateDate", true,
      new TypeConvertedProperty.ConverterResolver() {
        @Override
        public TypeConverter resolve(Class<?> table) {
          return ((StatsWeekTable) FlowManager.getModelAdapter(table)).dateConverter;
        }
  });

  public static final Property<Integer> rights = new Property<Integer>(StatsWeek.class, "rights");

  public static final Property<Integer> wrongs = new Property<Integer>(StatsWeek.class, "wrongs");

  public static final Property<Integer> blanks = new Property<Integer>(StatsWeek.class, "blanks");

  /**
   * The score property points at the column named e225, so queries on score must use this property
   * and not the field name.
   */
  public static final Property<Float> score = new Property<Float>(StatsWeek.class, "e225");

  public static final IProperty[] allColumns = { id, indicatedDate, updateDate, rights, wrongs, blanks, score };

  private final DateConverter dateConverter;

  public StatsWeekTable(ConverterSource converterSource, DatabaseHolder holder) {
    super(holder);
    // The cast fails with a ClassCastException if the source's converter for Date is not a
    // DateConverter.
    dateConverter = (DateConverter) converterSource.getTypeConverterForClass(java.util.Date.class);
  }

  @Override
  public final Class<StatsWeek> getEntityClass() {
    return StatsWeek.class;
  }

  @Override
  public final String getTableName() {
    return "`StatsWeek`";
  }

  @Override
  public final StatsWeek newModel() {
    return new StatsWeek();
  }

  @Override
  public final void bindId(StatsWeek model, Number id) {
    // Stores the database-generated key in the model so updates and exists can find the row.
    model.setId(id.intValue());
  }

  @Override
  public final void bindValuesWithOffset(StatementBinder binder, StatsWeek entity, int start) {
    // Null dates go in as SQL NULL, and set dates become the converter's Long value.
    binder.bindNumber(start + 1, (entity.getIndicatedDate() != null ? dateConverter.toDatabaseValue(entity.getIndicatedDate()) : null));
    binder.bindNumber(start + 2, (entity.getUpdateDate() != null ? dateConverter.toDatabaseValue(entity.getUpdateDate()) : null));
    binder.bindNumber(start + 3, entity.getRights());
    binder.bindNumber(start + 4, entity.getWrongs());
    binder.bindNumber(start + 5, entity.getBlanks());
    // The float score is bound as a number into the REAL e225 column.
    binder.bindNumber(start + 6, entity.getScore());
  }

  @Override
  public final void bindValues(StatementBinder binder, StatsWeek entity) {
    binder.bindNumber(1, entity.getId());
    binder.bindNumber(2, (entity.getIndicatedDate() != null ? dateConverter.toDatabaseValue(entity.getIndicatedDate()) : null));
    binder.bindNumber(3, (entity.getUpdateDate() != null ? dateConverter.toDatabaseValue(entity.getUpdateDate()) : null));
    binder.bindNumber(4, entity.getRights());
    binder.bindNumber(5, entity.getWrongs());
    binder.bindNumber(6, entity.getBlanks());
    binder.bindNumber(7, entity.getScore());
    // Parameter 8 supplies the WHERE `_id`=? value of getUpdateStatement.
    binder.bindNumber(8, entity.getId());
  }

  @Override
  public final String getInsertStatement() {
    // Six placeholders in the order bindValuesWithOffset binds them, leaving `_id` to
    // AUTOINCREMENT.
    return "INSERT INTO `StatsWeek`(`indicatedDate`,`updateDate`,`rights`,`wrongs`,`blanks`,`e225`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertWithIdStatement() {
    return "INSERT INTO `StatsWeek`(`_id`,`indicatedDate`,`updateDate`,`rights`,`wrongs`,`blanks`,`e225`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatement() {
    // Eight placeholders: seven in the SET list and the key again in the WHERE clause, all bound
    // by bindValues.
    return "UPDATE `StatsWeek` SET `_id`=?,`indicatedDate`=?,`updateDate`=?,`rights`=?,`wrongs`=?,`blanks`=?,`e225`=? WHERE `_id`=?";
  }

  @Override
  public final String getCreateTableStatement() {
    // UNIQUE ON CONFLICT FAIL on indicatedDate makes any insert or update that repeats an existing
    // date fail with a constraint error, so no second row with that date is added.
    return "CREATE TABLE IF NOT EXISTS `StatsWeek`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `indicatedDate` TEXT UNIQUE ON CONFLICT FAIL, `updateDate` TEXT, `rights` INTEGER, `wrongs` INTEGER, `blanks` INTEGER, `e225` REAL)";
  }

  @Override
  public final void readCursor(CursorValues values, StatsWeek model) {
    model.setId(values.getInt(BaseColumns._ID));
    int index_indicatedDate = values.getColumnIndex("indicatedDate");
    // A missing column (index -1) or a NULL value passes null to the converter instead of reading
    // a long.
    if(index_indicatedDate != -1 && !values.isNull(index_indicatedDate)) {
      model.setIndicatedDate(dateConverter.toModelValue(values.getLong(index_indicatedDate)));
    } else {
      model.setIndicatedDate(dateConverter.toModelValue(null));
    }
    int index_updateDate = values.getColumnIndex("updateDate");
    if(index_updateDate != -1 && !values.isNull(index_updateDate)) {
      model.setUpdateDate(dateConverter.toModelValue(values.getLong(index_updateDate)));
    } else {
      model.setUpdateDate(dateConverter.toModelValue(null));
    }
    model.setRights(values.getInt("rights"));
    model.setWrongs(values.getInt("wrongs"));
    model.setBlanks(values.getInt("blanks"));
    model.setScore(values.getFloat("e225"));
  }

  @Override
  public final boolean exists(StatsWeek model, DatabaseWrapper wrapper) {
    // An id of 0 or less skips the query and counts as absent. Otherwise a row with that `_id`
    // must exist.
    return (model.getId() > 0 && DatabaseQuery.selectCount().from(StatsWeek.class).where(getPrimaryKeyCondition(model)).hasData(wrapper));
  }

  @Override
  public final ConditionGroup getPrimaryKeyCondition(StatsWeek model) {
    ConditionGroup group = ConditionGroup.create();
    group.add(id.eq(model.getId()));
    return group;
  }
}

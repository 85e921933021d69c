package unnamed;

import android.provider.BaseColumns;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

/**
 * Adapter that maps StatsWeek to the `StatsWeek` table. Column order must match across the binders
 * and SQL strings.
 */
public final class StatsWeekTable extends ModelAdapter2<StatsWeek> {

  /**
   * Primary key
   */
  public static final Property<Integer> id = new Property<Integer>(StatsWeek.class, BaseColumns._ID);

  public static final ForeignKeyProperty<Long, java.util.Date> indicatedDate = new ForeignKeyProperty<Long, java.util.Date>(StatsWeek.class, "indicatedDate", true,
      new ForeignKeyProperty.ConverterResolver() {
        @Override
        public TypeConverter resolve(Class<?> table) {
          return ((StatsWeekTable) FlowManager.g(table)).dateConverter;
        }
  });

  public static final ForeignKeyProperty<Long, java.util.Date> updateDate = new ForeignKeyProperty<Long, java.util.Date>(StatsWeek.class, "updateDate", true,
      new ForeignKeyProperty.ConverterResolver() {
        @Override
        public TypeConverter resolve(Class<?> table) {
          return ((StatsWeekTable) FlowManager.g(table)).dateConverter;
        }
  });

  public static final Property<Integer> rights = new Property<Integer>(StatsWeek.class, "rights");

  public static final Property<Integer> wrongs = new Property<Integer>(StatsWeek.class, "wrongs");

  public static final Property<Integer> blanks = new Property<Integer>(StatsWeek.class, "blanks");

  /**
   * The score field is stored under the column name `e225`, not "score". Queries must use this
   * property or that name.
   */
  public static final Property<Float> score = new Property<Float>(StatsWeek.class, "e225");

  public static final IProperty[] allColumns = { id, indicatedDate, updateDate, rights, wrongs, blanks, score };

  private final DateConverter dateConverter;

  public StatsWeekTable(ConverterSource converterSource, DatabaseHolder holder) {
    super(holder);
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
  public final StatsWeek createModel() {
    return new StatsWeek();
  }

  @Override
  public final void setId(StatsWeek model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final void bindValuesFrom(StatementBinder binder, StatsWeek entity, int start) {
    // Indexes are offset by start, and `_id` is left out so the database assigns it.
    binder.a(start + 1, (entity.getIndicatedDate() != null ? dateConverter.a(entity.getIndicatedDate()) : null));
    binder.a(start + 2, (entity.getUpdateDate() != null ? dateConverter.a(entity.getUpdateDate()) : null));
    binder.a(start + 3, entity.getRights());
    binder.a(start + 4, entity.getWrongs());
    binder.a(start + 5, entity.getBlanks());
    binder.a(start + 6, entity.getScore());
  }

  @Override
  public final void bindInsertValues(StatementBinder binder, StatsWeek entity) {
    binder.a(1, entity.getId());
    binder.a(2, (entity.getIndicatedDate() != null ? dateConverter.a(entity.getIndicatedDate()) : null));
    binder.a(3, (entity.getUpdateDate() != null ? dateConverter.a(entity.getUpdateDate()) : null));
    binder.a(4, entity.getRights());
    binder.a(5, entity.getWrongs());
    binder.a(6, entity.getBlanks());
    binder.a(7, entity.getScore());
    // Parameter 8 supplies the WHERE `_id`=? value of getUpdateSql.
    binder.a(8, entity.getId());
  }

  @Override
  public final String getInsertSqlWithoutId() {
    return "INSERT INTO `StatsWeek`(`indicatedDate`,`updateDate`,`rights`,`wrongs`,`blanks`,`e225`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertSql() {
    return "INSERT INTO `StatsWeek`(`_id`,`indicatedDate`,`updateDate`,`rights`,`wrongs`,`blanks`,`e225`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateSql() {
    return "UPDATE `StatsWeek` SET `_id`=?,`indicatedDate`=?,`updateDate`=?,`rights`=?,`wrongs`=?,`blanks`=?,`e225`=? WHERE `_id`=?";
  }

  @Override
  public final String getCreateTableSql() {
    // indicatedDate is UNIQUE ON CONFLICT FAIL, so saving a second row for the same week date
    // makes the statement fail and does not replace the existing row.
    return "CREATE TABLE IF NOT EXISTS `StatsWeek`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `indicatedDate` TEXT UNIQUE ON CONFLICT FAIL, `updateDate` TEXT, `rights` INTEGER, `wrongs` INTEGER, `blanks` INTEGER, `e225` REAL)";
  }

  @Override
  public final void readFromCursor(CursorValues values, StatsWeek model) {
    model.setId(values.b(BaseColumns._ID));
    // A missing column or NULL goes through the converter as null.
    int index_indicatedDate = values.getColumnIndex("indicatedDate");
    if(index_indicatedDate != -1 && !values.isNull(index_indicatedDate)) {
      model.setIndicatedDate(dateConverter.a(values.getLong(index_indicatedDate)));
    } else {
      model.setIndicatedDate(dateConverter.a((Long) null));
    }
    int index_updateDate = values.getColumnIndex("updateDate");
    if(index_updateDate != -1 && !values.isNull(index_updateDate)) {
      model.setUpdateDate(dateConverter.a(values.getLong(index_updateDate)));
    } else {
      model.setUpdateDate(dateConverter.a((Long) null));
    }
    model.setRights(values.b("rights"));
    model.setWrongs(values.b("wrongs"));
    model.setBlanks(values.b("blanks"));
    model.setScore(values.c("e225"));
  }

  @Override
  public final boolean existsInDatabase(StatsWeek model, ConditionWrapper extraConditions) {
    // Ids of 0 or less are treated as unsaved without querying.
    return (model.getId() > 0 && DatabaseQuery.b().a(StatsWeek.class).a(getPrimaryKeyCondition(model)).b(extraConditions));
  }

  @Override
  public final ConditionGroup getPrimaryKeyCondition(StatsWeek model) {
    ConditionGroup group = ConditionGroup.i();
    group.a(id.b(model.getId()));
    return group;
  }
}

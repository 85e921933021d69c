/*
 * Maps ExamQuestion objects to and from the QuestionsExam SQLite table. The static Property fields
 * name each column for building queries, and the two date properties look up this adapter's
 * DateConverter through FlowManager when they need it. Writes bind model values into the SQL text
 * returned by the statement methods: bindValuesWithOffset fills the insert without id, bindValues
 * fills the update, and bindId stores the generated key back in localId. readCursor reads a row
 * back by column name, and exists and getPrimaryKeyCondition locate a row by localId.
 */
package unnamed;

import android.provider.BaseColumns;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

public final class QuestionsExamTable extends ModelAdapter<ExamQuestion> {

  /**
   * Primary key
   */
  public static final Property<Integer> id = new Property<Integer>(ExamQuestion.class, BaseColumns._ID);

  public static final Property<Integer> examId = new Property<Integer>(ExamQuestion.class, "examId");

  public static final Property<Integer> yearQuestion = new Property<Integer>(ExamQuestion.class, "yearQuestion");

  public static final Property<Integer> numQuestion = new Property<Integer>(ExamQuestion.class, "numQuestion");

  public static final Property<Integer> positionInExam = new Property<Integer>(ExamQuestion.class, "positionInExam");

  public static final Property<Integer> answerUser = new Property<Integer>(ExamQuestion.class, "answerUser");

  public static final Property<Integer> rightAnswer = new Property<Integer>(ExamQuestion.class, "rightAnswer");

  public static final Property<Short> numOptions = new Property<Short>(ExamQuestion.class, "numOptions");

  public static final Property<Boolean> answerLocked = new Property<Boolean>(ExamQuestion.class, "answerLocked");

  public static final Property<Boolean> isSynced = new Property<Boolean>(ExamQuestion.class, "isSynced");

  public static final Property<String> objectId = new Property<String>(ExamQuestion.class, "objectId");

  public static final Property<String> userId = new Property<String>(ExamQuestion.class, "userId");

  /**
   * The converter is resolved at query time from the adapter registered for the table, because
   * this static field is built when the class loads, before any adapter instance and its
   * dateConverter exist.
   */
  public static final TypeConvertedProperty<Long, java.util.Date> created = new TypeConvertedProperty<Long, java.util.Date>(ExamQuestion.class, "created", true,
      new TypeConvertedProperty.ConverterResolver() {
        @Override
        public TypeConverter resolve(Class<?> table) {
          return ((QuestionsExamTable) FlowManager.getModelAdapter(table)).dateConverter;
        }
  });

  public static final TypeConvertedProperty<Long, java.util.Date> updated = new TypeConvertedProperty<Long, java.util.Date>(ExamQuestion.class, "updated", true,
      new TypeConvertedProperty.ConverterResolver() {
        @Override
        public TypeConverter resolve(Class<?> table) {
          return ((QuestionsExamTable) FlowManager.getModelAdapter(table)).dateConverter;
        }
  });

  /**
   * Same order as the columns in getInsertWithIdStatement; keep both in step when adding a column.
   */
  public static final IProperty[] allColumns = { id, examId, yearQuestion, numQuestion, positionInExam, answerUser, rightAnswer, numOptions, answerLocked, isSynced, objectId, userId, created, updated };

  /**
   * Converts between Date and the Long stored in the date columns. Binding, reading and the two
   * resolvers above all use it.
   */
  private final DateConverter dateConverter;

  public QuestionsExamTable(ConverterSource converterSource, DatabaseHolder holder) {
    super(holder);
    // The cast assumes the source returns a DateConverter for Date. Anything else fails here with
    // a ClassCastException when the adapter is built.
    dateConverter = (DateConverter) converterSource.getTypeConverterForClass(java.util.Date.class);
  }

  @Override
  public final Class<ExamQuestion> getEntityClass() {
    return ExamQuestion.class;
  }

  @Override
  public final String getTableName() {
    return "`QuestionsExam`";
  }

  @Override
  public final ExamQuestion newModel() {
    return new ExamQuestion();
  }

  @Override
  public final void bindId(ExamQuestion model, Number id) {
    // Receives the key the database generated for a new row, so later updates and exists checks
    // can find the row by localId.
    model.localId = id.intValue();
  }

  @Override
  public final void bindValuesWithOffset(StatementBinder binder, ExamQuestion entity, int start) {
    // Offset by start because the caller may have bound earlier parameters. The `_id` column is
    // skipped, so examId is parameter start + 1, matching getInsertStatement.
    binder.bindNumber(start + 1, entity.getExamId());
    binder.bindNumber(start + 2, entity.getYearQuestion());
    binder.bindNumber(start + 3, entity.getNumQuestion());
    binder.bindNumber(start + 4, entity.getPositionInExam());
    binder.bindNumber(start + 5, entity.getAnswerUser());
    binder.bindNumber(start + 6, entity.getRightAnswer());
    binder.bindNumber(start + 7, entity.getNumOptions());
    // Booleans are stored as INTEGER 1 or 0, and readCursor turns them back into true or false.
    binder.bindNumber(start + 8, entity.isAnswerLocked() ? 1L : 0L);
    binder.bindNumber(start + 9, entity.isSynced() ? 1L : 0L);
    binder.bindString(start + 10, entity.getObjectId());
    binder.bindString(start + 11, entity.getUserId());
    // A null date is bound as SQL NULL and is not passed to the converter. A set date becomes the
    // converter's Long value.
    binder.bindNumber(start + 12, (entity.getCreated() != null ? dateConverter.toDatabaseValue(entity.getCreated()) : null));
    binder.bindNumber(start + 13, (entity.getUpdated() != null ? dateConverter.toDatabaseValue(entity.getUpdated()) : null));
  }

  @Override
  public final void bindValues(StatementBinder binder, ExamQuestion entity) {
    // Parameters 1 to 14 fill the SET list of getUpdateStatement. Parameter 15 repeats localId for its
    // WHERE `_id`=? clause.
    binder.bindNumber(1, entity.localId);
    binder.bindNumber(2, entity.getExamId());
    binder.bindNumber(3, entity.getYearQuestion());
    binder.bindNumber(4, entity.getNumQuestion());
    binder.bindNumber(5, entity.getPositionInExam());
    binder.bindNumber(6, entity.getAnswerUser());
    binder.bindNumber(7, entity.getRightAnswer());
    binder.bindNumber(8, entity.getNumOptions());
    binder.bindNumber(9, entity.isAnswerLocked() ? 1L : 0L);
    binder.bindNumber(10, entity.isSynced() ? 1L : 0L);
    binder.bindString(11, entity.getObjectId());
    binder.bindString(12, entity.getUserId());
    binder.bindNumber(13, (entity.getCreated() != null ? dateConverter.toDatabaseValue(entity.getCreated()) : null));
    binder.bindNumber(14, (entity.getUpdated() != null ? dateConverter.toDatabaseValue(entity.getUpdated()) : null));
    binder.bindNumber(15, entity.localId);
  }

  @Override
  public final String getInsertStatement() {
    // Thirteen placeholders with `_id` left out, so SQLite assigns the AUTOINCREMENT key.
    // bindValuesWithOffset binds them in this order, from start + 1 to start + 13.
    return "INSERT INTO `QuestionsExam`(`examId`,`yearQuestion`,`numQuestion`,`positionInExam`,`answerUser`,`rightAnswer`,`numOptions`,`answerLocked`,`isSynced`,`objectId`,`userId`,`created`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertWithIdStatement() {
    // Fourteen placeholders starting with `_id`, in the same order as allColumns.
    return "INSERT INTO `QuestionsExam`(`_id`,`examId`,`yearQuestion`,`numQuestion`,`positionInExam`,`answerUser`,`rightAnswer`,`numOptions`,`answerLocked`,`isSynced`,`objectId`,`userId`,`created`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatement() {
    // Fifteen placeholders: `_id` is rewritten with its own value in the SET list and matched
    // again in the WHERE clause, both taken from localId in bindValues.
    return "UPDATE `QuestionsExam` SET `_id`=?,`examId`=?,`yearQuestion`=?,`numQuestion`=?,`positionInExam`=?,`answerUser`=?,`rightAnswer`=?,`numOptions`=?,`answerLocked`=?,`isSynced`=?,`objectId`=?,`userId`=?,`created`=?,`updated`=? WHERE `_id`=?";
  }

  @Override
  public final String getCreateTableStatement() {
    // IF NOT EXISTS leaves an existing table untouched, so a column added here does not appear in
    // a database that already has the table. AUTOINCREMENT keeps SQLite from reusing the keys of
    // deleted rows.
    return "CREATE TABLE IF NOT EXISTS `QuestionsExam`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `examId` INTEGER, `yearQuestion` INTEGER, `numQuestion` INTEGER, `positionInExam` INTEGER, `answerUser` INTEGER, `rightAnswer` INTEGER, `numOptions` INTEGER, `answerLocked` INTEGER, `isSynced` INTEGER, `objectId` TEXT, `userId` TEXT, `created` TEXT, `updated` TEXT)";
  }

  @Override
  public final void readCursor(CursorValues values, ExamQuestion model) {
    model.localId = values.getInt(BaseColumns._ID);
    // Plain columns are read by name, so the cursor's column order may differ from the table's.
    model.setExamId(values.getInt("examId"));
    model.setYearQuestion(values.getInt("yearQuestion"));
    model.setNumQuestion(values.getInt("numQuestion"));
    model.setPositionInExam(values.getInt("positionInExam"));
    model.setAnswerUser(values.getInt("answerUser"));
    model.setRightAnswer(values.getInt("rightAnswer"));
    model.setNumOptions(values.getShort("numOptions"));
    // A missing column (index -1), as with a partial select, or a NULL value leaves the flag false
    // instead of failing.
    int index_answerLocked = values.getColumnIndex("answerLocked");
    if(index_answerLocked != -1 && !values.isNull(index_answerLocked)) {
      model.setAnswerLocked(values.getBoolean(index_answerLocked));
    } else {
      model.setAnswerLocked(false);
    }
    int index_isSynced = values.getColumnIndex("isSynced");
    if(index_isSynced != -1 && !values.isNull(index_isSynced)) {
      model.setSynced(values.getBoolean(index_isSynced));
    } else {
      model.setSynced(false);
    }
    model.setObjectId(values.getString("objectId"));
    model.setUserId(values.getString("userId"));
    int index_created = values.getColumnIndex("created");
    if(index_created != -1 && !values.isNull(index_created)) {
      model.setCreated(dateConverter.toModelValue(values.getLong(index_created)));
    } else {
      // A missing or NULL created column still goes through the converter with null, so the model
      // gets whatever the converter makes of null.
      model.setCreated(dateConverter.toModelValue(null));
    }
    int index_updated = values.getColumnIndex("updated");
    if(index_updated != -1 && !values.isNull(index_updated)) {
      model.setUpdated(dateConverter.toModelValue(values.getLong(index_updated)));
    } else {
      model.setUpdated(dateConverter.toModelValue(null));
    }
  }

  @Override
  public final boolean exists(ExamQuestion model, DatabaseWrapper wrapper) {
    // A localId of 0 or less, 0 being the int default, makes the && skip the count query and
    // report the question as absent. For localId 7 the query counts rows whose `_id` is 7.
    return (model.localId > 0 && DatabaseQuery.selectCount().from(ExamQuestion.class).where(getPrimaryKeyCondition(model)).hasData(wrapper));
  }

  @Override
  public final ConditionGroup getPrimaryKeyCondition(ExamQuestion model) {
    ConditionGroup group = ConditionGroup.create();
    // Matches on the `_id` column only, using the model's localId.
    group.add(id.eq(model.localId));
    return group;
  }
}

/*
 * Maps ExamSubject objects to rows of the Exam_Subject table. It binds their fields into the
 * insert and update statements, rebuilds objects from a cursor and checks existence by the
 * auto-increment _id. The subject column is written from subject.getNumber() but read back by
 * matching Subject ids, so a subject's number must equal its id for a link to round-trip. Each
 * loaded row also runs one extra query per non-null foreign key.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class ExamSubjectAdapter extends ModelAdapter<ExamSubject> {
	@Override
	public ExamSubject newModel() {
		return newInstance();
	}

	@Override
	public void bindId(ExamSubject model, Number id) {
		setAutoIncrement(model, id);
	}

	@Override
	public void bindValues(StatementBinder binder, ExamSubject model) {
		bindToUpdateStatement(binder, model);
	}

	@Override
	public void bindValuesWithOffset(StatementBinder binder, ExamSubject model, int start) {
		// Positions are relative to start: with start 0 the two values fill the placeholders of
		// getInsertStatement, and a start of 1 leaves position 1 for the _id of
		// getInsertWithIdStatement.
		bindToInsertStatement(binder, model, start);
	}

	@Override
	public void readCursor(CursorValues values, ExamSubject model) {
		loadFromCursor(values, model);
	}

	@Override
	public boolean exists(ExamSubject model, DatabaseWrapper wrapper) {
		return existsRecord(model, wrapper);
	}

	@Override
	public ConditionGroup getPrimaryKeyCondition(ExamSubject model) {
		return getPrimaryConditionClause(model);
	}

	@Override
	public final Class<ExamSubject> getEntityClass() {
		return ExamSubject.class;
	}

	@Override
	public final String getTableName() {
		return "`Exam_Subject`";
	}

	public final ExamSubject newInstance() {
		return new ExamSubject();
	}

	public final void setAutoIncrement(ExamSubject model, Number id) {
		// Keeps the number handed to bindId, which lets existsRecord and the update's WHERE clause
		// find this row afterwards.
		model.id = id.longValue();
	}

	public final void bindToInsertStatement(StatementBinder binder, ExamSubject model, int start) {
		if(model.subject != null) {
			binder.bindNumber(start + 1, model.subject.getNumber());
		} else {
			binder.bindNull(start + 1);
		}

		if(model.exam != null) {
			binder.bindNumber(start + 2, model.exam.getId());
		} else {
			binder.bindNull(start + 2);
		}

	}

	public final void bindToUpdateStatement(StatementBinder binder, ExamSubject model) {
		// The id is bound twice: position 1 rewrites _id with its current value, and position 4
		// fills the WHERE clause of getUpdateStatement.
		binder.bindNumber(1, model.id);
		if(model.subject != null) {
			binder.bindNumber(2, model.subject.getNumber());
		} else {
			binder.bindNull(2);
		}

		if(model.exam != null) {
			binder.bindNumber(3, model.exam.getId());
		} else {
			binder.bindNull(3);
		}

		binder.bindNumber(4, model.id);
	}

	@Override
	public final String getInsertStatement() {
		return "INSERT INTO `Exam_Subject`(`subject__id`,`exam__id`) VALUES (?,?)";
	}

	@Override
	public final String getInsertWithIdStatement() {
		return "INSERT INTO `Exam_Subject`(`_id`,`subject__id`,`exam__id`) VALUES (?,?,?)";
	}

	@Override
	public final String getUpdateStatement() {
		return "UPDATE `Exam_Subject` SET `_id`=?,`subject__id`=?,`exam__id`=? WHERE `_id`=?";
	}

	@Override
	public final String getCreateTableStatement() {
		// Subject and Exam table names come from FlowManager when the statement is built; both
		// foreign keys are declared NO ACTION on update and delete.
		return "CREATE TABLE IF NOT EXISTS `Exam_Subject`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `subject__id` INTEGER, `exam__id` INTEGER, FOREIGN KEY(`subject__id`) REFERENCES " + FlowManager.getTableName(Subject.class) + "(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`exam__id`) REFERENCES " + FlowManager.getTableName(Exam.class) + "(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	public final void loadFromCursor(CursorValues values, ExamSubject model) {
		// getColumnIndex returns -1 for a column missing from the cursor; like a NULL value, that
		// leaves the reference null instead of running a lookup query.
		model.id = values.getLong("_id");
		int subjectIdIndex = values.getColumnIndex("subject__id");
		if(subjectIdIndex != -1 && !values.isNull(subjectIdIndex)) {
			model.subject = DatabaseQuery.select().from(Subject.class).where().and(SubjectTable.id.eq(Integer.valueOf(values.getInt(subjectIdIndex)))).querySingle();
		} else {
			model.subject = null;
		}

		int examIdIndex = values.getColumnIndex("exam__id");
		if(examIdIndex != -1 && !values.isNull(examIdIndex)) {
			model.exam = DatabaseQuery.select().from(Exam.class).where().and(ExamAdapter.ID.eq(Integer.valueOf(values.getInt(examIdIndex)))).querySingle();
		} else {
			model.exam = null;
		}

	}

	public final boolean existsRecord(ExamSubject model, DatabaseWrapper wrapper) {
		// An id of 0, the default for an unsaved link, answers false without running the count
		// query.
		return model.id > 0L && DatabaseQuery.selectCount().from(ExamSubject.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
	}

	public final ConditionGroup getPrimaryConditionClause(ExamSubject model) {
		ConditionGroup clause = ConditionGroup.create();
		clause.add(ExamSubjectAdapter.ID.eq(Long.valueOf(model.id)));
		return clause;
	}

	public static final Property<Long> ID = new Property<>(ExamSubject.class, "_id");
	public static final Property<Integer> SUBJECT_ID = new Property<>(ExamSubject.class, "subject__id");
	public static final Property<Integer> EXAM_ID = new Property<>(ExamSubject.class, "exam__id");
	public static final IProperty[] ALL_COLUMN_PROPERTIES;

	public ExamSubjectAdapter(DatabaseHolder holder) {
		super(holder);
	}

	static {
		// Listed in the table's column order: _id, subject__id, exam__id.
		ALL_COLUMN_PROPERTIES = new IProperty[]{ID, SUBJECT_ID, EXAM_ID};
	}
}

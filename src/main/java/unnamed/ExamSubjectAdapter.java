package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class ExamSubjectAdapter extends ve {
	@Override
	public Object a() {
		return newInstance();
	}

	@Override
	public void a(Object model, Number id) {
		setAutoIncrement((ExamSubject) model, id);
	}

	@Override
	public void a(vo binder, Object model) {
		bindToInsertStatement(binder, (ExamSubject) model);
	}

	@Override
	public void a(vo binder, Object model, int start) {
		bindToStatementAt(binder, (ExamSubject) model, start);
	}

	@Override
	public void a(vr values, Object model) {
		loadFromCursor(values, (ExamSubject) model);
	}

	@Override
	public boolean c(Object model, vq wrapper) {
		return existsRecord((ExamSubject) model, wrapper);
	}

	@Override
	public ue d(Object model) {
		return getPrimaryConditionClause((ExamSubject) model);
	}

	@Override
	public final Class<ExamSubject> l() {
		return ExamSubject.class;
	}

	@Override
	public final String b() {
		return "`Exam_Subject`";
	}

	public final ExamSubject newInstance() {
		return new ExamSubject();
	}

	public final void setAutoIncrement(ExamSubject model, Number id) {
		model.id = id.longValue();
	}

	public final void bindToStatementAt(vo binder, ExamSubject model, int start) {
		if(model.subject != null) {
			binder.a(start + 1, model.subject.getNumber());
		} else {
			binder.a(start + 1);
		}

		if(model.exam != null) {
			binder.a(start + 2, model.exam.getId());
		} else {
			binder.a(start + 2);
		}

	}

	public final void bindToInsertStatement(vo binder, ExamSubject model) {
		binder.a(1, model.id);
		if(model.subject != null) {
			binder.a(2, model.subject.getNumber());
		} else {
			binder.a(2);
		}

		if(model.exam != null) {
			binder.a(3, model.exam.getId());
		} else {
			binder.a(3);
		}

		binder.a(4, model.id);
	}

	@Override
	public final String g() {
		return "INSERT INTO `Exam_Subject`(`subject__id`,`exam__id`) VALUES (?,?)";
	}

	@Override
	public final String h() {
		return "INSERT INTO `Exam_Subject`(`_id`,`subject__id`,`exam__id`) VALUES (?,?,?)";
	}

	@Override
	public final String i() {
		return "UPDATE `Exam_Subject` SET `_id`=?,`subject__id`=?,`exam__id`=? WHERE `_id`=?";
	}

	@Override
	public final String f() {
		return "CREATE TABLE IF NOT EXISTS `Exam_Subject`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `subject__id` INTEGER, `exam__id` INTEGER, FOREIGN KEY(`subject__id`) REFERENCES " + FlowManager.a(Subject.class) + "(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`exam__id`) REFERENCES " + FlowManager.a(Exam.class) + "(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	public final void loadFromCursor(vr values, ExamSubject model) {
		model.id = values.d("_id");
		int subjectid = values.getColumnIndex("subject__id");
		if(subjectid != -1 && !values.isNull(subjectid)) {
			model.subject = (Subject) uh.a(new um[0]).a(Subject.class).a(new ug[0]).a(Subject_Table.id.b(Integer.valueOf(values.getInt(subjectid)))).e();
		} else {
			model.subject = null;
		}

		int examid = values.getColumnIndex("exam__id");
		if(examid != -1 && !values.isNull(examid)) {
			model.exam = (Exam) uh.a(new um[0]).a(Exam.class).a(new ug[0]).a(ExamAdapter.ID.b(Integer.valueOf(values.getInt(examid)))).e();
		} else {
			model.exam = null;
		}

	}

	public final boolean existsRecord(ExamSubject model, vq wrapper) {
		return model.id > 0L && uh.b().a(ExamSubject.class).a(new ug[]{this.getPrimaryConditionClause(model)}).b(wrapper);
	}

	public final ue getPrimaryConditionClause(ExamSubject model) {
		ue clause = ue.i();
		clause.a(ExamSubjectAdapter.ID.b(Long.valueOf(model.id)));
		return clause;
	}

	public static final un<Long> ID = new un<>(ExamSubject.class, "_id");
	public static final un<Integer> SUBJECT_ID = new un<>(ExamSubject.class, "subject__id");
	public static final un<Integer> EXAM_ID = new un<>(ExamSubject.class, "exam__id");
	public static final um[] ALL_COLUMN_PROPERTIES;

	public ExamSubjectAdapter(sm holder) {
		super(holder);
	}

	static {
		ALL_COLUMN_PROPERTIES = new um[]{ID, SUBJECT_ID, EXAM_ID};
	}
}

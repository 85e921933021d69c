/*
 * Link row tying one Exam to one Subject; ExamSubjectAdapter reads and writes its package-level
 * fields directly.
 */
package unnamed;

public final class ExamSubject extends Model {
	public ExamSubject() {
	}

	long id;

	Subject subject;

	Exam exam;

	public final Subject getSubject() {
		return subject;
	}

	public final void setSubject(Subject subject) {
		this.subject = subject;
	}

	public final void setExam(Exam exam) {
		this.exam = exam;
	}
}

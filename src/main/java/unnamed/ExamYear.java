/*
 * Joins one ExamCall to one Exam; ExamYearAdapter reads and writes these package-private fields
 * directly.
 */
package unnamed;

public final class ExamYear extends Model {

    long id;

    ExamCall year;

    Exam exam;

    public final ExamCall getYear() {
        return year;
    }

    public final void setYear(ExamCall year) {
        this.year = year;
    }

    public final void setExam(Exam exam) {
        this.exam = exam;
    }
}

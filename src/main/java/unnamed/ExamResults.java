package unnamed;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Weekly statistics of scored exams: each exam is added to the StatsWeek row of the week (from
 * Monday) in which it was done.
 */
public class ExamResults {

    /**
     * Adds the exam's rights, wrongs and blanks to its week and makes the week's e225 score the
     * mean of its exams' grades weighted by their number of questions.
     */
    public static void record(Exam exam) {
        Date weekStart = new DateTime(exam.getDate()).withDayOfWeek(DateTimeConstants.MONDAY)
                .withTimeAtStartOfDay().toDate();

        StatsWeek week = DatabaseQuery.select().from(StatsWeek.class)
                .where(StatsWeekTable.indicatedDate.eq(weekStart)).querySingle();
        if (week == null) {
            week = new StatsWeek();
            week.setIndicatedDate(weekStart);
        }

        int weekQuestions = week.getRights() + week.getWrongs() + week.getBlanks();
        int examQuestions = exam.getRights() + exam.getWrongs() + exam.getBlanks();

        week.setScore((week.getScore() * weekQuestions + exam.getGrade() * examQuestions)
                / (weekQuestions + examQuestions));
        week.setRights(week.getRights() + exam.getRights());
        week.setWrongs(week.getWrongs() + exam.getWrongs());
        week.setBlanks(week.getBlanks() + exam.getBlanks());
        week.setUpdateDate(new Date());
        week.save();
    }
}

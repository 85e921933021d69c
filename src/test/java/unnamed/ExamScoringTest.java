/*
 * Checks how a finished exam is scored and stored, and how the results screen shows it. setUp
 * builds Main_activity and runs StorageTestSupport.download on it. takeAndFinish answers a
 * four-question exam through Question_activity, confirms the finish dialog and expects SyncService
 * to start. Other tests read the Exam and StatsWeek rows back, open ScoringExamActivity with a
 * calling-activity code, or call updateScores, ExamResults.record and
 * StatsRecorder.recordExamStats directly with counts set by hand. By these checks, a wrong answer
 * costs one over the shown answers minus one, and the grade is 225 times nets over the question
 * count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ExamTestSupport.answer;
import static unnamed.ExamTestSupport.background;
import static unnamed.ExamTestSupport.click;
import static unnamed.ExamTestSupport.color;
import static unnamed.ExamTestSupport.current;
import static unnamed.ExamTestSupport.newExam;
import static unnamed.ExamTestSupport.open;
import static unnamed.ExamTestSupport.stored;
import static unnamed.ExamTestSupport.text;
import static unnamed.ExamTestSupport.visibleWrong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.firmeapp.R;

import es.lormevik.activities.Main_activity;
import es.lormevik.activities.Question_activity;
import es.lormevik.activities.ScoringExamActivity;
import es.lormevik.data.tools.SyncService;
import es.lormevik.util.ConfExam;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

/**
 * Finishing an exam: its scores, its week's stats row, the scoring screen and the review, and
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScoringTest {

    private Main_activity home;

    @Before
    public void setUp() throws Exception {
        StorageTestSupport.start();
        home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.download(home);
    }

    /**
     * Four questions answered right, wrong, blank, right, and "Ver resultados".
     */
    private ConfExam takeAndFinish() {
        // Four questions, to match the four answer steps below.
        ConfExam conf = newExam(2014, 4);
        Question_activity activity = open(conf, 1011).get();
        answer(activity, current(activity).getRightAnswer());
        click(activity, R.id.button_preguntaSig);
        // visibleWrong gives a shown option other than the right one, so this answer is wrong.
        answer(activity, visibleWrong(activity));
        click(activity, R.id.button_preguntaSig);
        // Moving on without answering leaves question three blank.
        click(activity, R.id.button_preguntaSig);
        answer(activity, current(activity).getRightAnswer());
        click(activity, R.id.button_preguntaSig);
        // Next on the last question opens the finish dialog; its positive button ends the exam.
        ExamTestSupport.pressDialog(DialogAction.POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(SyncService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        return conf;
    }

    private static Intent scoring(ConfExam conf, int callingActivity) {
        return new Intent(RuntimeEnvironment.getApplication(), ScoringExamActivity.class)
                .putExtra("ConfExam", conf).putExtra("calling-activity", callingActivity);
    }

    @Test
    public void finishedExamIsScoredRecordedForItsWeekAndShown() {
        ConfExam conf = takeAndFinish();

        Exam exam = new ExamRepository().findExam(conf.getId());
        assertTrue(exam.isScored());
        assertEquals(2, exam.getRights());
        assertEquals(1, exam.getWrongs());
        assertEquals(1, exam.getBlanks());
        // Four answers were shown, so a wrong one takes a third of a right one
        assertEquals(2 - 1f / 3, exam.getNets(), 1e-4);
        // The grade is 225 times nets over the question count: 225 × 1.6667 / 4 = 93.75, which the
        // screen shows below as the net equivalent.
        assertEquals(225 * (2 - 1f / 3) / 4, exam.getGrade(), 1e-3);

        List<StatsWeek> weeks = DatabaseQuery.select().from(StatsWeek.class).queryList();
        assertEquals(1, weeks.size());
        // The week row is dated Monday at 00:00 of the current week, since Joda's day 1 is Monday.
        assertEquals(new DateTime().withDayOfWeek(1).withTimeAtStartOfDay().toDate(), weeks.get(0).getIndicatedDate());
        assertEquals(2, weeks.get(0).getRights());
        assertEquals(1, weeks.get(0).getWrongs());
        assertEquals(1, weeks.get(0).getBlanks());
        assertEquals(exam.getGrade(), weeks.get(0).getScore(), 1e-3);

        ActivityController<ScoringExamActivity> controller = Robolectric.buildActivity(ScoringExamActivity.class, scoring(conf, 1001)).setup();
        // Turning the device shows the same results; they are recorded once
        controller.recreate();
        ScoringExamActivity screen = controller.get();
        assertEquals("2", text(screen, R.id.scoring_txtVw_rights_value));
        assertEquals("1", text(screen, R.id.scoring_txtVw_wrongs_value));
        assertEquals("1", text(screen, R.id.scoring_txtVw_blank_value));
        // Nets are shown with two decimals, so 1.6667 becomes 1.67.
        assertEquals("1.67", text(screen, R.id.scoring_txtVw_nets_value));
        assertEquals("93.75", text(screen, R.id.scoring_txtVw_net_equiv_value));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // After the recreate the preference totals are still one exam and two rights.
        assertEquals(2, prefs.getInt("stats_aciertos", 0));
        assertEquals(1, prefs.getInt("stats_examenes", 0));
    }

    @Test
    public void reviewShowsRightAndWrongChoicesAndAllowsNoChange() throws Exception {
        ConfExam conf = takeAndFinish();
        ScoringExamActivity screen = Robolectric.buildActivity(ScoringExamActivity.class, scoring(conf, 1002)).setup().get();
        click(screen, R.id.fragment_scoring_button_review_exam);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The review intent carries calling-activity 1003, and building Question_activity from it
        // gives the review screen.
        assertEquals(1003, intent.getIntExtra("calling-activity", 0));

        Question_activity review = Robolectric.buildActivity(Question_activity.class, intent).setup().get();
        StorageTestSupport.idle();
        int right = current(review).getRightAnswer();
        // In review, the right option is coloured resp_corr. On the wrongly answered question, the
        // chosen option is resp_incorr and the right one stays blanco_marengo.
        assertEquals(color(R.color.resp_corr), background(review, right));
        assertEquals(View.VISIBLE, review.findViewById(R.id.button_ShowCommentedAnswer).getVisibility());
        click(review, R.id.button_preguntaSig);
        int chosen = current(review).getChosenAnswer();
        assertEquals(color(R.color.resp_incorr), background(review, chosen));
        assertEquals(color(R.color.blanco_marengo), background(review, current(review).getRightAnswer()));
        // Tapping an option in review leaves the stored answer unchanged.
        answer(review, current(review).getRightAnswer());
        assertEquals(chosen, stored(conf.getId(), 1).getAnswerUser());

        // The questions list of a scored exam colours its rows by result
        shadowOf(review).clickMenuItem(R.id.action_show_questions_list);
        StorageTestSupport.idle();
        RecyclerView list = ExamTestSupport.shownList(review);
        // Row colours follow the answers: right is green, wrong is red, blank is white, right is
        // green.
        int[] expected = {R.color.verde_pastel, R.color.rojo_pastel, R.color.blanco, R.color.verde_pastel};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_question_container);
            assertEquals(color(expected[i]), ((ColorDrawable) row.getBackground()).getColor());
        }
    }

    @Test
    public void scoresCountChallengedAsBlankAndPenaliseByShownAnswers() {
        ConfExam conf = newExam(2016, 4);
        Exam exam = new ExamRepository().findExam(conf.getId());
        List<ExamQuestion> answers = new ExamRepository().findAnswers(exam);
        // Row 1: 3 against 3 is right. Row 2: 2 against 3 with five shown costs 1/4. Row 3: 2
        // against 3 with four shown costs 1/3. Row 4: a right answer of 0 makes the question count
        // as blank.
        int[][] rows = {{3, 3, 5}, {2, 3, 5}, {2, 3, 4}, {1, 0, 5}};   // chosen, right, shown
        for (int i = 0; i < 4; i++) {
            answers.get(i).setAnswerUser(rows[i][0]);
            answers.get(i).setRightAnswer(rows[i][1]);
            answers.get(i).setNumOptions((short) rows[i][2]);
            answers.get(i).save();
        }
        // Recomputes the scores from the saved answer rows. The exam is read again afterwards to
        // see the stored counts.
        exam.updateScores(home, false);
        exam = new ExamRepository().findExam(conf.getId());
        assertEquals(1, exam.getRights());
        assertEquals(2, exam.getWrongs());
        assertEquals(1, exam.getBlanks());
        assertEquals(1 - 0.25f - 1f / 3, exam.getNets(), 1e-4);
        assertEquals(225 * exam.getNets() / 4, exam.getGrade(), 1e-3);
    }

    @Test
    public void weekRowsAddExamsAndWeighTheirGradesByLength() {
        // Two exams this week, with 10 and 30 questions, and one exam a week earlier.
        Exam first = scored(10, 6, 2, 80f, new Date());
        Exam second = scored(30, 15, 5, 40f, new Date());
        Exam older = scored(25, 20, 0, 150f, new DateTime().minusWeeks(1).toDate());
        ExamResults.record(first);
        ExamResults.record(second);
        ExamResults.record(older);

        List<StatsWeek> weeks = DatabaseQuery.select().from(StatsWeek.class)
                .orderBy(StatsWeekTable.indicatedDate, true).queryList();
        assertEquals(2, weeks.size());
        // The rows are ordered by date ascending, so index 0 is last week, holding its one exam's
        // grade.
        assertEquals(150f, weeks.get(0).getScore(), 1e-3);
        StatsWeek week = weeks.get(1);
        assertEquals(21, week.getRights());
        assertEquals(7, week.getWrongs());
        assertEquals(12, week.getBlanks());
        // Rights add as 6+15, wrongs as 2+5 and blanks as 2+10. The grade is weighted by question
        // count: (80×10 + 40×30) / 40 = 50.
        assertEquals((80f * 10 + 40f * 30) / 40, week.getScore(), 1e-3);
        assertTrue(week.getUpdateDate() != null);
    }

    /**
     * Builds a scored exam without saving it. Blanks are whatever remains of count after rights
     * and wrongs.
     */
    private static Exam scored(int count, int rights, int wrongs, float grade, Date date) {
        Exam exam = new Exam(date, count);
        exam.setRights(rights);
        exam.setWrongs(wrongs);
        exam.setBlanks(count - rights - wrongs);
        exam.setGrade(grade);
        exam.setScored(true);
        return exam;
    }

    @Test
    public void statsAndRatesAddUpOverExams() {
        ConfExam conf = newExam(2015, 4);
        Exam exam = new ExamRepository().findExam(conf.getId());
        exam.setQuestionCount(40);
        exam.setRights(30);
        exam.setWrongs(6);
        exam.setBlanks(4);
        exam.setElapsed(1800);
        exam.save();
        // The same exam is recorded twice, so every total doubles: 60 rights, 8 blanks, 3600
        // seconds and 2 exams.
        StatsRecorder.recordExamStats(home, conf);
        StatsRecorder.recordExamStats(home, conf);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        assertEquals(60, prefs.getInt("stats_aciertos", 0));
        assertEquals(8, prefs.getInt("stats_enblanco", 0));
        // The mean is 225 × total rights / total questions: 225 × 60 / 80 = 168.75.
        assertEquals(60 * 225 / 80f, prefs.getFloat("stats_aciertos_media", 0), 1e-3);
        assertEquals(2, prefs.getInt("stats_examenes", 0));
        assertEquals(3600, prefs.getInt("stats_tiempo", 0));

        // 1800 s for 40 questions: 45 s each, 80 an hour; opened from elsewhere, no rates
        ScoringExamActivity screen = Robolectric.buildActivity(ScoringExamActivity.class, scoring(conf, 1002)).setup().get();
        // 3600 / 45 = 80 questions per hour. The time per question is shown as h:mm:ss.
        assertEquals("80", text(screen, R.id.scoring_txtVw_questions_per_hour_value));
        assertEquals("0:00:45", text(screen, R.id.scoring_txtVw_time_per_question_value));
        screen = Robolectric.buildActivity(ScoringExamActivity.class, scoring(conf, 1007)).setup().get();
        assertEquals("0", text(screen, R.id.scoring_txtVw_questions_per_hour_value));
    }
}

/*
 * Robolectric tests of the question screen that create a stored exam for a year and question count
 * through ExamTestSupport, open Question_activity with a calling-activity code, and then press
 * buttons, answers, list rows and bottom-sheet actions. Each test checks both what the screen
 * shows and what ExamRepository or FavoritesDao stored. setUp starts the test storage, builds a
 * home activity and downloads the question data before every test. Tests of the exam clock let
 * real time pass with Thread.sleep and then advance the main looper so the clock's updates run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ExamTestSupport.answer;
import static unnamed.ExamTestSupport.background;
import static unnamed.ExamTestSupport.click;
import static unnamed.ExamTestSupport.color;
import static unnamed.ExamTestSupport.current;
import static unnamed.ExamTestSupport.fragment;
import static unnamed.ExamTestSupport.newExam;
import static unnamed.ExamTestSupport.open;
import static unnamed.ExamTestSupport.stored;
import static unnamed.ExamTestSupport.text;
import static unnamed.ExamTestSupport.visibleWrong;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.firmeapp.R;

import es.lormevik.activities.ExamImage_activity;
import es.lormevik.activities.Main_activity;
import es.lormevik.activities.Question_activity;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Taking an exam on the question screen: its start, answering, moving, revealing, the questions
 * list, pausing and resuming, and the question's bottom sheet (favourites, share, report).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTakingTest {

    /**
     * Home activity used as the Context for repositories and to open the favourites screen.
     */
    private Main_activity home;

    @Before
    public void setUp() throws Exception {
        // Storage starts before the home activity is built, and data is downloaded after it, so
        // every test has questions to draw from.
        StorageTestSupport.start();
        home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.download(home);
    }

    @Test
    public void examOfAYearOpensAtItsFirstQuestion() {
        // A five-question exam of year 2015, opened with calling-activity code 1011.
        ConfExam conf = newExam(2015, 5);
        Question_activity activity = open(conf, 1011).get();

        Question first = fragment(activity).questions.get(0);
        assertEquals(2015, first.getYear());
        assertEquals(1, first.getNum());
        assertEquals(first.getText(), text(activity, R.id.txtVw_question));
        // The year label comes from ExamCall.getNameById, and progress counts from 1, so 1/5 on
        // the first question.
        assertEquals(ExamCall.getNameById(2015), text(activity, R.id.text_num_anio_conv));
        assertEquals("Pregunta: 1", text(activity, R.id.text_num_pregunta_conv));
        assertEquals("1/5", text(activity, R.id.question_progress_TxtVw));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrap_chrono).getVisibility());

        // Question 3 has a picture: its thumbnail opens the same picture in full
        click(activity, R.id.button_preguntaSig);
        // The second of two Next clicks reaches question 3.
        click(activity, R.id.button_preguntaSig);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageQuestionThumb).getVisibility());
        click(activity, R.id.imageQuestionThumb);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamImage_activity.class.getName(), image.getComponent().getClassName());
        // The image screen receives the picture's name in the imagen_name extra.
        assertEquals("fir2015_imagen1", image.getStringExtra("imagen_name"));
    }

    @Test
    public void answersAreChosenClearedRevealedAndResumedWhereTheUserLeft() throws Exception {
        ConfExam conf = newExam(2014, 6);
        ActivityController<Question_activity> controller = open(conf, 1011);
        Question_activity activity = controller.get();

        // visibleWrong picks a wrong answer that is shown on screen.
        int wrong = visibleWrong(activity);
        // Choosing an answer stores it and paints it with resp_eleg; choosing the same answer
        // again clears the stored answer back to 0.
        answer(activity, wrong);
        assertEquals(wrong, stored(conf.getId(), 0).getAnswerUser());
        assertEquals(color(R.color.resp_eleg), background(activity, wrong));
        answer(activity, wrong);
        assertEquals(0, stored(conf.getId(), 0).getAnswerUser());

        click(activity, R.id.button_preguntaSig);
        assertEquals("2/6", text(activity, R.id.question_progress_TxtVw));
        Question second = current(activity);
        wrong = visibleWrong(activity);
        answer(activity, wrong);

        // Reveal: a warning, then the right answer shows and the choice is locked
        click(activity, R.id.button_showCorrectAnswer);
        // Confirming the warning dialog reveals the answer: the right option is painted resp_corr
        // and the stored answer is locked.
        ExamTestSupport.pressDialog(DialogAction.POSITIVE);
        assertEquals(color(R.color.resp_corr), background(activity, second.getRightAnswer()));
        assertTrue(stored(conf.getId(), 1).isAnswerLocked());
        // Tapping the right answer after the reveal leaves the earlier wrong choice stored.
        answer(activity, second.getRightAnswer());
        assertEquals(wrong, stored(conf.getId(), 1).getAnswerUser());

        click(activity, R.id.button_preguntaAnt);
        assertEquals("1/6", text(activity, R.id.question_progress_TxtVw));

        // The questions list marks the answered one and jumps to the tapped row
        shadowOf(activity).clickMenuItem(R.id.action_show_questions_list);
        StorageTestSupport.idle();
        RecyclerView list = ExamTestSupport.shownList(activity);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.blue_circle).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.blue_circle).getVisibility());
        // Row 4 is the fifth question, so the screen jumps to it and shows 5/6.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        StorageTestSupport.idle();
        assertEquals(fragment(activity).questions.get(4).getText(), text(activity, R.id.txtVw_question));
        assertEquals("5/6", text(activity, R.id.question_progress_TxtVw));

        // The clock runs; leaving the screen saves the exam and its time
        Thread.sleep(1100);
        // The real sleep lets wall-clock time pass, and advancing the looper runs the clock's
        // pending updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String clock = text(activity, R.id.question_chrono_TxtVw);
        // substring(6) skips the hh:mm: prefix and keeps the seconds.
        int seconds = Integer.parseInt(clock.substring(6));
        assertTrue(clock.startsWith("00:00:") && seconds > 0);
        // The clock view is kept so it can still be read after the activity is destroyed.
        TextView chrono = (TextView) activity.findViewById(R.id.question_chrono_TxtVw);
        // Closing the screen through pause, stop and destroy saves the exam and shows the Examen
        // guardado toast.
        controller.pause().stop().destroy();
        assertEquals("Examen guardado", ShadowToast.getTextOfLatestToast());
        // The clock stops with the screen
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the same sleep and looper advance the text has not changed, so the clock stopped
        // with the screen.
        assertEquals(clock, chrono.getText().toString());
        Exam saved = new ExamRepository().findExam(conf.getId());
        // The current question is stored zero-based: 4 is the fifth question shown as 5/6, and the
        // stored elapsed time equals the seconds last displayed.
        assertEquals(4, saved.getCurrentQuestion());
        assertEquals(seconds, saved.getElapsed());
        assertFalse(saved.isScored());

        // The pending list opens it again at that question
        Question_activity resumed = open(conf, 1002).get();
        // Code 1002 reopens the exam at the saved question and with the earlier answers, including
        // the wrong choice on question 2.
        assertEquals("5/6", text(resumed, R.id.question_progress_TxtVw));
        assertEquals(wrong, fragment(resumed).questions.get(1).getChosenAnswer());
    }

    @Test
    public void anExamThatCannotBeLoadedClosesItsScreen() {
        ConfExam conf = newExam(2015, 2);
        // The id is shifted by one, so it no longer matches the exam newExam just stored, and the
        // screen finishes itself.
        conf.setId(conf.getId() + 1);
        ActivityController<Question_activity> controller = open(conf, 1007);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void fourAnswersModeHidesAWrongUnchosenAnswerAndRenumbers() {
        ConfExam conf = newExam(2016, 10);
        Question_activity activity = open(conf, 1011).get();
        for (int i = 0; i < 10; i++) {
            Question question = current(activity);
            int hidden = 0, shown = 0;
            // Scans all five answer slots. The hidden slot is remembered, and shown slots must be
            // numbered in order, so with slot 2 hidden, slots 1, 3, 4 and 5 read 1., 2., 3. and 4.
            for (int n = 1; n <= 5; n++) {
                if (activity.findViewById(ExamTestSupport.ANSWERS[n - 1]).getVisibility() == View.GONE) {
                    hidden = n;
                } else {
                    shown++;
                    assertTrue(text(activity, ExamTestSupport.ANSWERS[n - 1]).startsWith(shown + ". "));
                }
            }
            assertEquals(4, shown);
            // Exactly four answers are shown, and the hidden one is neither the right answer nor
            // the chosen one, for each of the ten questions.
            assertTrue(hidden != question.getRightAnswer() && hidden != question.getChosenAnswer());
            click(activity, R.id.button_preguntaSig);
        }
    }

    @Test
    public void favouriteIsMarkedUnmarkedAndOpensItsReviewExam() throws Exception {
        ConfExam conf = newExam(2014, 3);
        Question_activity activity = open(conf, 1011).get();
        click(activity, R.id.button_preguntaSig);
        Question question = current(activity);

        // Three toggles mark, unmark and mark again, leaving the question a favourite for the
        // screen below.
        ExamTestSupport.bottomSheet(activity, R.id.action_mark_favorite);
        assertTrue(FavoritesDao.isFavorite(question));
        assertEquals("Marcada como favorita", ShadowToast.getTextOfLatestToast());
        ExamTestSupport.bottomSheet(activity, R.id.action_mark_favorite);
        assertFalse(FavoritesDao.isFavorite(question));
        ExamTestSupport.bottomSheet(activity, R.id.action_mark_favorite);

        // Favourites screen: tapping the row opens an exam of the favourites that is deleted after
        shadowOf(home).clickMenuItem(R.id.action_favorites);
        StorageTestSupport.idle();
        RecyclerView list = ExamTestSupport.shownList(home);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The favourites row starts the question screen with calling-activity code 1006 and its
        // own ConfExam.
        assertEquals(1006, intent.getIntExtra("calling-activity", 0));
        ConfExam favourites = intent.getParcelableExtra("ConfExam");

        ActivityController<Question_activity> review = Robolectric.buildActivity(Question_activity.class, intent).setup();
        StorageTestSupport.idle();
        assertEquals(question.getText(), text(review.get(), R.id.txtVw_question));
        // An answer given in the favourites review is not stored; it stays 0.
        answer(review.get(), visibleWrong(review.get()));
        assertEquals(0, stored(favourites.getId(), 0).getAnswerUser());
        review.pause().stop().destroy();
        StorageTestSupport.idle();
        // Once the review screen is destroyed, its temporary exam is deleted and the lookup
        // returns null.
        assertEquals(null, new ExamRepository().findExam(favourites.getId()));
    }

    @Test
    public void eachFavouriteRowOpensItsOwnQuestion() throws Exception {
        QuestionRepository questions = new QuestionRepository(home);
        // 2015 question 5 is added before 2014 question 11, yet row 0 opens a review exam holding
        // only the 2014 question at index 0.
        FavoritesDao.addFavorite(questions.getQuestion(2015, 5));
        FavoritesDao.addFavorite(questions.getQuestion(2014, 11));

        shadowOf(home).clickMenuItem(R.id.action_favorites);
        ExamTestSupport.shownList(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        ConfExam favourites = shadowOf(home).getNextStartedActivity().getParcelableExtra("ConfExam");
        assertEquals(2014, stored(favourites.getId(), 0).getYearQuestion());
        assertEquals(11, stored(favourites.getId(), 0).getNumQuestion());
    }

    @Test
    public void clockShowsTwoDigitHoursFromTenMinutesOn() {
        ConfExam conf = newExam(2015, 2);
        Exam exam = new ExamRepository().findExam(conf.getId());
        // 600 elapsed seconds is 10 minutes, so the resumed clock shows 00:10:0 followed by the
        // first seconds digit.
        exam.setElapsed(600);
        exam.save();
        Question_activity activity = open(conf, 1002).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(text(activity, R.id.question_chrono_TxtVw).startsWith("00:10:0"));
    }

    @Test
    public void questionIsSharedAndAnErrorReportedByMail() {
        ConfExam conf = newExam(2015, 2);
        Question_activity activity = open(conf, 1011).get();
        Question question = current(activity);

        // Sharing sends ACTION_SEND text holding the question header with its number and year
        // name, the question text and numbered answers up to 5.
        ExamTestSupport.bottomSheet(activity, R.id.action_share_question);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Pregunta " + question.getNum() + " - " + ExamCall.getNameById(2015)));
        assertTrue(text.contains(question.getText()) && text.contains("5. " + question.getTextAnswer_5()));

        ExamTestSupport.bottomSheet(activity, R.id.action_report_error);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The report action starts a chooser, and the mailto SENDTO intent is wrapped in its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().contains("contacto@testmaster.example"));
    }
}

/*
 * Robolectric tests that drive the exam configuration screen, the subject chooser, the home screen
 * lists, the history tabs, the weekly chart and the tutorial overlays through clicks and touch
 * events, then check the started intents, the stored exams and the rows of the questions database.
 * Every test begins from setUp, which starts the test storage and builds a home activity. Most
 * tests then download the question data, and some also set the premium flag in the default shared
 * preferences before a settings screen is built. Several tests build a screen, destroy it and
 * build it again to prove that choices persist between instances. Helpers lay out list and
 * recycler views at fixed sizes so their rows exist as children before a test looks them up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.firmeapp.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.wooplr.spotlight.SpotlightView;

import es.lormevik.activities.ConfigureExamActivity;
import es.lormevik.activities.Main_activity;
import es.lormevik.activities.Question_activity;
import es.lormevik.activities.ScoringExamActivity;
import es.lormevik.fragments.ExamSettings_fragment;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The exam screens as a user goes through them: configuring an exam, choosing subjects, random
 * exams of failed questions, resuming from the lists, the weekly chart and the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

    /**
     * Length buttons in screen order, from 10 up to 225 questions; the fast-exam test expects
     * index 0 to stay visible while indexes 1 to 3 turn invisible.
     */
    private static final int[] LENGTHS = {R.id.button_makeExam_numberQuestions_10, R.id.button_makeExam_numberQuestions_25,
            R.id.button_makeExam_numberQuestions_50, R.id.button_makeExam_numberQuestions_225};

    /**
     * Home activity built for each test; it also serves as the Context for preferences,
     * repositories and the database path.
     */
    private Main_activity main;
    /**
     * Default shared preferences of the app, where downloadAsPremium writes the premium flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Storage is started before any activity is built, so the home screen sees the test
        // storage from its first creation.
        StorageTestSupport.start();
        main = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    /**
     * Downloads the question data first and then sets prem_pur_user; commit writes synchronously,
     * so a settings screen built right after this already reads the flag.
     */
    private void downloadAsPremium() {
        StorageTestSupport.download(main);
        prefs.edit().putBoolean("prem_pur_user", true).commit();
    }

    /**
     * Casts whatever fragment sits in fragment_container, so it is only valid while the settings
     * fragment is shown and not after the subject chooser has replaced it.
     */
    private static ExamSettings_fragment settingsOf(ConfigureExamActivity activity) {
        return (ExamSettings_fragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so a second call sees the following
     * start. If nothing was started the intent is null and the component check throws instead of
     * failing cleanly.
     */
    private static Intent startedQuestions(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Question_activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the ConfExam parcelable and loads the stored exam with that id through a fresh
     * ExamRepository.
     */
    private static Exam examOf(Intent intent) {
        ConfExam conf = intent.getParcelableExtra("ConfExam");
        return new ExamRepository().findExam(conf.getId());
    }

    @Test
    public void lengthAndSwitchesAreRememberedAndFastModeKeepsTenForNonPremium() {
        ActivityController<ConfigureExamActivity> controller = Robolectric.buildActivity(ConfigureExamActivity.class).setup();
        ConfigureExamActivity settings = controller.get();
        settings.findViewById(R.id.button_makeExam_numberQuestions_50).performClick();
        assertEquals(50, settingsOf(settings).confExam.getLength());
        // The full pause, stop and destroy sequence runs before the next instance is built, so
        // anything the screen saves while closing is already written.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(ConfigureExamActivity.class).setup();
        settings = controller.get();
        assertEquals(50, settingsOf(settings).confExam.getLength());
        ((CompoundButton) settings.findViewById(R.id.switch_fastExam)).setChecked(true);
        // Non-premium fast exams keep the first length only, and it is selected
        assertEquals(10, settingsOf(settings).confExam.getLength());
        assertTrue(settingsOf(settings).confExam.isFastExam());
        // The loop starts at 1 because the 10-question button is the one length that non-premium
        // fast mode keeps.
        for (int i = 1; i < LENGTHS.length; i++) {
            assertEquals(View.INVISIBLE, settings.findViewById(LENGTHS[i]).getVisibility());
        }
        controller.pause().stop().destroy();

        // A third instance shows that the fast switch itself is remembered and still limits the
        // exam to 10 questions with the 225 button hidden.
        settings = Robolectric.buildActivity(ConfigureExamActivity.class).setup().get();
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_fastExam)).isChecked());
        assertEquals(10, settingsOf(settings).confExam.getLength());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.button_makeExam_numberQuestions_225).getVisibility());
        ((CompoundButton) settings.findViewById(R.id.switch_fastExam)).setChecked(false);
        // Turning fast mode off brings the longest length back onto the screen.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_makeExam_numberQuestions_225).getVisibility());
    }

    @Test
    public void subjectsExamHoldsOnlyQuestionsOfTheChosenSubjects() {
        // Premium is needed here because the non-premium test further down ends up with only one
        // subject after two row clicks.
        downloadAsPremium();
        ConfigureExamActivity settings = Robolectric.buildActivity(ConfigureExamActivity.class).setup().get();
        settings.findViewById(R.id.button_makeExam_numberQuestions_25).performClick();
        // The failed-questions switch hides the official and subjects buttons until it is turned off
        CompoundButton failed = (CompoundButton) settings.findViewById(R.id.switch_failedQuestionsExam);
        failed.setChecked(true);
        assertEquals(View.GONE, settings.findViewById(R.id.button_fes_make_exam_official).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.button_fes_make_exam_subjects).getVisibility());
        failed.setChecked(false);
        settings.findViewById(R.id.button_fes_make_exam_subjects).performClick();
        // The subjects click swaps the chooser into fragment_container; the idle call gives its
        // list time to load before rows are clicked.
        StorageTestSupport.idle();

        ListView list = (ListView) settings.findViewById(R.id.fragment_choose_subjects_list);
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, list.getChoiceMode());
        // The downloaded data yields six subjects in the chooser.
        assertEquals(6, list.getAdapter().getCount());
        // Rows 0 and 2 become subject ids 1 and 3 in the assertion below, so each row position p
        // maps to id p + 1 in this data.
        clickRow(list, 0);
        clickRow(list, 2);
        ChooseSubjectsFragment choose = (ChooseSubjectsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The action mode's start-exam item is invoked directly with a RoboMenuItem instead of
        // tapping a toolbar.
        choose.onActionItemClicked(settings.startActionMode(choose), new RoboMenuItem(R.id.chooseFragment_menu_start_exam));
        StorageTestSupport.idle();

        Intent intent = startedQuestions(settings);
        Exam exam = examOf(intent);
        // The test expects a subjects exam to be stored with mode 3.
        assertEquals(3, exam.getMode());
        HashSet<Integer> subjects = ((ConfExam) intent.getParcelableExtra("ConfExam")).getListSelectableItems();
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), subjects);
        List<ExamQuestion> answers = new ExamRepository().findAnswers(exam);
        assertTrue(answers.size() > 0);
        // The stored answers must be non-empty and match the exam's question count.
        assertEquals(answers.size(), exam.getQuestionCount());
        // Opens the downloaded questions database read-only to check each question's subject
        // independently of the app's own code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath(QuestionsDbHelper.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        for (ExamQuestion answer : answers) {
            // Joins questions to their subject links by year and number. Only the first subject
            // row of each question is checked, and moveToFirst must succeed, so every exam
            // question must have at least one subject.
            Cursor c = db.rawQuery("SELECT asignatura_id FROM preguntas p JOIN preguntas_asignaturas s ON s.pregunta_id = p._id"
                    + " WHERE p.anio = ? AND p.num = ?", new String[]{String.valueOf(answer.getYearQuestion()),
                    String.valueOf(answer.getNumQuestion())});
            assertTrue(c.moveToFirst());
            assertTrue(subjects.contains(c.getInt(0)));
            c.close();
        }
        db.close();
    }

    @Test
    public void premiumModeSwitchesLeaveOneModeOnScreenAndInTheExam() {
        // The same ConfExam object is read after every switch change, so the test expects the
        // switches to write into it directly.
        downloadAsPremium();
        ConfigureExamActivity settings = Robolectric.buildActivity(ConfigureExamActivity.class).setup().get();
        ConfExam conf = settingsOf(settings).confExam;
        CompoundButton fast = (CompoundButton) settings.findViewById(R.id.switch_fastExam);
        CompoundButton failed = (CompoundButton) settings.findViewById(R.id.switch_failedQuestionsExam);
        CompoundButton blank = (CompoundButton) settings.findViewById(R.id.switch_blankQuestionsExam);
        View official = settings.findViewById(R.id.button_fes_make_exam_official);

        blank.setChecked(true);
        // Checking fast turns blank off, and the official button stays visible.
        fast.setChecked(true);
        assertFalse(blank.isChecked());
        assertEquals(View.VISIBLE, official.getVisibility());

        blank.setChecked(true);
        // Checking failed turns blank off both on screen and in the configuration, and it hides
        // the official button.
        failed.setChecked(true);
        assertFalse(blank.isChecked() || conf.isBlankQuestionsExam());
        assertEquals(View.GONE, official.getVisibility());

        // Checking blank again turns failed off while blank takes effect, and official stays
        // hidden until blank is turned off too.
        blank.setChecked(true);
        assertFalse(failed.isChecked() || conf.isFailedQuestionsExam());
        assertTrue(conf.isBlankQuestionsExam());
        assertEquals(View.GONE, official.getVisibility());
        blank.setChecked(false);
        assertEquals(View.VISIBLE, official.getVisibility());
    }

    @Test
    public void nonPremiumUserStartsAnExamOfOneSubject() {
        // Data is downloaded without the premium flag.
        StorageTestSupport.download(main);
        ConfigureExamActivity settings = Robolectric.buildActivity(ConfigureExamActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_fes_make_exam_subjects).getVisibility());
        settings.findViewById(R.id.button_fes_make_exam_subjects).performClick();
        StorageTestSupport.idle();

        ListView list = (ListView) settings.findViewById(R.id.fragment_choose_subjects_list);
        // Two rows are clicked, yet only subject 2 (row 1 under the p + 1 mapping) ends up
        // selected, so the later click replaces the earlier one for a non-premium user.
        clickRow(list, 0);
        clickRow(list, 1);
        ChooseSubjectsFragment choose = (ChooseSubjectsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        choose.onActionItemClicked(settings.startActionMode(choose), new RoboMenuItem(R.id.chooseFragment_menu_start_exam));
        StorageTestSupport.idle();

        Intent intent = startedQuestions(settings);
        assertEquals(3, examOf(intent).getMode());
        assertEquals(new HashSet<>(Arrays.asList(2)), ((ConfExam) intent.getParcelableExtra("ConfExam")).getListSelectableItems());
    }

    @Test
    public void blankAndFailedExamsTakeTheQuestionsLeftBlankOrAnsweredWrong() {
        downloadAsPremium();
        QuestionRepository questions = new QuestionRepository(main);
        List<Question> answered = new ArrayList<>();
        for (int num = 1; num <= 3; num++) {
            // The wrong choice is rightAnswer % 5 + 1, which always differs from the right answer
            // and stays within 1 to 5: a right answer of 5 gives 1 and a right answer of 3 gives
            // 4.
            Question question = questions.getQuestion(2014, num);
            // 1 wrong, 2 right, 3 blank
            question.setChosenAnswer(num == 1 ? question.getRightAnswer() % 5 + 1 : num == 2 ? question.getRightAnswer() : 0);
            answered.add(question);
        }
        // A three-question exam marked scored before its answers are saved.
        Exam before = new Exam(new Date(), 3);
        before.setScored(true);
        new ExamRepository().saveExamQuestions(before, answered);

        // The blank exam holds only question 3 and the failed exam only question 1; the correctly
        // answered question 2 appears in neither.
        assertEquals(Arrays.asList(3), randomExamNumbers(R.id.switch_blankQuestionsExam));
        assertEquals(Arrays.asList(1), randomExamNumbers(R.id.switch_failedQuestionsExam));
    }

    /**
     * Builds a fresh settings screen, turns on one switch, starts a random exam and returns the
     * question numbers stored for it.
     */
    private List<Integer> randomExamNumbers(int switchId) {
        ConfigureExamActivity settings = Robolectric.buildActivity(ConfigureExamActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(switchId)).setChecked(true);
        assertEquals(View.GONE, settings.findViewById(R.id.button_fes_make_exam_official).getVisibility());
        settings.findViewById(R.id.button_fes_make_exam_random).performClick();
        StorageTestSupport.idle();
        Intent intent = startedQuestions(settings);
        Exam exam = examOf(intent);
        // The test expects a random exam to be stored with mode 2.
        assertEquals(2, exam.getMode());
        // The question screen gets the settings as a parcel, the kind of exam with them
        Parcel parcel = Parcel.obtain();
        ((ConfExam) intent.getParcelableExtra("ConfExam")).writeToParcel(parcel, 0);
        // The read position is rewound to 0 after writing; otherwise createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        ConfExam sent = (ConfExam) ConfExam.CREATOR.createFromParcel(parcel);
        // Only the chosen switch's flag may come through the parcel round trip as true.
        assertEquals(switchId == R.id.switch_blankQuestionsExam, sent.isBlankQuestionsExam());
        assertEquals(switchId == R.id.switch_failedQuestionsExam, sent.isFailedQuestionsExam());
        List<Integer> numbers = new ArrayList<>();
        for (ExamQuestion answer : new ExamRepository().findAnswers(exam)) {
            // Only 2014 answers were saved before, so every drawn question must come from that
            // year.
            assertEquals(2014, answer.getYearQuestion());
            numbers.add(answer.getNumQuestion());
        }
        return numbers;
    }

    /**
     * Saves an exam of three 2015 questions whose right answer is 1, with only question 1 answered
     * (correctly). That gives 1 right and 2 blanks, stored with mode 2 and a grade of 2.5 when
     * scored or 0 otherwise.
     */
    private static Exam savedExam(boolean scored, int current, int days) {
        List<Question> questions = new ArrayList<>();
        for (int num = 1; num <= 3; num++) {
            Question question = new Question();
            question.setYear(2015);
            question.setNum(num);
            question.setRightAnswer(1);
            question.setChosenAnswer(num == 1 ? 1 : 0);
            questions.add(question);
        }
        // The long literal keeps the product from overflowing int: 25 days times 86,400,000 ms is
        // 2,160,000,000, above the int maximum of 2,147,483,647. With days at 14 the date moves
        // back 1,209,600,000 ms.
        Exam exam = new Exam(new Date(System.currentTimeMillis() - days * 86400000L), questions.size());
        exam.setMode(2);
        exam.setScored(scored);
        exam.setCurrentQuestion(current);
        exam.setRights(1);
        exam.setBlanks(2);
        exam.setGrade(scored ? 2.5f : 0);
        // Saving happens after all fields are set, so the stored exam already carries them.
        new ExamRepository().saveExamQuestions(exam, questions);
        return exam;
    }

    /**
     * Measures the recycler at an exact width of 480 and an unspecified height, then lays it out
     * at 480 by 1000. findViewByPosition returns null when that position has no laid-out child,
     * which tests use to assert that a row is absent.
     */
    private static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerViewExamList);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        recycler.layout(0, 0, 480, 1000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The row once the list's loader, which runs on a thread of its own, has delivered it.
     */
    private static View loadedRow(View list, int position) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, until the adapter has more than
        // position items. After a timeout it still lays the list out, so a late load shows up as a
        // null row.
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerViewExamList);
        for (int i = 0; i < 200 && recycler.getAdapter().getItemCount() <= position; i++) {
            Thread.sleep(50);
            StorageTestSupport.idle();
        }
        return row(list, position);
    }

    @Test
    public void pendingExamResumesAtItsQuestionAndScoredOneOpensItsScoring() throws Exception {
        // Current question 1 is displayed below as progress 2/3, that is, the zero-based index
        // plus one over the three questions.
        Exam pending = savedExam(false, 1, 0);
        Exam scored = savedExam(true, 2, 0);
        // A favourites review exam is not listed as pending
        Exam favourites = savedExam(false, 0, 0);
        // Mode 7 is saved over the stored exam; the test expects this exam to be left out of the
        // pending list.
        favourites.setMode(7);
        favourites.save();
        Main_activity home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.fm_wrapper_started_exams).getVisibility());
        View pendingRow = row(home.findViewById(R.id.fragment_main_lay_started_exams), 0);
        assertEquals("2/3", ((TextView) pendingRow.findViewById(R.id.item_list_exams_tvProgress)).getText().toString());
        assertEquals(View.GONE, pendingRow.findViewById(R.id.item_list_exams_llScoringArray).getVisibility());
        // There is no second row, so neither the scored exam nor the mode-7 exam is listed as
        // started.
        assertNull(row(home.findViewById(R.id.fragment_main_lay_started_exams), 1));
        pendingRow.performClick();
        Intent intent = startedQuestions(home);
        assertEquals(pending.getId(), examOf(intent).getId());
        // The resumed screen is told it was opened with calling-activity code 1002 and keeps the
        // saved current question.
        assertEquals(1002, intent.getIntExtra("calling-activity", 0));
        assertEquals(1, examOf(intent).getCurrentQuestion());

        shadowOf(home).clickMenuItem(R.id.action_history);
        StorageTestSupport.idle();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Fragment history = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
        // finds the fragment of the second page.
        Fragment ended = history.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // loadedRow is used because this list fills from its own loader thread.
        View scoredRow = loadedRow(ended.getView(), 0);
        assertEquals(View.VISIBLE, scoredRow.findViewById(R.id.item_list_exams_llScoringArray).getVisibility());
        assertEquals("1", ((TextView) scoredRow.findViewById(R.id.item_list_exams_tvRights)).getText().toString());
        scoredRow.performClick();
        // A scored row opens ScoringExamActivity instead of the question screen, passing the
        // scored exam's id.
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoringExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(scored.getId(), ((ConfExam) intent.getParcelableExtra("ConfExam")).getId());
    }

    @Test
    public void historyShowsItsExamsEachTimeItIsOpened() throws Exception {
        savedExam(false, 1, 0);
        // History is opened and closed twice to show that reopening it still lists the one saved
        // exam.
        for (int i = 0; i < 2; i++) {
            shadowOf(main).clickMenuItem(R.id.action_history);
            assertEquals(1, ExamTestSupport.shownList(main).getAdapter().getItemCount());
            main.onBackPressed();
            StorageTestSupport.idle();
        }
    }

    @Test
    public void pendingExamIsListedOnceAfterTheHomeScreenIsRecreated() {
        savedExam(false, 1, 0);
        ActivityController<Main_activity> controller = Robolectric.buildActivity(Main_activity.class).setup();
        // recreate destroys the home activity and builds it again; the container must still hold
        // one child with no second row, so the pending list is not added twice.
        controller.recreate();
        StorageTestSupport.idle();
        ViewGroup lists = (ViewGroup) controller.get().findViewById(R.id.fragment_main_lay_started_exams);
        assertEquals(1, lists.getChildCount());
        assertNull(row(lists, 1));
    }

    @Test
    public void homeChartHasOnePointPerWeekAndMarksTheTappedWeek() {
        Exam older = savedExam(true, 2, 14);
        // Each scored exam is passed to ExamResults.record; the older one dates from 14 days
        // earlier.
        ExamResults.record(older);
        Exam newer = savedExam(true, 2, 0);
        // Rights and blanks are changed after savedExam has stored the exam, so record receives
        // the changed object, and the chart shows 3 rights for that week.
        newer.setRights(3);
        newer.setBlanks(0);
        ExamResults.record(newer);
        Main_activity home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.fm_wrapper_weekly_stats).getVisibility());
        LineChart chart = (LineChart) home.findViewById(R.id.fm_chart_stats);
        List<ILineDataSet> sets = chart.getData().getDataSets();
        // The chart builds four data sets, and the first one carries the rights values.
        assertEquals(4, sets.size());
        List<Entry> rights = sets.get(0).getEntries();
        // A zero point, then each week 3 days after its Monday, counted from the first week
        assertEquals(3, rights.size());
        // The two weeks sit 14 days apart, at x 3 and 17, which is 2 × 7 + 3.
        assertEquals(3f, rights.get(1).getX(), 0);
        assertEquals(17f, rights.get(2).getX(), 0);
        assertEquals(1f, rights.get(1).getY(), 0);
        assertEquals(3f, rights.get(2).getY(), 0);
        // The fourth data set has one entry per recorded week and no zero point.
        assertEquals(2, sets.get(3).getEntries().size());

        // The chart is measured and laid out at 480 by 300 so that touch coordinates map onto its
        // content.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 300);
        long now = SystemClock.uptimeMillis();
        // A tap at x 470, near the right edge, highlights the last point, the newer week at x 17.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 470, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 470, 150, 0));
        assertEquals(17f, chart.getHighlighted()[0].getX(), 0);
        // The marker's text is filled in while the chart draws its highlight, so the chart is
        // drawn onto an offscreen bitmap before the text is read.
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        // The Joda week starts on Monday (day 1), and the expected label gives its day and month
        // without zero padding.
        org.joda.time.DateTime monday = new org.joda.time.DateTime(newer.getDate()).withDayOfWeek(1);
        String text = ((TextView) chart.getMarker().findViewById(R.id.tvContent)).getText().toString();
        assertTrue(text, text.startsWith("Semana del " + monday.getDayOfMonth() + "/" + monday.getMonthOfYear() + ": "));
    }

    /**
     * Advances the main looper by 600 ms so delayed tutorial overlays get attached, then scans the
     * decor view's direct children. It fails if more than one SpotlightView is present and returns
     * null when there is none.
     */
    private static SpotlightView spotlight(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SpotlightView found = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpotlightView) {
                assertNull("one tutorial at a time", found);
                found = (SpotlightView) decor.getChildAt(i);
            }
        }
        return found;
    }

    /**
     * Sends a down and an up event at (10, 10) with the same timestamp, which the overlay treats
     * as a tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Reads the text of the first child of the overlay's first child, where the test expects the
     * step's title.
     */
    private static String heading(SpotlightView view) {
        return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void homeTutorialStepsShowOneAtATimeAndOnlyOnce() {
        // A recorded scored exam gives the chart step a target, and the pending exam gives the
        // started-exams step one.
        ExamResults.record(savedExam(true, 2, 0));
        savedExam(false, 0, 0);
        Main_activity home = Robolectric.buildActivity(Main_activity.class).setup().get();

        SpotlightView chartStep = spotlight(home);
        assertEquals(home.getString(R.string.showcase_main_chart_title), heading(chartStep));
        // The started-exams step waits while the chart step is on screen
        assertEquals(chartStep, spotlight(home));
        // Tapping the chart step dismisses it and lets the started-exams step appear.
        tap(chartStep);
        SpotlightView examsStep = spotlight(home);
        assertEquals(home.getString(R.string.showcase_main_started_exams_title), heading(examsStep));
        tap(examsStep);
        assertNull(spotlight(home));

        // A new home screen over the same storage shows no step, so finished steps are remembered.
        Main_activity again = Robolectric.buildActivity(Main_activity.class).setup().get();
        assertNull(spotlight(again));
    }

    /**
     * Measures the list with unspecified sizes and lays it out 2000 pixels tall so the row exists
     * as a child. The child index is the adapter position minus the first visible position, and
     * the click carries the adapter's item id.
     */
    private static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.firmeapp.R;

import es.lormevik.activities.ConfigureExamActivity;
import es.lormevik.activities.Main_activity;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import example.storage.StorageServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The questions database: downloaded from the storage stand-in, checked, imported, read through
 * the provider into exams of each kind, and replaced when the upgrade3 marker is found.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsDatabaseTest {

    private Main_activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StorageTestSupport.start();
        activity = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void newExamWithoutDatabaseDownloadsItFromTheDialog() throws Exception {
        activity.findViewById(R.id.button_FM_Make_exam).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button starts the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // MainFragment downloads on a thread of its own; its end is posted to the screen
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds. Sleeping lets the download thread go on, and idle() runs
        // what it posted. On a timeout the toast stays null and the check below fails.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            StorageTestSupport.idle();
        }
        assertEquals("Base de datos descargada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("ddbb_downloaded_and_checked", false));
        assertTrue(activity.getDatabasePath(QuestionsDbHelper.DB_NAME).exists());
        // The old-name database must be gone once the new one is in place.
        assertFalse(activity.getDatabasePath(QuestionsDbHelper.OLD_DB_NAME).exists());
        // The private static list of years, read by reflection, newest first.
        Field names = AppUtils.class.getDeclaredField("names");
        names.setAccessible(true);
        assertEquals(Arrays.asList("2016", "2015", "2014"), Arrays.asList((String[]) names.get(null)));

        // With the database ready, the same button opens the exam configuration
        activity.findViewById(R.id.button_FM_Make_exam).performClick();
        assertEquals(ConfigureExamActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The server then lists another file: the next start announces it and the button offers it
        StorageServer.serveWrongStatusCrc(1);
        Main_activity next = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        next.findViewById(R.id.button_FM_Make_exam).performClick();
        // Checked by title, since this dialog offers a new database rather than a first download.
        assertEquals(next.getString(R.string.dialog_ddbb_new_download_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void statusCrcMismatchIsRetriedAndItsFailureReported() throws IOException {
        // The status a start fetches does not match the database downloaded next, nor do the two
        // status files fetched with the database again
        StorageServer.serveWrongStatusCrc(3);
        // Only the start is wanted here; the download then runs on this thread.
        Robolectric.buildActivity(Main_activity.class).setup();
        StorageTestSupport.download(activity);
        assertEquals("Hubo un problema durante la descarga", ShadowToast.getTextOfLatestToast());
        // The default is true, so this holds only if false was stored.
        assertFalse(prefs.getBoolean("ddbb_downloaded_and_checked", true));
        // Neither the downloaded file nor the imported database may be left behind.
        assertFalse(new File(activity.getFilesDir(), QuestionsDbHelper.DB_NAME).exists());
        assertFalse(activity.getDatabasePath(QuestionsDbHelper.DB_NAME).exists());

        // A single bad status file is dropped and fetched again with the database
        StorageServer.serveWrongStatusCrc(1);
        Robolectric.buildActivity(Main_activity.class).setup();
        StorageTestSupport.download(activity);
        assertEquals("Base de datos descargada correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("ddbb_downloaded_and_checked", false));
        // The imported database holds three years.
        assertEquals(3, new QuestionRepository(activity).getYears().size());

        // A status file that is not one (a Wi-Fi login page) is dropped and fetched again too
        FileWriter status = new FileWriter(new File(activity.getFilesDir(), "ddbb_status.txt"));
        status.write("<html>Wi-Fi</html>\n");
        status.close();
        // The previous download showed the same text, so the toast is cleared to tell a new one
        // apart.
        ShadowToast.reset();
        StorageTestSupport.download(activity);
        assertEquals("Base de datos descargada correctamente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCopyThatFailsBeforeMakingTheNewFileGivesBackTheOldDatabase() throws Exception {
        StorageTestSupport.download(activity);
        QuestionsDbHelper helper = QuestionsDbHelper.getInstance(activity);
        // The current database is moved aside as the old one before the copy.
        assertTrue(helper.renameToOld());
        // The downloaded file is gone, so the copy stops before it makes the new file
        assertTrue(new File(activity.getFilesDir(), QuestionsDbHelper.DB_NAME).delete());
        try {
            helper.copyDatabase();
            // Reached only if the copy did not throw.
            fail();
        } catch (IOException expected) {
        }
        // Restoring the renamed file brings back all three years.
        assertTrue(helper.restoreOldDatabase());
        assertEquals(3, new QuestionRepository(activity).getYears().size());
    }

    @Test
    public void examsByYearAndBySubjectsHoldTheirQuestions() {
        StorageTestSupport.download(activity);

        List<Question> questions = QuestionLoader.loadExamQuestionsByType(activity, conf(1, 10, 2015));
        assertEquals(10, questions.size());
        HashSet<Integer> nums = new HashSet<>();
        for (Question question : questions) {
            assertEquals(2015, question.getYear());
            // No question without a right answer (0) may be drawn.
            assertTrue(question.getRightAnswer() != 0);
            nums.add(question.getNum());
        }
        // Ten distinct numbers: no question is drawn twice.
        assertEquals(10, nums.size());

        // A whole exam call keeps its order and leaves out the annulled question
        questions = QuestionLoader.loadExamQuestionsByType(activity, conf(1, 225, 2016));
        // 225 is more than the 2016 call holds, so all its questions but the annulled one come
        // back.
        assertEquals(14, questions.size());
        for (int i = 0; i < questions.size(); i++) {
            assertEquals(2016, questions.get(i).getYear());
            assertEquals(i + 1, questions.get(i).getNum());
        }

        HashSet<Integer> expected = new HashSet<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(QuestionsDbHelper.DB_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // The expected set is read straight from the database: questions of subjects 2 or 5 with a
        // right answer. The set keeps each id once, even when it has both subjects.
        Cursor cursor = db.rawQuery("SELECT pregunta_id FROM preguntas_asignaturas JOIN preguntas"
                + " ON preguntas._id = pregunta_id WHERE asignatura_id IN (2, 5) AND respuesta != 0", null);
        while (cursor.moveToNext()) {
            expected.add(cursor.getInt(0));
        }
        cursor.close();
        db.close();
        // Length 50 must be at least the matching count, or the size check below fails.
        questions = QuestionLoader.loadExamQuestionsByType(activity, conf(3, 50, 2, 5));
        HashSet<Integer> ids = new HashSet<>();
        for (Question question : questions) {
            ids.add(question.getId());
        }
        assertEquals(expected, ids);
        assertEquals(expected.size(), questions.size());
    }

    @Test
    public void randomFailedAndBlankExamsDrawOnPastAnswers() {
        StorageTestSupport.download(activity);
        QuestionRepository repository = new QuestionRepository(activity);
        Question right = repository.getQuestion(2014, 1);
        Question wrong = repository.getQuestion(2014, 2);
        // Never answered, so it counts as blank.
        Question blank = repository.getQuestion(2015, 4);
        Question wrong2 = repository.getQuestion(2016, 5);
        right.setChosenAnswer(right.getRightAnswer());
        // For a right answer r in 1..5, r % 5 + 1 is another one: 3 gives 4, 5 gives 1.
        wrong.setChosenAnswer(wrong.getRightAnswer() % 5 + 1);
        wrong2.setChosenAnswer(wrong2.getRightAnswer() % 5 + 1);
        Exam exam = new Exam(new Date(), 4);
        new ExamRepository().saveExamQuestions(exam, Arrays.asList(right, wrong, blank, wrong2));

        ConfExam random = conf(2, 10);
        List<Question> questions = QuestionLoader.loadExamQuestions(activity, random);
        assertEquals(10, questions.size());
        HashSet<Integer> ids = new HashSet<>();
        for (Question question : questions) {
            assertTrue(question.getRightAnswer() != 0);
            ids.add(question.getId());
        }
        assertEquals(10, ids.size());

        ConfExam failed = conf(2, 10);
        failed.setFailedQuestionsExam(true);
        // Only the two wrong answers come back; the right and the blank ones do not.
        assertEquals(new HashSet<>(Arrays.asList("2014/2", "2016/5")),
                keys(QuestionLoader.loadExamQuestions(activity, failed)));

        ConfExam blankExam = conf(2, 10);
        blankExam.setBlankQuestionsExam(true);
        assertEquals(new HashSet<>(Arrays.asList("2015/4")), keys(QuestionLoader.loadExamQuestions(activity, blankExam)));
    }

    @Test
    public void startReplacesTheDatabaseMarkedForUpgrade() throws Exception {
        StorageTestSupport.download(activity);
        // Drops the helper singleton and installs the providers again, as a new process would.
        StorageTestSupport.start(); // the app's next process: helper and providers start again
        String path = activity.getDatabasePath(QuestionsDbHelper.DB_NAME).getPath();
        // An old database file (version 2): the provider's first read marks it with upgrade3
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("PRAGMA user_version = 2");
        db.close();
        assertEquals(3, new QuestionRepository(activity).getYears().size());
        assertTrue(hasTable(path, "upgrade3"));
        // Marked but not replaced yet: the flag stays unset until a start runs.
        assertFalse(prefs.getBoolean("updateDB3_complete", false));

        // This start finds the marker, replaces the database, sets the flag and drops the table.
        Robolectric.buildActivity(Main_activity.class).setup();
        StorageTestSupport.idle();

        assertTrue(prefs.getBoolean("updateDB3_complete", false));
        assertFalse(hasTable(path, "upgrade3"));
        assertEquals(3, new QuestionRepository(activity).getYears().size());
    }

    /**
     * Opens its own read-only connection and closes it before returning.
     */
    private static boolean hasTable(String path, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{table});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return found;
    }

    /**
     * The items are a year or subject ids, as the tests use them; with none, the selectable set is
     * empty.
     */
    private static ConfExam conf(int type, int length, Integer... items) {
        ConfExam conf = new ConfExam();
        conf.setType(type);
        conf.setLength(length);
        conf.setListSelectableItems(new HashSet<>(Arrays.asList(items)));
        return conf;
    }

    private static HashSet<String> keys(List<Question> questions) {
        HashSet<String> keys = new HashSet<>();
        for (Question question : questions) {
            // Keys are year/number, such as 2014/2.
            keys.add(question.getYear() + "/" + question.getNum());
        }
        return keys;
    }
}

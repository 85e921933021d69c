/*
 * Robolectric tests of the local database work through ExamRepository, the Exam, ExamQuestion,
 * ExamCall and Subject entities, FavoritesDao and the MyDatabase_Provider content provider. Exams
 * are saved with their questions, then answered, scored and read back. Deletions and favourite
 * removals are checked only after the main looper is idled. Other tests cover the provider's URIs
 * and selections, the lookup of unsynced answers, the upgrade of a version 1 database file, and
 * whether demo data agrees with its own answers and with the weekly statistics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import es.lormevik.activities.Main_activity;
import es.lormevik.data.MyDatabase_Provider;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The local database ("MyDataBase") through the app's own repositories, entities and provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private Context context;

    /**
     * JUnit creates a new test instance for each test, so each test gets its own repository.
     */
    private final ExamRepository repository = new ExamRepository();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * A chosenAnswer of 0 is a blank in these tests, as the blank and wrong counts below rely on.
     */
    private static Question question(int year, int num, int rightAnswer, int chosenAnswer) {
        Question question = new Question();
        question.setYear(year);
        question.setNum(num);
        question.setRightAnswer(rightAnswer);
        question.setChosenAnswer(chosenAnswer);
        return question;
    }

    private Exam savedExam(boolean scored, List<Question> questions) {
        // The exam's length is the number of questions it is saved with.
        Exam exam = new Exam(new Date(), questions.size());
        exam.setScored(scored);
        repository.saveExamQuestions(exam, questions);
        return exam;
    }

    @Test
    public void examAnswersAreSavedAnsweredScoredAndCounted() {
        Date date = new Date(1500000000000L);
        // A fixed date lets the value read back from the database be compared exactly.
        Exam exam = new Exam(date, 3);
        // The three questions are right, blank and wrong: the first chooses its right answer 2,
        // the second chooses nothing, and the third chooses 4 against a right answer of 1.
        List<Question> questions = Arrays.asList(question(2014, 7, 2, 2), question(2015, 1, 3, 0),
                question(2016, 4, 1, 4));
        // Saving assigns the exam an id and stores one answer row per question, with positions 0,
        // 1 and 2 in list order.
        repository.saveExamQuestions(exam, questions);
        assertTrue(exam.getId() > 0);

        List<ExamQuestion> answers = repository.findAnswers(exam);
        assertEquals(3, answers.size());
        assertEquals(7, answers.get(0).getNumQuestion());
        assertEquals(2014, answers.get(0).getYearQuestion());
        assertEquals(1, answers.get(1).getNumQuestion());
        assertEquals(0, answers.get(1).getAnswerUser());
        assertEquals(2, answers.get(2).getPositionInExam());

        // The blank one is answered and locked: its row is updated, none is added.
        questions.get(1).setChosenAnswer(3);
        // The arguments are exam, question, its position, its option count and whether the answer
        // is locked. The second question, now answered 3, becomes right.
        repository.saveAnswer(exam, questions.get(1), 1, (short) 4, true);
        repository.saveAnswer(exam, questions.get(2), 2, (short) 4, false);
        answers = repository.findAnswers(exam);
        assertEquals(3, answers.size());
        assertEquals(3, answers.get(1).getAnswerUser());
        assertTrue(answers.get(1).isAnswerLocked());
        assertEquals(4, answers.get(1).getNumOptions());
        assertFalse(answers.get(0).isAnswerLocked());

        // The first and second questions are right and the third is wrong, with none blank. The
        // wrong one was saved with 4 options, so it costs 1/(4 - 1), giving nets of 2 - 1/3.
        exam.updateScores(context, false);
        Exam stored = repository.findExam(exam.getId());
        assertEquals(2, stored.getRights());
        assertEquals(1, stored.getWrongs());
        assertEquals(0, stored.getBlanks());
        assertEquals(2f - 1f / 3f, stored.getNets(), 1e-4);
        assertEquals(date, stored.getDate());
        assertFalse(stored.isScored());
        // countExams counts only unscored exams: it is 1 now and 0 once this exam is marked
        // scored.
        assertEquals(1, ExamRepository.countExams());

        stored.setScored(true);
        stored.save();
        assertEquals(0, ExamRepository.countExams());
        assertTrue(repository.findExam(exam.getId()).isScored());
    }

    @Test
    public void modeFourExamStoresPlaceholderAnswersFromItsCounts() {
        Exam exam = new Exam(new Date(), 4);
        // Mode 4 fills the answer rows up to the length of 4 from a single question, and the last
        // row carries the year PREGUNTA_DUMMY. Scoring keeps the set counts of 2 right and 1
        // wrong, which leaves 4 - 2 - 1 = 1 blank.
        exam.setMode(4);
        exam.setRights(2);
        exam.setWrongs(1);
        repository.saveExamQuestions(exam, Arrays.asList(question(2014, 1, 1, 1)));

        List<ExamQuestion> answers = repository.findAnswers(exam);
        assertEquals(4, answers.size());
        assertEquals(Question.PREGUNTA_DUMMY, answers.get(3).getYearQuestion());
        exam.updateScores(context, false);
        assertEquals(2, exam.getRights());
        assertEquals(1, exam.getWrongs());
        assertEquals(1, exam.getBlanks());
    }

    @Test
    public void deletedExamLosesItsRowAndItsAnswers() {
        Exam exam = savedExam(false, Arrays.asList(question(2014, 1, 1, 0), question(2014, 2, 1, 0)));
        Exam other = savedExam(false, Arrays.asList(question(2015, 1, 1, 0)));

        repository.deleteExam(exam.getId());
        // The deletion is checked only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(repository.findExam(exam.getId()));
        assertTrue(repository.findAnswers(exam).isEmpty());
        // The other exam and its single answer are left untouched.
        assertNotNull(repository.findExam(other.getId()));
        assertEquals(1, repository.findAnswers(other).size());
    }

    @Test
    public void examSavesItsSubjectsAndExamCallsOnce() {
        // Calls and subjects are stored first so that the exam has existing rows to link its
        // chosen items to.
        ExamCall.refreshExamCalls(context);
        for (ChoosableItem subject : Subject.loadSubjects(context)) {
            ((Subject) subject).save();
        }
        ConfExam config = new ConfExam();
        // Of the two selected items, 2 ends up as the subject and 2015 as the exam call of this
        // mode 3 exam.
        config.getListSelectableItems().add(2);
        config.getListSelectableItems().add(2015);
        Exam exam = new Exam(new Date(), 10);
        exam.setMode(3);
        exam.setConfig(config);

        assertTrue(exam.save());
        List<Subject> subjects = exam.getSubjects();
        assertEquals(1, subjects.size());
        assertEquals(2, subjects.get(0).getNumber());
        assertEquals("Farmacología", subjects.get(0).getName());
        List<ExamCall> calls = exam.getConvocatorias();
        assertEquals(1, calls.size());
        assertEquals(2015, calls.get(0).getNumber());

        // Saving it again updates the exam and adds no links.
        exam.setCurrentQuestion(5);
        // A second save updates the same row: there is still one link of each kind, and the
        // current question 5 is read back.
        assertTrue(exam.save());
        assertEquals(1, exam.getSubjects().size());
        assertEquals(1, exam.getConvocatorias().size());
        assertEquals(5, repository.findExam(exam.getId()).getCurrentQuestion());
    }

    @Test
    public void examCallsAreStoredOnceAndNamedByNumber() {
        ExamCall.refreshExamCalls(context);
        // Refreshing stores three calls, and a call's name is its number as text.
        assertEquals(3, ExamCall.countAll());
        assertEquals("2015", ExamCall.getNameById(2015));

        // Checking or saving a stored call keeps its row and updates it.
        ExamCall call = new ExamCall(2015, "Convocatoria 2015", 2015);
        // exists is true because a call with id 2015 is already stored, and checking it adds no
        // row.
        assertTrue(call.exists());
        assertEquals(3, ExamCall.countAll());
        call.save();
        ExamCall.refreshExamCalls(context);
        // A later refresh keeps the count at 3 and does not overwrite the saved name.
        assertEquals(3, ExamCall.countAll());
        assertEquals("Convocatoria 2015", ExamCall.getNameById(2015));
    }

    @Test
    public void favoriteIsAddedOnceAndRemoved() {
        Question question = question(2014, 12, 1, 0);
        Question other = question(2015, 12, 1, 0);
        assertFalse(FavoritesDao.isFavorite(question));

        FavoritesDao.addFavorite(question);
        // Adding the same question a second time stores no duplicate.
        FavoritesDao.addFavorite(question);
        FavoritesDao.addFavorite(other);
        assertTrue(FavoritesDao.isFavorite(question));

        FavoritesDao.removeFavorite(question);
        // The removal is checked only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FavoritesDao.isFavorite(question));
        // A question with the same number in another year stays a favourite, so favourites are
        // matched on year and number together.
        assertTrue(FavoritesDao.isFavorite(other));
    }

    @Test
    public void providerServesExamsEndedOrNotAndFavorites() {
        // Registers the provider under the com.firmeapp.local authority so that resolver queries
        // reach this database.
        Robolectric.setupContentProvider(MyDatabase_Provider.class, "com.firmeapp.local");
        Exam ended = savedExam(true, Arrays.asList(question(2014, 1, 1, 1)));
        Exam pending = savedExam(false, Arrays.asList(question(2014, 2, 1, 0)));
        Exam review = new Exam(new Date(), 1);
        review.setMode(7);
        review.save();
        FavoritesDao.addFavorite(question(2016, 33, 1, 0));
        // The same favourite added twice leaves a single row, which the favourites count of 1
        // below checks.
        FavoritesDao.addFavorite(question(2016, 33, 1, 0));
        ContentResolver resolver = context.getContentResolver();

        Cursor all = resolver.query(DbContract.ExamUris.examUri, null, null, null, null);
        // The plain exam URI returns every exam: the ended one, the pending one and the review
        // one.
        assertEquals(3, all.getCount());
        all.close();

        // endedExamsUri(1) returns only the scored exam.
        Cursor endedExams = resolver.query(DbContract.ExamUris.endedExamsUri(1), null, null, null, null);
        assertEquals(1, endedExams.getCount());
        assertTrue(endedExams.moveToFirst());
        Exam loaded = ExamRepository.toExam(endedExams);
        assertEquals(ended.getId(), loaded.getId());
        assertTrue(loaded.isScored());
        endedExams.close();

        // ExamsListFragment's selection leaves out the favourites' review exams (type 7).
        Cursor pendingExams = resolver.query(DbContract.ExamUris.endedExamsUri(0), null,
                ExamAdapter.TYPE + "!=? AND " + ExamAdapter.LENGTH + ">0", new String[]{"7"}, null);
        assertEquals(1, pendingExams.getCount());
        assertTrue(pendingExams.moveToFirst());
        assertEquals(pending.getId(), ExamRepository.toExam(pendingExams).getId());
        pendingExams.close();

        Cursor favorites = resolver.query(DbContract.FavoriteUris.favoriteUri, null, null, null,
                FavoriteAdapter.YEAR.getColumnName() + " ASC");
        assertEquals(1, favorites.getCount());
        assertTrue(favorites.moveToFirst());
        Favorite favorite = FavoritesDao.toFavorite(favorites);
        assertEquals(2016, favorite.getYear());
        assertEquals(33, favorite.getNum());
        favorites.close();
    }

    @Test
    public void unsyncedAnswersOfEndedExamsAreFound() {
        Exam ended = savedExam(false, Arrays.asList(question(2014, 1, 1, 1), question(2014, 2, 1, 2)));
        savedExam(false, Arrays.asList(question(2015, 1, 1, 1)));
        // While neither exam is scored, no answer is listed.
        assertTrue(ExamQuestion.findUnlockedAnswersOfEndedExams().isEmpty());

        ended.setScored(true);
        ended.save();
        ExamQuestion synced = repository.findAnswers(ended).get(0);
        synced.setSynced(true);
        // Marking the first answer synced leaves only the second one (num 2) of the scored exam,
        // and the unscored exam's answer stays out of the list.
        synced.save();

        List<ExamQuestion> unsynced = ExamQuestion.findUnlockedAnswersOfEndedExams();
        assertEquals(1, unsynced.size());
        assertEquals(2, unsynced.get(0).getNumQuestion());
        assertEquals(ended.getId(), unsynced.get(0).getExamId());
    }

    @Test
    public void olderDatabaseGainsTheAnswerColumnsAndHasItsAnswersReset() {
        File file = context.getDatabasePath(MyDatabase.NAME + ".db");
        // openOrCreateDatabase does not create missing directories, so the databases directory is
        // made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old file holds only these two tables, and its answer rows have no lock, sync or
        // remote-id columns.
        old.execSQL("CREATE TABLE `Exam`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `isEnded` INTEGER, `type` INTEGER, `length` INTEGER, `userPosition` INTEGER, `rights` INTEGER, `wrongs` INTEGER, `blanks` INTEGER, `netsEquiv` REAL, `nets` REAL, `date` TEXT, `elapsedTime` INTEGER, `completeness` INTEGER, `eyeUsed` INTEGER)");
        old.execSQL("CREATE TABLE `QuestionsExam`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `examId` INTEGER, `yearQuestion` INTEGER, `numQuestion` INTEGER, `positionInExam` INTEGER, `answerUser` INTEGER, `rightAnswer` INTEGER, `numOptions` INTEGER)");
        // Exam 1 is ended and exam 2 is pending, and each has one answer.
        old.execSQL("INSERT INTO `Exam`(`_id`, `isEnded`, `type`, `length`) VALUES (1, 1, 2, 1), (2, 0, 2, 1)");
        old.execSQL("INSERT INTO `QuestionsExam`(`examId`, `yearQuestion`, `numQuestion`, `positionInExam`, `answerUser`, `rightAnswer`, `numOptions`) VALUES (1, 2014, 1, 0, 1, 1, 4), (2, 2014, 2, 0, 0, 3, 4)");
        // Version 1 makes the app's database open an older file, so the upgrade runs the first
        // time the repository reads it.
        old.setVersion(1);
        old.close();

        ExamQuestion endedAnswer = repository.findAnswers(repository.findExam(1)).get(0);
        ExamQuestion pendingAnswer = repository.findAnswers(repository.findExam(2)).get(0);
        // The upgrade locks only the answer of the ended exam and leaves it unsynced, so exactly
        // that one answer is listed as unsynced.
        assertTrue(endedAnswer.isAnswerLocked());
        assertFalse(pendingAnswer.isAnswerLocked());
        assertFalse(endedAnswer.isSynced());
        assertEquals(1, ExamQuestion.findUnlockedAnswersOfEndedExams().size());

        // The sync fields now have their columns, and the missing tables exist.
        endedAnswer.setObjectId("remote-1");
        endedAnswer.setUserId("user-1");
        endedAnswer.setCreated(new Date(1000L));
        endedAnswer.setSynced(true);
        // Saving the new fields and reading them back by local id shows the added columns exist;
        // marking the answer synced empties the unsynced list.
        endedAnswer.save();
        ExamQuestion reloaded = ExamQuestion.findByLocalId(endedAnswer.localId);
        assertEquals("remote-1", reloaded.getObjectId());
        assertEquals("user-1", reloaded.getUserId());
        assertEquals(new Date(1000L), reloaded.getCreated());
        assertTrue(ExamQuestion.findUnlockedAnswersOfEndedExams().isEmpty());
        // Querying favourites works after the upgrade even though the old file had no such table.
        assertFalse(FavoritesDao.isFavorite(question(2014, 1, 1, 0)));
    }

    @Test
    public void demoDataStoresScoredExamsWithTheirAnswersAndWeeklyStats() throws Exception {
        // Storage is started, the home screen set up and the content downloaded before the
        // generator runs.
        StorageTestSupport.start();
        Main_activity activity = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        StorageTestSupport.download(activity);

        DummyDataGenerator.insertTestExamsWithQuestions(activity);

        Cursor cursor = context.getContentResolver().query(DbContract.ExamUris.examUri, null, null, null, null);
        // The generator stores 25 exams.
        assertEquals(25, cursor.getCount());
        int rights = 0;
        int wrongs = 0;
        while (cursor.moveToNext()) {
            Exam exam = ExamRepository.toExam(cursor);
            int examRights = 0;
            int examWrongs = 0;
            List<ExamQuestion> answers = repository.findAnswers(exam);
            assertFalse(answers.isEmpty());
            for (ExamQuestion answer : answers) {
                // An answer equal to the right one counts as right, any other non-zero answer as
                // wrong, and 0 as blank.
                if (answer.getAnswerUser() == answer.getRightAnswer()) {
                    examRights++;
                } else if (answer.getAnswerUser() != 0) {
                    examWrongs++;
                }
            }
            assertEquals(examRights, exam.getRights());
            assertEquals(examWrongs, exam.getWrongs());
            // Every served question has five options: a wrong answer takes a quarter of a net
            assertEquals(examRights - examWrongs / 4f, exam.getNets(), 0.001f);
            rights += examRights;
            wrongs += examWrongs;
        }
        cursor.close();

        int weekRights = 0;
        int weekWrongs = 0;
        // The rights and wrongs summed over every stored week must equal the totals over all
        // exams' answers.
        for (StatsWeek week : DatabaseQuery.select().from(StatsWeek.class).queryList()) {
            weekRights += week.getRights();
            weekWrongs += week.getWrongs();
        }
        assertEquals(rights, weekRights);
        assertEquals(wrongs, weekWrongs);
    }
}

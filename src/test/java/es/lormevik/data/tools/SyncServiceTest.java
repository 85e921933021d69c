/*
 * Checks SyncService on a database holding one scored and one unscored exam. The scored exam's
 * answers must reach the QuestionsExam table and be marked synced with the objectId the backend
 * assigned, while the unscored exam's answers stay unsynced. A second run must add no rows.
 * Backend results are read through asynchronous callbacks that fill a list or array, and the main
 * looper is idled after each call so the callbacks have run before the assertions.
 */
package es.lormevik.data.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.backendless.Backendless;
import com.backendless.InProcessStore;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;

import es.lormevik.models.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.Exam;
import unnamed.ExamQuestion;
import unnamed.ExamRepository;

/**
 * The answers' sync after an exam ends: sent to the backend's "QuestionsExam" table and marked
 * synced in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private final ExamRepository repository = new ExamRepository();

    /**
     * Builds an exam with one question per year. Numbers run from 1, every right answer is 1, and
     * chosen answers alternate 1, 2, 1, so with years 2014, 2015 and 2016 the first and third
     * answers are right. The question count is years.length, and ended marks the exam as scored.
     */
    private Exam exam(boolean ended, int... years) {
        List<Question> questions = new ArrayList<>();
        for (int i = 0; i < years.length; i++) {
            Question question = new Question();
            question.setYear(years[i]);
            question.setNum(i + 1);
            question.setRightAnswer(1);
            question.setChosenAnswer(i % 2 + 1);
            questions.add(question);
        }
        Exam exam = new Exam(new Date(), years.length);
        exam.setScored(ended);
        repository.saveExamQuestions(exam, questions);
        return exam;
    }

    @Test
    public void answersOfAnEndedExamAreSentAndMarkedSynced() {
        // Cleared first, because the row counts below assume the table holds only this test's
        // rows.
        InProcessStore.reset();
        Exam ended = exam(true, 2014, 2015, 2016);
        Exam pending = exam(false, 2014, 2016);

        // The exam screen starts the service once the exam is scored
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class);
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().get();
        // onHandleIntent is called directly on the created service, so the work runs on the test
        // thread.
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        for (ExamQuestion answer : repository.findAnswers(ended)) {
            assertTrue(answer.isSynced());
            assertNotNull(answer.getObjectId());
        }
        // The unscored exam's answers must stay unsynced.
        for (ExamQuestion answer : repository.findAnswers(pending)) assertFalse(answer.isSynced());

        final List<Map> stored = new ArrayList<>();
        // Sorting by positionInExam returns the ended exam's answers in question order, matching
        // the year list below.
        Backendless.Data.of("QuestionsExam").find(DataQueryBuilder.create().setSortBy("positionInExam"),
                new AsyncCallback<List<Map>>() {
                    @Override
                    public void handleResponse(List<Map> rows) {
                        stored.addAll(rows);
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, stored.size());
        assertEquals(Arrays.asList(2014, 2015, 2016), Arrays.asList(stored.get(0).get("yearQuestion"),
                stored.get(1).get("yearQuestion"), stored.get(2).get("yearQuestion")));
        // examId links a stored row back to the local exam.
        assertEquals(ended.getId(), stored.get(2).get("examId"));
        // The objectId saved locally is the one the backend assigned.
        assertEquals(repository.findAnswers(ended).get(0).getObjectId(), stored.get(0).get("objectId"));

        // A second run finds nothing left to send
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] count = {0};
        Backendless.Data.of("QuestionsExam").getObjectCount(DataQueryBuilder.create(),
                new AsyncCallback<Integer>() {
                    @Override
                    public void handleResponse(Integer response) {
                        count[0] = response;
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        // Still 3: already-synced answers are not sent again, and the unscored exam's answers are
        // not sent at all.
        assertEquals(3, count[0]);
    }
}

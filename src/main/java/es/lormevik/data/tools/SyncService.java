/*
 * Uploads to Backendless, in the background, each local exam answer that
 * ExamQuestion.findUnlockedAnswersOfEndedExams returns, then writes the server's reply back onto
 * the matching local row and marks that row synced. onHandleIntent runs on the IntentService
 * worker thread and starts one asynchronous save per question. Each reply arrives later in its own
 * callback, which finds the local row by the "localId" entry of the returned map. Every failure is
 * logged, but only the first one per service instance goes to ErrorReporter, through the
 * faultReported flag that the callbacks share.
 */
package es.lormevik.data.tools;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.util.Log;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.ExamQuestion;

public class SyncService extends IntentService {

    public static final String TAG = SyncService.class.getSimpleName();

    /**
     * Shared by every callback this service instance starts; once it is set, later faults are only
     * logged and not reported.
     */
    boolean faultReported = false;

    public SyncService() {
        super("SyncService");
    }

    public SyncService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a network no request is made and nothing is marked synced.
        if (AppUtils.isNetworkAvailable(this)) {
            List<ExamQuestion> questions = ExamQuestion.findUnlockedAnswersOfEndedExams();
            if (questions != null && questions.size() > 0) {
                for (final ExamQuestion question : questions) {
                    Log.d(TAG, "Sync QuestionsExam sent to Backendless: " + question.toString());
                    // save returns at once and the callback below runs later, so this loop can
                    // finish before any reply arrives.
                    Backendless.Data.of("QuestionsExam")
                                    .save(question.toMap(), new AsyncCallback<Map>() {
                                        @Override
                                        public void handleResponse(Map response) {
                                            saveLocalCopy(response);
                                        }

                                        public void saveLocalCopy(Map map) {
                                            ExamQuestion questionSaved = null;
                                            try {
                                                // The reply's "localId" entry picks the local row;
                                                // if the database can't be opened, questionSaved
                                                // stays null and the else branch logs the miss.
                                                questionSaved = ExamQuestion.findByLocalId((Integer) map.get("localId"));
                                            }catch (SQLiteCantOpenDatabaseException cantOpenException){
                                                cantOpenException.printStackTrace();
                                                ErrorReporter.report("[SyncService.java]: "+cantOpenException.getMessage(), "warning");
                                            }

                                            if (questionSaved != null) {
                                                // The server's fields are copied onto the local row
                                                // before it is flagged synced, so the stored row
                                                // holds the server's values.
                                                questionSaved.fromMap((HashMap) map);
                                                questionSaved.setSynced(true);
                                                questionSaved.save();
                                                Log.d(TAG, "Sync successful: " + question.toString());
                                            } else {
                                                Log.w(TAG, "Sync error: Question with the required ID was not in the local database or other error");
                                            }
                                        }

                                        @Override
                                        public void handleFault(BackendlessFault fault) {
                                            if (!faultReported) {
                                                faultReported = true;
                                                ErrorReporter.report("Backendless[SyncService.java]: "+fault.getMessage()+":"+fault.getDetail(), "warning");
                                            }
                                            Log.d(TAG, "Sync error: " + fault.getMessage());
                                        }

                                    });
                    // With more than 25 pending answers, the worker thread pauses one second after
                    // each request, so 30 answers add about 30 seconds to the run; 25 or fewer go
                    // out with no pause.
                    if (questions.size() > 25) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "Sync unsuccessful due to lack of connectivity");
        }
    }

}

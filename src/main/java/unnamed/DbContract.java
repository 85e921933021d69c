/*
 * Holds the migrations for the exam-answer table and the content URIs for exams and favorites. The
 * two column migrations add columns to the ExamQuestion table before its migration runs.
 * ExamAnswerResetMigration then sets answerLocked from each exam's isEnded flag and marks every
 * answer unsynced, so it relies on those columns already existing. The URI helpers build content
 * URIs under one local authority by appending path segments in order.
 */
package unnamed;

import android.net.Uri;
import android.support.annotation.NonNull;

public class DbContract {

    public static class ExamAnswerResetMigration extends Migration {


    @Override
    public void migrate(@NonNull DatabaseWrapper wrapper) {
        // Lock the answers of ended exams and unlock the answers of the rest
        wrapper.execSQL("UPDATE QuestionsExam SET answerLocked=1 WHERE QuestionsExam.examId IN (SELECT Exam._id FROM Exam WHERE Exam.isEnded=1)");
        // Only isEnded values 1 and 0 are handled, so rows whose exam has another value, or whose
        // examId matches no exam, keep their current answerLocked.
        wrapper.execSQL("UPDATE QuestionsExam SET answerLocked=0 WHERE QuestionsExam.examId IN (SELECT Exam._id FROM Exam WHERE Exam.isEnded=0)");

        // Set exam's answers to be synced
        wrapper.execSQL("UPDATE QuestionsExam SET isSynced=0");
    }

}

    public static class AnswerObjectIdTable extends AlterTableMigration<ExamQuestion> {

        public AnswerObjectIdTable(Class<ExamQuestion> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            addColumn(ColumnType.TEXT, "objectId");
        }
    }

    // QuestionsExam related
    public static class AnswerColumnsTable extends AlterTableMigration<ExamQuestion> {

        public AnswerColumnsTable(Class<ExamQuestion> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            // The integer columns hold the answerLocked and isSynced flags that the reset
            // migration writes.
            addColumn(ColumnType.INTEGER, "answerLocked");

            addColumn(ColumnType.INTEGER, "isSynced");

            addColumn(ColumnType.TEXT, "uuid");

            addColumn(ColumnType.TEXT, "userId");

            addColumn(ColumnType.TEXT, "created");
            addColumn(ColumnType.TEXT, "updated");
        }
    }

    public static class ExamUris {
        public static Uri examUri = buildUri("exam");

        /**
         * The flag becomes a path segment, e.g. 1 gives the base URI followed by
         * /endedOrNotExams/1.
         */
        public static Uri endedExamsUri(int isEnded) {
            return buildUri("endedOrNotExams", String.valueOf(isEnded));
        }

        private static Uri buildUri(String... paths) {
            Uri.Builder builder = Uri.parse("content://com.firmeapp.local")
                    .buildUpon();
            // Segments are appended and encoded in argument order, so buildUri("a", "b") yields
            // the base URI followed by /a/b.
            for (String path : paths) {
                builder.appendPath(path);
            }
            return builder.build();
        }
    }

    public static class FavoriteUris {
        public static Uri favoriteUri = buildUri("favorite");

        private static Uri buildUri(String... paths) {
            Uri.Builder builder = Uri.parse("content://com.firmeapp.local")
                    .buildUpon();
            for (String path : paths) {
                builder.appendPath(path);
            }
            return builder.build();
        }
    }
}

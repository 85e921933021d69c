package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs for the questions provider.
 */
public class QuestionsProvider {

    public static final Uri questionsBaseUri = Uri.parse("content://com.firmeapp.questionsDDBB");

    public static final class QuestionsTable implements BaseColumns {

        /**
         *  The content URI for this table.
         */
        public static final Uri contentUri =  questionsBaseUri.buildUpon().appendPath("preguntas").build();

        /**
         * Returns a
         * content:// style URI for a specific row in the Questions table
         *
         * @param id the row and simultaneously the Question's ID (_id).
         * @return the row's and Question's URI.
         */
        public static Uri getQuestionUri(long id) {
            // For example, id 7 gives .../preguntas/7.
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * Used to select all questions by some subjects.
     */
    public static final class SignaturesTable implements BaseColumns {

        /**
         *  The content URI for this signatures table.
         */
        public static final Uri contentUri =  questionsBaseUri.buildUpon().appendPath("signatures").build();
    }
}

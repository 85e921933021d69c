/*
 * Defines the content URI for the years table by adding a years path segment to the shared
 * questions authority.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public class YearsProvider {

    public static final Uri questionsBaseUri = Uri.parse("content://com.firmeapp.questionsDDBB");

    public static final class YearsTable implements BaseColumns {

        /**
         * The content URI for this table.
         */
        public static final Uri contentUri =  questionsBaseUri.buildUpon().appendPath("years").build();
    }
}

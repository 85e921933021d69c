package unnamed;

import android.util.Log;

/**
 * Reports an error that the app survives, with its level ("warning" or "error").
 */
public class ErrorReporter {
    public static final String TAG = ErrorReporter.class.getSimpleName();

    public static void report(String message, String level) {
        Log.println("error".equals(level) ? Log.ERROR : Log.WARN, TAG, message);
    }
}

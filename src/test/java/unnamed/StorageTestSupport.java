package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import es.lormevik.data.MyDatabase_Provider;
import es.lormevik.data.provider.QuestionsDataProvider;

import example.storage.StorageServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * What the device does for the app before a test: the storage stand-in answers, both providers
 * are installed, background tasks run in order. The questions helper is a process-wide
 * singleton, while each test has a fresh data folder: it is dropped first.
 */
final class StorageTestSupport {

    private StorageTestSupport() {
    }

    static void start() throws Exception {
        StorageServer.install();
        // Reset so a bad-status setting from an earlier test does not carry over.
        StorageServer.serveWrongStatusCrc(0);
        Field instance = QuestionsDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cleared so the helper is rebuilt on this test's data folder instead of keeping an
        // earlier test's database.
        instance.set(null, null);
        Robolectric.setupContentProvider(QuestionsDataProvider.class, "com.firmeapp.questionsDDBB");
        Robolectric.setupContentProvider(MyDatabase_Provider.class, "com.firmeapp.local");
        // AsyncTask work runs on the calling thread. What it posts to the main looper waits for
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The download MainFragment starts on a thread of its own, run here on the test's thread.
     */
    static void download(Activity activity) {
        new DatabaseDownloader(activity, new ProgressDialog(activity)).run();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.firmeapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.lormevik.activities.Main_activity;
import es.lormevik.data.MyDatabase_Provider;
import es.lormevik.data.provider.QuestionsDataProvider;
import example.storage.StorageServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on Robolectric (the host) as the launcher does, lets its start-up work
 * finish, prints the texts on the screen and draws it into the file given as first argument.
 * Run with {@code mvn -q test-compile exec:exec@start} (see README.md).
 */
public class StartApp {

    public static void main(String[] args) {
        // Robolectric loads the test class anew, so the path goes through a system property
        System.setProperty("start.screenshot", args.length > 0 ? args[0] : "target/start.png");
        // Runs the test class in this process and prints each failure's trace to stderr.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The exit status, 0 or 1, tells the caller whether the screen was drawn.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics draw real pixels into the bitmap. xhdpi is twice the dp size, so 360×640 dp
     * matches the 720×1280 pixels drawn below.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launcher {

        @Test
        public void start() throws Exception {
            // The host's part: the storage server and the two content providers of the manifest
            StorageServer.install();
            Robolectric.setupContentProvider(QuestionsDataProvider.class, "com.firmeapp.questionsDDBB");
            Robolectric.setupContentProvider(MyDatabase_Provider.class, "com.firmeapp.local");

            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Main_activity activity = Robolectric.buildActivity(Main_activity.class, launch).setup().get();
            // This waits about 5 seconds in all. Each round runs what the background tasks have
            // posted back to the main thread, then gives them 50 ms more.
            for (int i = 0; i < 100; i++) {   // the start-up tasks run on background threads
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            View screen = activity.getWindow().getDecorView();
            // The texts are printed before the forced layout, so they show the state the activity
            // reached on its own.
            printTexts(screen);
            int width = 720, height = 1280;
            // A view must be measured and laid out before it can be drawn. Exact specs fix the
            // image at 720×1280 whatever the window size.
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String screenshot = System.getProperty("start.screenshot");
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen drawn into " + screenshot);
        }

        private static void printTexts(View view) {
            // A hidden view hides its whole subtree, so none of its texts are printed.
            if (!view.isShown()) return;
            // Empty texts are skipped, and the rest print in depth-first tree order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}

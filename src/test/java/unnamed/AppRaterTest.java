/*
 * Checks when the rating dialog appears as Main_activity starts, and what its three buttons store.
 * start writes launch_count and date_firstlaunch into the apprater preferences, builds the home
 * screen and returns the dialog left showing. This lets each test set both thresholds: the count
 * reaching ten once the start's own launch is added, and at least fifteen days since the first
 * launch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.lormevik.activities.Main_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rating dialog at start, after ten launches and fifteen days, and its three answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * The long literal makes days * DAY long arithmetic. Thirty days is about 2.6 billion ms,
     * which is beyond int range.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private SharedPreferences prefs;
    private Main_activity home;

    @Before
    public void setUp() throws Exception {
        StorageTestSupport.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    /** A start after {@code launches} earlier ones, the first {@code days} ago: the dialog shown, if any. */
    private MaterialDialog start(long launches, long days) {
        prefs.edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
        // Cleared so the latest dialog can only come from this start.
        ShadowDialog.reset();
        home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is not a MaterialDialog, or that is no longer showing, counts as none.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void askedOnlyAfterTenLaunchesAndFifteenDays() {
        // 9 earlier launches and 14 days: the count reaches 10 and is stored, but the days fall
        // short.
        assertEquals(null, start(9, 14));
        assertEquals(10, prefs.getLong("launch_count", 0));
        // 8 launches and 16 days: the count is only 9 after this start.
        assertEquals(null, start(8, 16));
        MaterialDialog dialog = start(9, 16);
        assertEquals("¿Qué te parece FirMeApp?", dialog.getTitleView().getText().toString());
    }

    @Test
    public void itsThreeAnswers() {
        // Stars: the store page opens and the dialog never comes back
        MaterialDialog dialog = start(9, 16);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // The positive answer opens the store page for com.firmeapp and sets dontshowagain, so
        // even 20 launches and 30 days bring no dialog afterwards.
        assertEquals("market://details?id=com.firmeapp", store.getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals(null, start(20, 30));

        // Later: ten more launches
        prefs.edit().clear().commit();
        start(9, 16).getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(0, prefs.getLong("launch_count", -1));
        assertFalse(prefs.getBoolean("dontshowagain", false));

        // No, thanks: forty more launches
        start(9, 16).getActionButton(DialogAction.NEGATIVE).performClick();
        // -30 plus forty starts gives 10, the launch threshold.
        assertEquals(-30, prefs.getLong("launch_count", 0));
    }
}

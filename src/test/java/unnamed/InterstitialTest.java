/*
 * Robolectric tests of InterstitialActivity cover whether a finished exam leads to it, how its
 * image and close button change over time, and what a click does for each advert action. They also
 * cover how the opt-out is kept in the default SharedPreferences. Each test starts from fresh
 * storage and reset singletons, then sets up a Main_activity whose start fills AdvertManager with
 * the adverts that advert(id) looks up. Time is moved with after, which advances the main looper's
 * clock so that delayed posts run in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.firmeapp.R;

import es.lormevik.activities.Main_activity;
import es.lormevik.activities.Question_activity;
import es.lormevik.activities.ScoringExamActivity;
import es.lormevik.interstitials.InterstitialActivity;
import es.lormevik.util.Advert;
import es.lormevik.util.ConfExam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The interstitial: shown after a finished exam with an advert of the start's ads update; its
 * close button, its click by the advert's action, and the "don't show anymore" answer.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private Main_activity home;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StorageTestSupport.start();
        // Singletons are reset so that adverts and state from an earlier test do not carry over;
        // the Main_activity built next supplies this test's adverts.
        AdsTest.resetSingletons();
        home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(home);
    }

    private static Advert advert(int id) {
        // Looks the advert up by id in AdvertManager. A missing id fails the test at once instead
        // of passing null on to show.
        for (Advert advert : AdvertManager.getInstance().getAdverts()) {
            if (advert.id == id) return advert;
        }
        throw new AssertionError("no advert " + id);
    }

    private static InterstitialActivity show(Advert advert) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialActivity.class)
                .putExtra("Advert", advert).putExtra("calling-activity", 1003);
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
    }

    private static void after(long millis) {
        // Advances the main looper's clock by millis and runs every task due in that span.
        // Successive calls add up, so after(800), after(3100) and after(100) reach the 4000 ms
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View image(InterstitialActivity activity) {
        return activity.findViewById(R.id.interstitial_advert_view);
    }

    private static View close(InterstitialActivity activity) {
        return activity.findViewById(R.id.interstitial_close_view);
    }

    @Test
    public void aFinishedExamShowsAnAdvertOfPlacementOne() {
        StorageTestSupport.download(home);
        ConfExam conf = ExamTestSupport.newExam(2014, 1);
        Question_activity exam = ExamTestSupport.open(conf, 1011).get();
        // Answering the only question correctly and pressing next brings up a dialog; its positive
        // button starts the scoring screen.
        ExamTestSupport.answer(exam, ExamTestSupport.current(exam).getRightAnswer());
        ExamTestSupport.click(exam, R.id.button_preguntaSig);
        ExamTestSupport.pressDialog(DialogAction.POSITIVE);
        Intent scoring = shadowOf(exam).getNextStartedActivity();
        assertEquals(ScoringExamActivity.class.getName(), scoring.getComponent().getClassName());

        ScoringExamActivity screen = Robolectric.buildActivity(ScoringExamActivity.class, scoring).setup().get();
        // The scoring screen starts the interstitial itself while being set up, and passes an
        // advert of placement 1.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        Advert advert = intent.getParcelableExtra("Advert");
        assertEquals(1, advert.placement);

        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        // A drawable on the image view shows that the advert's image was loaded, and the activity
        // stays open.
        assertNotNull(((ImageView) image(activity)).getDrawable());
        assertFalse(activity.isFinishing());

        // Ads switched off in the settings: the scoring screen shows none
        prefs.edit().putBoolean(home.getString(R.string.show_ads_preference_key), false).commit();
        // The same scoring intent is reused, so the preference is the only thing that differs from
        // the first run.
        screen = Robolectric.buildActivity(ScoringExamActivity.class, scoring).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void closeAppearsAfterThePlacementsDelay() {
        InterstitialActivity activity = show(advert(1));
        // At first the close button is invisible and the image takes no taps; by 800 ms the image
        // is clickable.
        assertEquals(View.INVISIBLE, close(activity).getVisibility());
        assertFalse(image(activity).isClickable());
        after(800);
        assertTrue(image(activity).isClickable());
        after(3100);
        // For placement 1 the close button is still hidden at 800 + 3100 = 3900 ms and is shown by
        // 4000 ms.
        assertEquals(View.INVISIBLE, close(activity).getVisibility());
        after(100);
        assertEquals(View.VISIBLE, close(activity).getVisibility());
        close(activity).performClick();
        assertTrue(activity.isFinishing());

        // Placement 3 waits less
        activity = show(advert(3));
        // For placement 3 the close button is hidden at 1900 ms and shown by 2000 ms.
        after(1900);
        assertEquals(View.INVISIBLE, close(activity).getVisibility());
        after(100);
        assertEquals(View.VISIBLE, close(activity).getVisibility());
    }

    @Test
    public void aClickActsByTheAdvertsAction() {
        // 4: the advertiser's page opens
        InterstitialActivity activity = show(advert(1));
        // Waiting 800 ms makes the image clickable before it is tapped.
        after(800);
        image(activity).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.example.com/academia-fir", page.getDataString());
        // Opening the page leaves the interstitial open behind it.
        assertFalse(activity.isFinishing());

        // 1: nothing happens
        activity = show(advert(3));
        after(1200);
        image(activity).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // An action the app does not know closes the advert
        Advert unknown = advert(3);
        // Only the action is changed on an otherwise showable advert, so the unknown action is the
        // sole reason the activity finishes.
        unknown.action = 9;
        activity = show(unknown);
        after(1200);
        image(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showLaterDialogAndItsOptOut() {
        // 5: asked whether to see it again; "yes" only closes
        InterstitialActivity activity = show(advert(2));
        after(800);
        // Tapping advert 2 starts no activity; the dialog it opens is answered yes below.
        image(activity).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ExamTestSupport.pressDialog(DialogAction.POSITIVE);
        assertTrue(activity.isFinishing());
        // Answering yes stores no opt-out key, so advert 2 can still be shown later.
        assertFalse(prefs.contains("Dont_show_ad_2"));

        // The close button asks too; "don't show anymore" is remembered for this advert
        activity = show(advert(2));
        // Waiting 4000 ms lets the close button become available before it is tapped.
        after(4000);
        close(activity).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.advert_message_dont_show_anymore),
                dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        ExamTestSupport.pressDialog(DialogAction.NEGATIVE);
        assertTrue(activity.isFinishing());
        // The opt-out is kept under a key holding the advert's id, here Dont_show_ad_2. It makes
        // the next show of advert 2 finish immediately.
        assertTrue(prefs.getBoolean("Dont_show_ad_2", false));
        assertTrue(show(advert(2)).isFinishing());
    }

    @Test
    public void closesAtOnceWithoutImageOrForAnotherPlatform() {
        assertFalse(show(advert(1)).isFinishing());
        // Giving advert 3 platform 2 makes it close as soon as it starts.
        advert(3).platform = 2;
        assertTrue(show(advert(3)).isFinishing());
        // Deleting advert 1's image file from the private adverts directory also makes that advert
        // close on start; the delete must succeed, which proves the file was stored.
        assertTrue(new File(home.getDir("adverts", Context.MODE_PRIVATE), "anuncio_1.png").delete());
        assertTrue(show(advert(1)).isFinishing());
    }
}

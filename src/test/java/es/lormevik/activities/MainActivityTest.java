/*
 * Robolectric tests of the main screen: launching it, the options menu and back navigation, the
 * settings screen, and the dialog opened from push extras. Before each test, setUp installs the
 * storage server and registers both content providers under the app's authorities. Each test then
 * launches Main_activity through launch, which idles the main looper once so posted work has run
 * before any assertion. AsyncTasks are made to run inline, so the start-up update and the advert
 * download finish within launch.
 */
package es.lormevik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.firmeapp.R;
import com.wooplr.spotlight.prefs.PreferencesManager;

import es.lormevik.data.MyDatabase_Provider;
import es.lormevik.data.provider.QuestionsDataProvider;
import example.storage.StorageServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AdvertManager;
import unnamed.DatabaseQuery;
import unnamed.ExamCall;
import unnamed.FavoritesFragment;
import unnamed.HistoryFragment;
import unnamed.MainFragment;
import unnamed.PremiumHandler;
import unnamed.SettingsFragment;
import unnamed.Subject;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StorageServer.install();
        Robolectric.setupContentProvider(QuestionsDataProvider.class, "com.firmeapp.questionsDDBB");
        Robolectric.setupContentProvider(MyDatabase_Provider.class, "com.firmeapp.local");
        // Makes each AsyncTask body run directly where it is executed, so the update and advert
        // tasks complete during launch instead of on background threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Main_activity launch(Intent intent) {
        Main_activity activity = Robolectric.buildActivity(Main_activity.class, intent).setup().get();
        // Runs the callbacks posted to the main thread during setup, such as task results and
        // fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsHomeAfterUpdateAndAds() {
        Main_activity activity = launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        assertEquals("Inicio", activity.getSupportActionBar().getTitle().toString());
        // UpdateTask: exam calls refreshed, dialog gone, premium checked and stored as not bought
        assertEquals(3, ExamCall.countAll());
        assertEquals(6, DatabaseQuery.selectCount().from(Subject.class).count());
        assertFalse(Main_activity.progressDialog.isShowing());
        // The key's presence shows the premium state was written, and loadPremium returning false
        // shows it was written as not bought.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("prem_pur_user"));
        assertFalse(PremiumHandler.loadPremium(activity));
        // AdsDownloadTask, run after the update: adverts loaded
        assertNotNull(AdvertManager.getInstance().pickAdvert(1));
    }

    @Test
    public void menuReachesEachScreenAndBackReturnsHome() {
        Main_activity activity = launch(new Intent(Intent.ACTION_MAIN));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        // Support-library fragment transactions commit asynchronously; executing them lets
        // findFragmentById see the new fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HistoryFragment);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorites));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoritesFragment);
        // Back from favorites lands on MainFragment, not on the history screen opened before it.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Settings lives in the framework FragmentManager, not the support one. The settings
        // fragment is therefore looked up there, while the home fragment in the support manager
        // must be hidden.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).isHidden());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the home fragment is shown again.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).isHidden());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_premium));
        // getNextStartedActivity removes the intent it returns, so the share check below sees only
        // its own intent.
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item wraps an ACTION_SEND intent in a chooser; the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void settingsShowVersionResetTutorialsAndGateTheAdsSwitch() {
        Main_activity activity = launch(new Intent(Intent.ACTION_MAIN));
        // clickMenuItem goes through the activity's menu dispatch rather than calling
        // onOptionsItemSelected directly.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);

        assertEquals("v3.3.3", settings.findPreference(activity.getString(R.string.preferences_app_version)).getSummary());

        PreferencesManager tutorials = new PreferencesManager(activity);
        // Marks tutorial "0" as displayed so that the reset click has something to clear.
        tutorials.setDisplayed("0");
        click(settings, settings.findPreference(activity.getString(R.string.preference_show_tutorial)));
        assertFalse(tutorials.isDisplayed("0"));

        // Not premium: the ads stay on and the premium dialog tells why
        SwitchPreference ads = (SwitchPreference) settings.findPreference(activity.getString(R.string.show_ads_preference_key));
        click(settings, ads);
        // Without premium, the switch is still checked after the click.
        assertTrue(ads.isChecked());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.premium_dialog_message_for_no_ads_feature),
                ((TextView) dialog.getCustomView().findViewById(R.id.dialog_txtVw_message)).getText().toString());
    }

    /**
     * Clicks a preference through the fragment's ListView, picking the row whose adapter item is
     * the very same object as the preference. If the preference is not in the adapter, nothing is
     * clicked. Afterwards the looper is idled so that click effects and dialogs have appeared.
     */
    private static void click(SettingsFragment settings, Preference preference) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushNotificationExtrasShowTheirDialog() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("dialog_title", "Aviso");
        intent.putExtra("dialog_text", "Nuevas preguntas disponibles");
        // Launched with these two extras, the activity must show a dialog whose message view holds
        // dialog_text; dialog_title is not asserted.
        launch(intent);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nuevas preguntas disponibles",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}

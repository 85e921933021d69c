/*
 * Exercises the home screen's account features under Robolectric: the top-ranking box built from
 * registered users' scores, and the logout preference in the settings fragment. Users are
 * registered straight through Backendless.UserService with name and score properties, and then
 * Main_activity is built. StorageTestSupport.idle runs after each step, so the box and the
 * summaries are filled in before they are read. setUp resets InProcessStore and starts
 * StorageTestSupport before each test, so each test sees only the users it registers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.InProcessStore;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.firmeapp.R;

import es.lormevik.activities.Main_activity;
import es.lormevik.signup.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The account from the home screen: its top-ranking box, and logging out from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        InProcessStore.reset();
        StorageTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every user gets the password clave, which signIn relies on. handleFault throws, so a failed
     * registration stops the test at once.
     */
    private static void user(String email, String name, int score) {
        BackendlessUser user = new BackendlessUser();
        user.setEmail(email);
        user.setPassword("clave");
        user.setProperty("name", name);
        user.setProperty("score", score);
        Backendless.UserService.register(user, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                throw new AssertionError(fault.getMessage());
            }
        });
        StorageTestSupport.idle();
    }

    /**
     * Builds the home screen through resume and idles, so the ranking query has finished before
     * the box is read.
     */
    private Main_activity home() {
        Main_activity home = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();
        return home;
    }

    @Test
    public void homeRankingBoxShowsTheFiveBestAndLeadsToTheRankingLogin() {
        // Seven users with scores 10 to 70. A count of 5 in the list proves the box cuts the
        // ranking down.
        for (int i = 1; i <= 7; i++) user("u" + i + "@example.com", "U" + i, i * 10);
        Main_activity home = home();

        View box = home.findViewById(R.id.fm_wrapper_top_ranking);
        assertEquals(View.VISIBLE, box.getVisibility());
        RecyclerView list = (RecyclerView) box.findViewById(R.id.rv_ranking);
        assertEquals(5, list.getAdapter().getItemCount());

        // Clicking the box opens SignUpActivity with Destiny 1, which is the ranking path of the
        // sign-up screen.
        box.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("Destiny", 0));
    }

    @Test
    public void rankingBoxKeepsOneDividerAfterResumes() {
        // Two users give two rows, the fewest needed to measure a gap between rows.
        user("u1@example.com", "U1", 10);
        user("u2@example.com", "U2", 20);
        ActivityController<Main_activity> controller = Robolectric.buildActivity(Main_activity.class).setup();
        StorageTestSupport.idle();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.rv_ranking);
        int gap = rowGap(list);
        // Two pause and resume cycles. If a resume added another divider, the gap measured
        // afterwards would be larger than the first one.
        controller.pause().resume().pause().resume();
        StorageTestSupport.idle();
        assertEquals(gap, rowGap(list));
    }

    /**
     * Measures and lays out the list at a fixed 480 by 1000 pixels so its children get positions.
     * It then returns the space between the first row's bottom and the second row's top, which is
     * the divider height.
     */
    private static int rowGap(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        return list.getChildAt(1).getTop() - list.getChildAt(0).getBottom();
    }

    /**
     * Uses the password that user() gives every account. onError throws, so a failed sign-in stops
     * the test.
     */
    private void signIn(AccountManager account) {
        account.signIn("ana@example.com", "clave", new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        StorageTestSupport.idle();
    }

    @Test
    public void logoutFromSettingsEndsTheSession() {
        user("ana@example.com", "Ana", 10);
        AccountManager account = AuthManager.getInstance(app);
        signIn(account);
        ActivityController<Main_activity> controller = Robolectric.buildActivity(Main_activity.class).setup();
        Main_activity home = controller.get();
        // The settings menu item puts SettingsFragment into fragment_container, where it is looked
        // up next.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        StorageTestSupport.idle();

        SettingsFragment settings = (SettingsFragment) home.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Preference logout = settings.findPreference(home.getString(R.string.preference_logout));
        // The email shows once, however often the screen resumes
        controller.pause().resume().pause().resume();
        assertEquals("Sesión iniciada con ana@example.com", logout.getSummary().toString());

        // The first click is made while signed in: it ends the session, shows a toast, resets the
        // summary and clears the stored email.
        click(settings, logout);
        assertFalse(account.isLoggedIn());
        assertEquals("Ya no estás logueado/a", ShadowToast.getTextOfLatestToast());
        assertEquals("No hay ninguna cuenta registrada ahora mismo", logout.getSummary());
        assertEquals(null, new LocalUserStore(app).getEmail());

        // A second click with no session only shows a toast pointing the user to the ranking to
        // log in.
        click(settings, logout);
        assertEquals("Logueate accediendo al ranking", ShadowToast.getTextOfLatestToast());

        // After signing in again, a resume puts the email back into the summary, so the summary
        // follows the session each time the screen resumes.
        signIn(account);
        controller.pause().resume();
        assertEquals("Sesión iniciada con ana@example.com", logout.getSummary().toString());
    }

    /**
     * Clicks the ListView row whose adapter item is this exact preference, the way a tap reaches
     * the fragment. A preference missing from the list is never clicked.
     */
    private static void click(SettingsFragment settings, Preference preference) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        }
        StorageTestSupport.idle();
    }
}

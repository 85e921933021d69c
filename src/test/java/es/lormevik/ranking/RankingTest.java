/*
 * Drives RankingActivity against users registered on the in-process backend. user registers
 * accounts with an optional name and score, enterName fills in and confirms the name dialog, and
 * idle runs the posted callbacks after each backend call. One test signs in, picks a free name,
 * and checks the own rank line, the sorted list and the stored name. The other runs without a
 * login, checks the error dialog, and checks that a name given then is still answered and returned
 * by the profile.
 */
package es.lormevik.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.InProcessStore;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.firmeapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AuthManager;
import unnamed.ResultCallback;

/**
 * The ranking screen of a logged-in user, against the backend stand-in's users.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private Context app;

    @Before
    public void setUp() {
        // Each test starts with no users, so counts and ranks depend only on the users registered
        // here.
        InProcessStore.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user of the backend, as other installs of the app leave them. */
    private static void user(String email, String name, Integer score) {
        BackendlessUser user = new BackendlessUser();
        user.setEmail(email);
        user.setPassword("clave");
        // Leaving name or score null creates a user without that property at all.
        if (name != null) user.setProperty("name", name);
        if (score != null) user.setProperty("score", score);
        Backendless.UserService.register(user, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // Throwing inside the callback fails the test when a registration is rejected.
                throw new AssertionError(fault.getMessage());
            }
        });
        // Registration completes only once its callback has run on the main looper.
        idle();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterName(String name) {
        // Checks that the open dialog is the name prompt before typing, so a different dialog
        // fails here rather than later.
        assertEquals("Elige un nombre", dialog().getTitleView().getText().toString());
        dialog().getInputEditText().setText(name);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingAsksAFreeNameThenShowsTheRankAndTheTopUsers() {
        user("marta@example.com", "Marta", 120);
        user("luis@example.com", "Luis", 80);
        // Scores in play: anonimo 200, Marta 120, Ana 90, Luis 80, Cero 0.
        user("anonimo@example.com", null, 200);
        user("cero@example.com", "Cero", 0);
        user("ana@example.com", null, 90);
        AuthManager.getInstance(app).signIn("ana@example.com", "clave", new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        idle();

        RankingActivity activity = Robolectric.setupActivity(RankingActivity.class);
        idle();
        // Luis is taken, so the check reports the name in use; the error dialog is dismissed and
        // the name prompt comes back.
        enterName("Luis");
        assertEquals("Ese nombre está ya en uso", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        enterName("Ana");

        // Own line: two users have more points
        View screen = activity.findViewById(R.id.fragment_container);
        assertEquals("Ana", text(screen, R.id.txtVw_userName));
        // Two users, anonimo with 200 and Marta with 120, score above Ana's 90, so her rank is 2 +
        // 1 = 3.
        assertEquals("3.", text(screen, R.id.txtVw_userRanking));
        assertEquals("90", text(screen, R.id.txtVw_userScoring));

        // The list: by score, without the nameless user and the one with no points
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_ranking);
        // The RecyclerView creates its row views only when measured and laid out, so the rows are
        // read after layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.txtVw_userRanking) + text(row, R.id.txtVw_userName)
                    + " " + text(row, R.id.txtVw_userScoring));
        }
        // The list leaves out the nameless anonimo and Cero with 0 points. Its numbers are list
        // positions, so Marta shows as 1. and Ana as 2., even though Ana's own line shows 3.
        assertEquals(Arrays.asList("1.Marta 120", "2.Ana 90", "3.Luis 80"), rows);

        // The name is kept on the backend user
        final int[] named = {0};
        // Counts Users rows named Ana, showing the chosen name was written to the backend user.
        Backendless.Data.of("Users").getObjectCount(
                DataQueryBuilder.create().whereEquals("name", "Ana"),
                new AsyncCallback<Integer>() {
                    @Override
                    public void handleResponse(Integer count) {
                        named[0] = count;
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                    }
                });
        idle();
        assertEquals(1, named[0]);
    }

    @Test
    public void rankingWithoutLoginShowsTheErrorAndCloses() {
        RankingActivity activity = Robolectric.setupActivity(RankingActivity.class);
        idle();
        assertEquals("Registrate para acceder al ranking", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the error dialog finishes the activity.
        assertTrue(activity.isFinishing());

        // A name given without an account is kept on this device and answered
        final String[] named = {null};
        // No one is signed in here, and the callback is expected to have run by the next line with
        // no idle, so setName answers right away.
        AuthManager.getInstance(app).getProfile().setName("Ana", new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                named[0] = result;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        assertEquals("Ana", named[0]);
        assertEquals("Ana", AuthManager.getInstance(app).getProfile().getName());
    }
}

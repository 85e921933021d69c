/*
 * Drives the sign-up screen under Robolectric. Each test opens SignUpActivity with a "Destiny"
 * extra, types into its fields, clicks its buttons, and reads the latest dialog to check the
 * messages and where the screen goes next. The helpers share the activity and controller fields,
 * so open must run before type, click or logIn. Every click idles the main looper, so posted work
 * has run before the assertions. Accounts come either from the screen itself or straight from
 * AuthManager.register.
 */
package es.lormevik.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.backendless.InProcessStore;
import com.firmeapp.R;

import es.lormevik.activities.Main_activity;
import es.lormevik.ranking.RankingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AuthManager;
import unnamed.ResultCallback;

/**
 * Sign-up, login and password reset from the sign-up screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private Context app;
    private SignUpActivity activity;
    private ActivityController<SignUpActivity> controller;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the store's reset state and not from
        // accounts an earlier test registered.
        InProcessStore.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the activity through create, start and resume, and replaces the fields every other
     * helper uses, so a second call swaps in a new screen. The tests pass 0 when starting from the
     * home screen, where a login ends in Main_activity, and 1 for the ranking path, where it ends
     * in RankingActivity.
     */
    private void open(int destiny) {
        Intent intent = new Intent(app, SignUpActivity.class).putExtra("Destiny", destiny);
        controller = Robolectric.buildActivity(SignUpActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs every task queued on the main looper, so callbacks posted by a click or a backend call
     * have already run when the next assertion reads the state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly instead of simulating key presses. No idle is needed because nothing
     * reads the field until the next click.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click, so any dialog it opened or activity it started is already visible to
     * dialog() or getNextStartedActivity().
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Assumes a MaterialDialog has been shown. With no dialog or another dialog type, the callers
     * fail on a null or a cast.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        return dialog().getContentView().getText().toString();
    }

    /**
     * Creates an account without the UI. onError throws, so a failed registration stops the test
     * here and not later at login. The idle lets the callback run before returning.
     */
    private void register(String email, String password) {
        AuthManager.getInstance(app).register(email, password, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        idle();
    }

    /**
     * Needs the login form to be showing already, which the tests reach by clicking link_login
     * first.
     */
    private void logIn(String email, String password) {
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        click(R.id.btn_login);
    }

    @Test
    public void signUpRefusesAnEmptyFieldAndMismatchedPasswordsThenMakesTheAccount() {
        // Destiny 0 opens in sign-up mode: the sign-up button shows and the login button is gone.
        open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_signup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());

        // The email is left empty while the passwords match, so only the empty-field check can
        // refuse this attempt.
        type(R.id.et_password, "secreto");
        type(R.id.et_password_repeated, "secreto");
        click(R.id.btn_signup);
        assertEquals("Debes especificar un correo electrónico", dialogText());

        type(R.id.et_email, "ana@example.com");
        // secret0 ends in a zero and differs from secreto by one character, so the mismatch check
        // is what refuses it.
        type(R.id.et_password_repeated, "secret0");
        click(R.id.btn_signup);
        assertEquals("Las contraseñas no coinciden", dialogText());

        type(R.id.et_password_repeated, "secreto");
        click(R.id.btn_signup);
        assertEquals("Confirma tu email", dialog().getTitleView().getText().toString());
        // The positive button of the confirm-email dialog closes the screen.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());

        // The account is on the backend: signing up again is refused, its password logs in
        open(0);
        type(R.id.et_email, "ana@example.com");
        type(R.id.et_password, "otra");
        type(R.id.et_password_repeated, "otra");
        click(R.id.btn_signup);
        assertEquals("Ya existe una cuenta con ese email", dialogText());
        // link_login switches the same screen to the login form, where the first account's
        // original password still works.
        click(R.id.link_login);
        logIn("ana@example.com", "secreto");
        assertTrue(AuthManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void logInRefusesAWrongPasswordThenOpensTheRanking() {
        register("ana@example.com", "secreto");
        // Destiny 1 is the ranking path, checked at the end by RankingActivity being the started
        // activity.
        open(1);
        click(R.id.link_login);
        // The login form stays after the screen is left and resumed
        controller.pause().resume();
        // The repeat-password field is hidden only in login mode, so GONE shows the mode survived
        // the pause and resume.
        assertEquals(View.GONE, activity.findViewById(R.id.et_password_repeated).getVisibility());

        logIn("ana@example.com", "otra");
        assertEquals("El email o la contraseña no son correctos", dialogText());
        assertFalse(AuthManager.getInstance(app).isLoggedIn());
        // A failed login keeps the screen open for another try.
        assertFalse(activity.isFinishing());

        logIn("ana@example.com", "secreto");
        assertTrue(AuthManager.getInstance(app).isLoggedIn());
        assertEquals("ana@example.com", AuthManager.getInstance(app).getProfile().getEmail());
        // getNextStartedActivity takes the start request off Robolectric's queue, so this reads
        // the one activity the login started.
        assertEquals(RankingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInFromTheHomeScreenGoesBackToMain() {
        register("ana@example.com", "secreto");
        // Destiny 0 sends a successful login back to Main_activity instead of the ranking.
        open(0);
        click(R.id.link_login);
        logIn("ana@example.com", "secreto");
        assertEquals(Main_activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordResetAnswersForAKnownAndAnUnknownEmail() {
        register("ana@example.com", "secreto");
        open(0);
        click(R.id.link_login);

        // Each link_forgot_password click opens an input dialog. The email goes into its edit
        // field, the positive button sends it, and the extra idle lets the reply dialog appear
        // before its title is read.
        click(R.id.link_forgot_password);
        dialog().getInputEditText().setText("ana@example.com");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("¡Reseteo de contraseña!", dialog().getTitleView().getText().toString());

        click(R.id.link_forgot_password);
        dialog().getInputEditText().setText("nadie@example.com");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("No pudo completarse la operación", dialog().getTitleView().getText().toString());
        assertEquals("No hay ninguna cuenta registrada con ese email", dialogText());
    }
}

/*
 * Shows one form that serves both login and registration, and acts as the view side of the
 * registration contract. Clicks hand the raw field text to the presenter, and the presenter
 * answers through the contract callbacks that show progress, messages, dialogs and navigation.
 * Switching modes only flips which controls are visible. Several actions and results send
 * analytics events, many of them labelled with the screen name for the presenter's current mode,
 * so the presenter must be set before onViewCreated runs.
 */
package es.lormevik.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firmeapp.R;

import es.lormevik.activities.Main_activity;
import es.lormevik.ranking.RankingActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.RegistrationContract;

public class SignUpFragment extends BaseFragment implements RegistrationContract.View {

    @Bind(R.id.et_email) EditText etMail;
    @Bind(R.id.et_password) EditText etPassword;
    @Bind(R.id.et_password_repeated) EditText etPasswordRepeated;
    @Bind(R.id.btn_login) Button btLogin;
    @Bind(R.id.btn_signup) Button btRegister;
    @Bind(R.id.link_login) TextView linkLogin;
    @Bind(R.id.link_signup) TextView linkSignup;
    @Bind(R.id.link_forgot_password) TextView linkForgotPassword;

    /**
     * Null until setPresenter runs; onViewCreated, the click listeners and onRegistrationSuccess
     * all dereference it.
     */
    private RegistrationContract.Presenter presenter;
    /**
     * Created by the first setLoading call and reused by every later one.
     */
    private ProgressDialog progressDialog;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_signup;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener setup below, because the bound fields are null until this
        // call.
        ButterKnife.bind(this, rootView);

        Analytics.sendAppTrackerEvent(getContext(), "Signup", "Show_form",
                Analytics.getScreenName(presenter.getMode()), 1);

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // No checks happen here: empty fields or mismatched passwords are passed to the
                // presenter as they are.
                presenter.register(etMail.getText().toString(),
                        etPassword.getText().toString(),
                        etPasswordRepeated.getText().toString());
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.login(etMail.getText().toString(),
                        etPassword.getText().toString());
            }
        });
        linkLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only visibility changes, so the email and password already typed stay in their
                // fields across mode switches.
                showLoginForm();
                Analytics.sendAppTrackerEvent(getContext(), "Signup", "Switch_to_login",
                        Analytics.getScreenName(presenter.getMode()), 1);
            }
        });
        // The sign-up link restores the registration form.
        linkSignup.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showRegistrationForm();
                Analytics.sendAppTrackerEvent(getContext(), "Signup", "Switch_to_register",
                        Analytics.getScreenName(presenter.getMode()), 1);
            }
        });
        linkForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });
        // Started once, when the view is made: a resume keeps the form the user is on.
        presenter.onStart();
    }

    @Override public void setPresenter(RegistrationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onRegistrationSuccess() {
        // The registration event is logged first, then the confirmation dialog opens; only its Ok
        // button finishes the host activity and closes the sign-up screen.
        Analytics.sendAppTrackerEvent(getContext(), "Signup", "Register_user",
                Analytics.getScreenName(presenter.getMode()), 1);
        new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .title("Confirma tu email")
                .content("Para confirmar tu identidad te hemos enviado un correo electrónico a tu email.\n\n" +
                        "Por favor, acude a tu cuenta de correo ahora para validar tu usuario.")
                .positiveText("Ok")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        getBaseActivity().finish();
                    }
                })
                .show();
    }

    @Override public void showInfo(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override public void setLoading(boolean loading) {
        // The first call builds the dialog even when loading is false, in which case it is
        // dismissed without ever having been shown.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("CONECTANDO");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so only a later setLoading(false) removes it from the screen.
            progressDialog.setCancelable(false);
        }
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override public void showError(String text) {
        new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .title("Error durante el login/registro")
                .content(text)
                .positiveText("Ok")
                .build()
                .show();
        // The error text itself is the analytics label, so each distinct message is counted as its
        // own label.
        Analytics.sendAppTrackerEvent(getContext(), "Signup", "Error_when_login", text, 1);
    }

    @Override public void showDialog(String title, String content) {
        new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .title(title)
                .content(content)
                .positiveText("Ok")
                .build()
                .show();
    }

    @Override public void navigateToRanking() {
        Analytics.sendAppTrackerEvent(getContext(), "Signup", "Login_user", "Ranking", 1);
        Intent intent = new Intent(getContext(), RankingActivity.class);
        // Finishing the host after starting the ranking screen keeps sign-up off the back stack,
        // so Back from the ranking does not return here.
        startActivity(intent);
        getActivity().finish();
    }

    @Override public void navigateToMain() {
        Analytics.sendAppTrackerEvent(getContext(), "Signup", "Login_user", "Main", 1);
        Intent intent = new Intent(getContext(), Main_activity.class);
        startActivity(intent);
        // Same back-stack reasoning as navigateToRanking, with the main screen as the target.
        getActivity().finish();
    }

    /**
     * Switches the screen into registration mode: register button, login
     * link and repeated password visible, login controls hidden.
     */
    @Override public void showRegistrationForm() {
        btRegister.setVisibility(View.VISIBLE);
        btLogin.setVisibility(View.GONE);
        linkLogin.setVisibility(View.VISIBLE);
        linkSignup.setVisibility(View.GONE);
        linkForgotPassword.setVisibility(View.GONE);
        etPasswordRepeated.setVisibility(View.VISIBLE);
    }

    /**
     * Exact mirror of showRegistrationForm; any control added to one mode must be toggled in both methods.
     */
    public void showLoginForm() {
        btRegister.setVisibility(View.GONE);
        btLogin.setVisibility(View.VISIBLE);
        linkLogin.setVisibility(View.GONE);
        linkSignup.setVisibility(View.VISIBLE);
        linkForgotPassword.setVisibility(View.VISIBLE);
        etPasswordRepeated.setVisibility(View.GONE);
    }

    public void showForgotPasswordDialog() {
        // Sent with an empty label, unlike the mode-labelled events the form sends.
        Analytics.sendAppTrackerEvent(getContext(), "Signup", "Forgot_password", "", 1);
        new MaterialDialog.Builder(getContext())
                .title("Recuperación de contraseña")
                .content("No te preocupes, te enviaremos un mail con un link a la cuenta que nos indiques " +
                        "para que puedas reestablecer tu contraseña")
                .cancelable(false)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .negativeText("Cancelar")
                .input("E-mail", "", false, new MaterialDialog.InputCallback() {
                    // The false passed to input disallows empty input, so this callback runs only
                    // after the user has typed something and confirmed.
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        presenter.resetPassword(input.toString());
                    }
                }).show();
    }
}

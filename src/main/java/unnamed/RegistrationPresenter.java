/*
 * Handles registration, login and password reset for a screen opened in a mode. The mode decides
 * where a logged-in user goes and which hint a guest reads. Register and login check their fields
 * locally, run initSession before the account call, and turn the loading indicator off on every
 * callback path. Password reset goes straight to Backendless and reports through a dialog.
 */
package unnamed;

import android.util.Log;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

public class RegistrationPresenter implements RegistrationContract.Presenter {


    public static final String TAG = RegistrationPresenter.class.getSimpleName();

    private final RegistrationContract.View view;
    private AccountManager accountManager;

    /**
     * Mode 1 means ranking; any other value leads to the main screen and the general hint.
     */
    private int mode = 0;

    /**
     * Registers itself with the view before accountManager and mode are set, so the view must not
     * call back into it during setPresenter.
     */
    public RegistrationPresenter(RegistrationContract.View view, AccountManager accountManager, int mode) {
        this.view = view;
        view.setPresenter(this);
        this.accountManager = accountManager;
        this.mode = mode;

    }


    @Override
    public void onStart() {
        // The form is shown in both cases; a logged-in user is then sent on at once.
        view.showRegistrationForm();
        if (accountManager.isLoggedIn()) {
            showMainActions();
        } else {
            showRegistrationHint();
        }
    }

    @Override
    public void register(final String email, final String password, String passwordRepeat) {
        // Checks stop at the first failure: an empty email wins over an empty password, and the
        // repeat is compared only when both are filled.
        if (email.equals("")) view.showError("Debes especificar un correo electrónico");
        else if (password.equals("")) view.showError("Debes especificar una contraseña");
        else if (!password.equals(passwordRepeat)) view.showError("Las contraseñas no coinciden");
        else {
            view.setLoading(true);
            // The account register call starts only after initSession succeeds; either failure
            // shows its message unchanged.
            accountManager.initSession(new ResultCallback<String,String>() {
                @Override
                public void onSuccess(String result) {
                    accountManager.register(email, password, new ResultCallback<String, String>() {
                        @Override
                        public void onSuccess(String result) {
                            view.setLoading(false);
                            view.onRegistrationSuccess();

                        }
                        @Override
                        public void onError(String error) {
                            view.setLoading(false);
                            view.showError(error);
                        }
                    });
            }
                @Override
                public void onError(String error) {
                    view.setLoading(false);
                    view.showError(error);
                }
            });
        }
    }

    @Override
    public void login(final String email, final String password) {

        // Same empty-field checks as register, with no repeat field.
        if (email.equals("")) view.showError("Debes especificar un correo electrónico");
        else if (password.equals("")) view.showError("Debes especificar una contraseña");
        else {
            view.setLoading(true);
            accountManager.initSession(new ResultCallback<String, String>() {
                @Override
                public void onSuccess(String result) {
                    accountManager.signIn(email, password, new ResultCallback<String,String>() {
                        @Override
                        public void onSuccess(String result) {
                            view.setLoading(false);
                            Log.d(TAG, result);
                            // On success the screen moves on according to mode, as onStart does
                            // for an existing session.
                            showMainActions();
                        }
                        @Override
                        public void onError(String error) {
                            view.setLoading(false);
                            Log.e(TAG, error);
                            view.showError(error);
                        }
                    });
                }
                @Override
                public void onError(String error) {
                    view.setLoading(false);
                    Log.e(TAG, error);
                    view.showError(error);
                }
            });


        }
    }

    @Override
    public void resetPassword(String mail) {
        // Does not check the address or touch the loading indicator; ErrorMessages turns a fault
        // code into text.
        Backendless.UserService.restorePassword(mail, new AsyncCallback<Void>() {
            @Override
            public void handleResponse(Void response) {
                view.showDialog("¡Reseteo de contraseña!",
                        "Se ha enviado un mail a tu cuenta de correo electrónico.");
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                view.showDialog("No pudo completarse la operación", ErrorMessages.getErrorMessage(fault.getCode()));
            }
        });
    }

    private void showMainActions() {
        // Mode 1 goes to the ranking; any other mode goes to the main screen.
        switch (mode) {
            case 1: view.navigateToRanking(); break; // ranking mode
            default: view.navigateToMain(); break;
        }
    }

    private void showRegistrationHint() {
        String hint;
        // Example: mode 1 shows the ranking-only hint, while mode 0 shows the hint listing every
        // benefit.
        switch (mode) {
            case 1: // ranking mode
                hint = "Registrate en un plis para acceder al ranking con los usuarios de StudyDeck";
                break;
            default:
                hint = "Registrate en un plis para acceder a ranking, mejores estadísticas, compartir tu usuario entre diferentes dispositivos, etc";
        }
        view.showInfo(hint);
    }



    @Override
    public int getMode() {
        return mode;
    }


}

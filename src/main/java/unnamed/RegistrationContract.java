/*
 * Pairs the registration screen with its presenter: the view shows forms, messages and loading and
 * can navigate away, and the presenter registers, logs in, resets passwords and reports its mode.
 */
package unnamed;

public interface RegistrationContract {
    interface View extends BaseView<RegistrationContract.Presenter> {


        void showError(String message);

        void navigateToMain();

        void setLoading(boolean loading);

        void navigateToRanking();

        void onRegistrationSuccess();

        void showRegistrationForm();

        void showInfo(final String info);

        void showDialog(String title, String message);
    }

    interface Presenter extends BasePresenter {
        void register(String email, String password, String passwordRepeat);

        void login(String email, String password);

        void resetPassword(String mail);

        int getMode();
    }
}

/*
 * Account operations for presenters: sign-in, session setup, registration and logout answer
 * through string callbacks, while login state and the profile are read directly.
 */
package unnamed;

import android.support.annotation.Nullable;

public interface AccountManager {
    void signIn(String login, String password, ResultCallback<String,String> callback);

    void initSession(@Nullable ResultCallback<String,String> callback);

    boolean isLoggedIn();

    void register(String email, String password, ResultCallback<String, String> callback);

    UserModel getProfile();

    void logout(ResultCallback<String, String> callback);
}

package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

/**
 * The user's account on the backend: sign-up, login and logout. The session is the backend's
 * current user; its profile is copied into the local store at login and cleared at logout.
 */
public class AuthManager implements AccountManager {
    public static final String TAG = AuthManager.class.getSimpleName();

    private final Context context;
    private final LocalUserStore localStore;

    /**
     * The state lives on the backend and in the preferences, so each caller may have its own
     * instance.
     */
    public static AuthManager getInstance(Context context) {
        return new AuthManager(context.getApplicationContext());
    }

    private AuthManager(Context context) {
        this.context = context;
        localStore = new LocalUserStore(context);
    }

    /**
     * Starts from a clean local profile when no session is open, so a new login does not inherit
     * the data of an ended one.
     */
    @Override
    public void initSession(@Nullable ResultCallback<String, String> callback) {
        if (!isLoggedIn()) localStore.clearAll();
        if (callback != null) callback.onSuccess(isLoggedIn() ? localStore.getEmail() : "");
    }

    @Override
    public void register(String email, String password, final ResultCallback<String, String> callback) {
        BackendlessUser user = new BackendlessUser();
        user.setEmail(email);
        user.setPassword(password);
        Backendless.UserService.register(user, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser registered) {
                callback.onSuccess(registered.getEmail());
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
            }
        });
    }

    @Override
    public void signIn(String login, String password, final ResultCallback<String, String> callback) {
        Backendless.UserService.login(login, password, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser user) {
                localStore.saveProfile(new RemoteUserProfile(user));
                callback.onSuccess(user.getEmail());
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
            }
        });
    }

    @Override
    public void logout(final ResultCallback<String, String> callback) {
        final String email = localStore.getEmail();
        Backendless.UserService.logout(new AsyncCallback<Void>() {
            @Override
            public void handleResponse(Void response) {
                localStore.clearAll();
                callback.onSuccess(email);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        return Backendless.UserService.CurrentUser() != null;
    }

    /**
     * The session's profile: read from the local store, written to the backend user too, with
     * the points not yet stored there kept apart until they are.
     */
    @Override
    public UserModel getProfile() {
        BackendlessUser user = Backendless.UserService.CurrentUser();
        return new SessionUser(localStore, user == null ? null : new RemoteUserProfile(user),
                new UserStoreImpl(context));
    }
}

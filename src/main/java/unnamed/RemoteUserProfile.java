package unnamed;

import android.support.annotation.Nullable;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

/**
 * The profile kept on the backend user: its "name" and "score" properties. Changes are stored on
 * the backend and reported through the optional callback; the rank is only kept here.
 */
public class RemoteUserProfile extends UserModel {
    /**
     * The backend user holds the profile properties and is also the object sent with each update.
     */
    private final BackendlessUser user;
    /**
     * Kept only in memory, so it stays 0 until setRank is called.
     */
    private int rank;

    public RemoteUserProfile(BackendlessUser user) {
        this.user = user;
    }

    @Override
    public String getName() {
        return (String) user.getProperty("name");
    }

    @Override
    public void setName(final String name, @Nullable final ResultCallback<String, String> callback) {
        // Set before the request is sent, so getName returns the new name at once, even while the
        // update is pending.
        user.setProperty("name", name);
        Backendless.UserService.update(user, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
                if (callback != null) callback.onSuccess(name);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                if (callback != null) callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
            }
        });
    }

    @Override
    public String getEmail() {
        return user.getEmail();
    }

    @Override
    public int getScore() {
        Object score = user.getProperty("score");
        // A missing or non-numeric property reads as 0, and a stored 12.7 reads as 12.
        return score instanceof Number ? ((Number) score).intValue() : 0;
    }

    /**
     * Adds the points to the backend score; the callback gets the new total, or the points that
     * could not be stored.
     */
    @Override
    public void addScore(final int score, @Nullable final ResultCallback<Integer, Integer> callback) {
        // Example: a stored 40 plus 15 points gives a total of 55, which is set locally before the
        // request goes out.
        final int total = getScore() + score;
        setScore(total);
        Backendless.UserService.update(user, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
                if (callback != null) callback.onSuccess(total);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // Puts back the total minus the points, 40 in the example, so the local score
                // matches what the backend kept.
                setScore(total - score);
                if (callback != null) callback.onError(score);
            }
        });
    }

    @Override
    protected void setScore(int scoring) {
        user.setProperty("score", scoring);
    }

    @Override
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int getRank() {
        return rank;
    }
}

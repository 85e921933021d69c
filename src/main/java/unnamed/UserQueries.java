/*
 * Runs three asynchronous queries against the backend's Users table and hands each result to a
 * caller-supplied callback, turning a fault's code into a message through ErrorMessages.
 * checkNameExists and loadUserRank only count matching rows, while loadTopUsers fetches whole rows
 * sorted by score and wraps each in a RemoteUserProfile. The calls share no state beyond the two
 * constants, so they can be made in any order; the rank query reads the user's score at the moment
 * it is called.
 */
package unnamed;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queries over the backend's users: whether a ranking name is taken, a user's rank and the top
 * users by score.
 */
public class UserQueries {
    public static final String TAG = UserQueries.class.getSimpleName();

    /**
     * Table name used by all three queries.
     */
    static final String USERS_TABLE = "Users";
    /** How many users the ranking lists. */
    static final int TOP_USERS = 100;

    /**
     * The callback must not be null, since both branches call it without a check. Only a count is
     * fetched, so duplicates do not matter: any count above zero means the name is taken.
     */
    public void checkNameExists(String name, final ResultCallback<Boolean, String> callback) {
        Backendless.Data.of(USERS_TABLE).getObjectCount(DataQueryBuilder.create().whereEquals("name", name),
                new AsyncCallback<Integer>() {
                    @Override
                    public void handleResponse(Integer count) {
                        // A count of 0 reports false; 1 or more reports true.
                        callback.onSuccess(count > 0);
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
                    }
                });
    }

    /**
     * The rank is one more than the number of users with a higher score; it is also set on the
     * user.
     */
    public void loadUserRank(final UserModel user, final ResultCallback<Integer, String> callback) {
        // Counts users with a strictly greater score, so ties share a rank: with scores 120, 90
        // and 90, both 90s get 1 + 1 = 2.
        Backendless.Data.of(USERS_TABLE).getObjectCount(
                DataQueryBuilder.create().whereGreaterThan("score", user.getScore()),
                new AsyncCallback<Integer>() {
                    @Override
                    public void handleResponse(Integer higher) {
                        // Set before the callback runs, so getRank already returns the new rank
                        // inside onSuccess.
                        user.setRank(higher + 1);
                        callback.onSuccess(higher + 1);
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
                    }
                });
    }

    /**
     * Users by score, highest first, whatever their name or score.
     */
    public void loadTopUsers(final RankingCallback<String> callback) {
        // Only the first page of TOP_USERS rows is requested, and no filter is applied, so rows
        // without a name or with score 0 come back too.
        Backendless.Data.of(USERS_TABLE).find(
                DataQueryBuilder.create().setSortBy("score DESC").setPageSize(TOP_USERS),
                new AsyncCallback<List<Map>>() {
                    @Override
                    public void handleResponse(List<Map> rows) {
                        List<UserModel> users = new ArrayList<>();
                        for (Map row : rows) {
                            // Each raw row map is copied into a fresh BackendlessUser so that
                            // RemoteUserProfile can read its name and score properties.
                            BackendlessUser user = new BackendlessUser();
                            user.putProperties(row);
                            users.add(new RemoteUserProfile(user));
                        }
                        // An empty result still calls onLoaded, with an empty list.
                        callback.onLoaded(users);
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        callback.onError(ErrorMessages.getErrorMessage(fault.getCode()));
                    }
                });
    }
}

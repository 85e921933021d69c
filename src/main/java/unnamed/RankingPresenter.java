/*
 * Drives the ranking screen from the account state. On start, a logged-out user gets an error, a
 * user with no name is asked for one, and anyone else sees the ranking. Saving a name checks that
 * it is not taken, stores it on the profile, then loads the ranking. Loading fetches the user's
 * rank first and then the top users.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter implements RankingContract.Presenter {
    public static final String TAG = RankingPresenter.class.getSimpleName();

    private final RankingContract.View view;
    private AccountManager accountManager;

    public RankingPresenter(RankingContract.View view, AccountManager accountManager) {
        this.view = view;
        view.setPresenter(this);
        this.accountManager = accountManager;
    }

    @Override
    public void onStart() {
        // A null name and an empty name both count as missing.
        if (accountManager.isLoggedIn()) {
            UserModel localUser = accountManager.getProfile();
            if (localUser.getName() == null || localUser.getName().equals(""))
                view.showNameInput();
            else loadRanking();
        }
        else
            view.showError("Registrate para acceder al ranking");
    }

    @Override
    public void saveName(final String name) {
        // An empty name never reaches the server; a taken name shows an error and nothing is
        // stored.
        if (name == null || name.equals(""))
            // will show an "empty field" error.
            view.showNameError("Indica un nombre con el que aparecer en el ranking");
        else {
            new UserQueries().checkNameExists(name, new ResultCallback<Boolean, String>() {
                @Override
                public void onSuccess(Boolean exists) {
                    if (exists) view.showNameError("Ese nombre está ya en uso");
                    else {

                        // The ranking reloads only after the profile accepts the name; a failure
                        // only shows a name error.
                        accountManager.getProfile().setName(name, new ResultCallback<String, String>() {
                            @Override
                            public void onSuccess(String result) {
                                loadRanking();
                            }

                            @Override
                            public void onError(String error) {

                                view.showNameError(error);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    view.showNameError(error);
                }
            });
        }
    }

    public void loadRanking() {

        // Loading is switched on once here and switched off on each of the three ways the nested
        // calls can end.
        view.setLoading(true);
        new UserQueries().loadUserRank(accountManager.getProfile(), new ResultCallback<Integer, String>() {
            @Override
            public void onSuccess(Integer result) {
                // Top users load only after loadUserRank succeeds; if it fails, an error is shown
                // and the list is skipped.
                new UserQueries().loadTopUsers(new RankingCallback<String>() {
                    @Override
                    public void onLoaded(List<UserModel> ranking) {
                        view.setLoading(false);
                        removeEmptyUsers(ranking);
                        view.showRanking(ranking, accountManager.getProfile());
                     }

                    // Drops users without a name or without any score
                    private void removeEmptyUsers(List<UserModel> ranking) {
                        // Collects first and removes afterwards, since removing while iterating
                        // the same list would throw ConcurrentModificationException. The list
                        // passed in is changed in place. Example: a user whose name is null or
                        // whose score is 0 is dropped.
                        List<UserModel> emptyUsers = new ArrayList<>();
                        for (UserModel user : ranking) {
                            if (user.getName()==null || user.getScore()<=0)
                                emptyUsers.add(user);
                        }
                        ranking.removeAll(emptyUsers);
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

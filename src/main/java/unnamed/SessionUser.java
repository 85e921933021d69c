/*
 * Combines a local profile, an optional remote one and a store of unsent points into one user.
 * Reads come from the local profile. Name changes go to the remote profile first, and score
 * additions are kept locally and then pushed to the remote profile.
 */
package unnamed;

public class SessionUser extends UserModel {
    private UserModel localProfile;
    private UserModel remoteProfile;
    private boolean hasRemote = false;
    private UserStore scoreStore;

    public SessionUser(UserModel local, UserModel remote, UserStore scoreStore) {
        localProfile = local;
        remoteProfile = remote;
        if (remote != null) hasRemote = true;
        this.scoreStore = scoreStore;
    }

    @Override
    public String getName() {
        return localProfile.getName();
    }

    @Override
    public void setName(final String name, final ResultCallback<String, String> callback) {
        // The local name changes only after the remote save succeeds, so a remote error leaves the
        // local name unchanged.
        if (hasRemote)
        remoteProfile.setName(name, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                localProfile.setName(name, null);
                if (callback != null) callback.onSuccess(name);

            }

            @Override
            public void onError(String error) {
                if (callback != null) callback.onError(error);
            }
        });
        // Without a remote profile the name is kept locally alone, which answers the callback
        else localProfile.setName(name, callback);
    }

    @Override
    public String getEmail() {
        return localProfile.getEmail();
    }

    @Override
    public int getScore() {
        return localProfile.getScore();
    }

    @Override
    public void addScore(int score, final ResultCallback<Integer, Integer> callback) {
        // Points land locally at once and also in scoreStore, which sums all points not yet sent.
        // Example: 5 points left unsent by an earlier failure plus 3 new ones sends 8 to the
        // remote profile.
        localProfile.addScore(score, null);
        scoreStore.addScore(score);
        final int unpersistedScore = scoreStore.getScore();
        if (hasRemote)
            remoteProfile.addScore(unpersistedScore, new ResultCallback<Integer, Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The remote total then replaces the local score, and the unsent sum goes back to
                // zero. Without a remote profile the points stay in scoreStore and the callback is
                // not called.
                scoreStore.resetScore();
                localProfile.setScore(result);
                if (callback!=null)callback.onSuccess(result);

            }

            @Override
            public void onError(Integer error) {
                if (callback!=null)callback.onError(error);
            }
        });
    }

    @Override
    public void setScore(int scoring) {
        localProfile.setScore(scoring);
        if (remoteProfile!=null)remoteProfile.setScore(scoring);
    }

    @Override
    public void setRank(int rank) {
        localProfile.setRank(rank);
    }

    @Override
    public int getRank() {
        return localProfile.getRank();
    }
}

/*
 * Keeps the score in a private preferences file under one key, read as 0 when absent. addScore
 * reads, adds and saves through apply, whose in-memory update lets the next getScore see the new
 * value at once. For example, 5 plus 3 stores and returns 8.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UserStoreImpl implements UserStore {
    public static final String TAG = UserStoreImpl.class.getSimpleName();

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public UserStoreImpl(Context context) {
        prefs = context.getSharedPreferences("user_persisted_score", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveScore(int value) {
        editor.putInt("score_not_synced_yet", value).apply();
    }


    @Override
    public int addScore(int points) {
        int newScore = getScore() + points;
        saveScore(newScore);
        return newScore;
    }

    @Override
    public int getScore() {
        return prefs.getInt("score_not_synced_yet", 0);
    }

    @Override
    public void resetScore() {
        editor.putInt("score_not_synced_yet", 0).apply();
    }

}

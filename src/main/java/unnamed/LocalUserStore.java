/*
 * A user profile persisted in the private localUserData shared preferences file. Each setter
 * writes one key with apply, and getters fall back to null for strings and 0 for numbers when a
 * key is missing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

// User data kept in shared preferences
public class LocalUserStore extends UserModel {
    public static final String TAG = LocalUserStore.class.getSimpleName();
    SharedPreferences prefs;

    public LocalUserStore(Context context) {
        prefs = context.getSharedPreferences("localUserData", Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return prefs.getString("name", null);
    }

    @Override
    public void setName(String name, @Nullable ResultCallback<String, String> callback) {
        Log.d(TAG, "Persisting name: " + name);
        prefs.edit().putString("name", name).apply();
        // The callback fires right away and never reports an error, since apply only queues the
        // disk write.
        if (callback != null) callback.onSuccess(name);
    }

    @Override
    public String getEmail() {
        return prefs.getString("email", null);
    }

    public void setEmail(String email) {
        Log.d(TAG, "Persisting email: " + email);
        prefs.edit().putString("email", email).apply();
    }

    @Override
    public int getScore() {
        return prefs.getInt("score", 0);
    }

    @Override
    public void addScore(int points, @Nullable ResultCallback<Integer, Integer> callback) {
        int score = getScore();
        score += points;
        Log.d(TAG, "Persisting score: " + score);
        setScore(score);
        if (callback != null) callback.onSuccess(getScore());
    }

    @Override
    public void setScore(int scoring) {
        prefs.edit().putInt("score", scoring).apply();
    }

    @Override
    public void setRank(int rank) {
        prefs.edit().putInt("rank", rank).apply();
    }

    @Override
    public int getRank() {
        return prefs.getInt("rank",0);
    }

    /**
     * Copies name, email and score from another profile; rank is left as stored.
     */
    public void saveProfile(UserModel profile) {
        Log.d(TAG, "Persisting local user");
        setName(profile.getName(), null);
        setEmail(profile.getEmail());
        setScore(profile.getScore());
    }

    /**
     * Removes every key, rank included, so the getters return their defaults afterwards.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }
}

/*
 * Abstract user profile: name and score updates report through nullable callbacks, setScore writes
 * a score directly for subclasses and the package, and rank is a plain value.
 */
package unnamed;

import android.support.annotation.Nullable;

public abstract class UserModel {
    public abstract void setName(String name, @Nullable ResultCallback<String, String> callback);

    public abstract String getName();

    public abstract String getEmail();

    public abstract int getScore();

    public abstract void addScore(int score, @Nullable ResultCallback<Integer, Integer> callback);

    protected abstract void setScore(int scoring);

    public abstract void setRank(int rank);

    public abstract int getRank();
}

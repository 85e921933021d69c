/*
 * Wraps the private preferences file "dismissedTrackedNewsPrefs" behind the SharedPreferences
 * interface, passing every read and edit() straight to it. NewsAdapter writes the ids of swiped
 * news items here and checks contains() on each id when a new list arrives, so dismissed items
 * stay hidden across loads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public class DismissedNewsPrefs implements SharedPreferences {
    /**
     * The real preferences file that every read and edit() delegates to. The constructor opens it
     * in MODE_PRIVATE, so it is visible only to this app.
     */
    SharedPreferences prefs;

    public DismissedNewsPrefs(Context context) {
        prefs = context.getSharedPreferences("dismissedTrackedNewsPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Editor edit() {
        // Returns the wrapped file's own Editor, so anything written through it, such as a swiped
        // item's id, lands in the same file that contains() reads.
        return prefs.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

}

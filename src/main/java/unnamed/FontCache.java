/*
 * Loads typefaces from the assets path "fonts/<fontPath>" and keeps them in a static map, so each
 * path is loaded once per process. Lookups and loads happen inside one lock on the map, so two
 * threads cannot load the same path at the same time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class FontCache {
    private static final SimpleArrayMap<String, Typeface> typefaces = new SimpleArrayMap<>();

    public static Typeface getTypeface(Context context, String fontPath) {

        synchronized (typefaces) {
            Typeface typeface;

            if (!typefaces.containsKey(fontPath)) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontPath));
                    typefaces.put(fontPath, typeface);
                } catch (RuntimeException e) {
                    // A failed load returns null and caches nothing, so the next call for the same
                    // path tries the asset again.
                    return null;
                }
            } else {
                typeface = typefaces.get(fontPath);
            }

            return typeface;
        }
    }
}

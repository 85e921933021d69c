/*
 * Keeps a single process-wide list of adverts parsed from JSON and picks one at random for a
 * placement. loadAdverts must run first: it fills the list, flags adverts whose file already sits
 * in the app's private adverts directory as downloaded, and sets loaded. pickAdvert then weighs
 * only the downloaded adverts of the requested placement.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import es.lormevik.util.Advert;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class AdvertManager {

    public static final String TAG = AdvertManager.class.getSimpleName();
    private static AdvertManager instance = null;
    private boolean loaded = false;
    private ArrayList<Advert> adverts = new ArrayList<>();
    /**
     * Scratch list reused by every pickAdvert call, which clears it first; it holds one advert id
     * per unit of weight.
     */
    private ArrayList<Integer> weightedIds = new ArrayList<>();

    private AdvertManager() {

    }

    public static AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    public ArrayList<Advert> getAdverts() {
        return adverts;
    }

    /**
     * If parsing throws JsonSyntaxException the assignment never happens, so the previous list and
     * the loaded flag stay as they were.
     */
    public void loadAdverts(String jsonData, Context context) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

        Type listOfAdverts = new TypeToken<ArrayList<Advert>>() {
        }.getType();

        try {
            adverts = gson.fromJson(jsonData, listOfAdverts);
            // An empty file parses to null: it holds no adverts
            if (adverts == null) adverts = new ArrayList<>();
            loaded = true;
            File adsDir = context.getDir("adverts", Context.MODE_PRIVATE);

            // Mark ads whose file already exists as downloaded
            for (Advert ad : adverts) {
                File f = new File(adsDir, ad.getFileName());
                if (f.exists()) ad.downloaded = true;
            }

            Log.d(TAG, "Ads processed correctly");

        } catch (JsonSyntaxException je) {
            Log.w(TAG, "Error processing ads");
            je.printStackTrace();
        }


    }

    /**
     * Returns null until loadAdverts has succeeded, or when no downloaded advert matches the
     * placement. Example: A with weight 3 and B with weight 1 give ids [A,A,A,B], so A comes back
     * with chance 3/4; a weight of 0 or less adds no entry.
     */
    public Advert pickAdvert(int placement) {
        Advert recommendedAdvert = null;
        if (!loaded) {
            Log.d(TAG, "Null advert returned because file not processed yet");
        } else {
            weightedIds.clear();
            try {
                for (Advert advert : adverts) {
                    if (advert.placement == placement && advert.downloaded) {
                        for (int i = 0; i < advert.weight; i++)
                            weightedIds.add(advert.id);
                    }
                }
                Random random = new Random();
                if (weightedIds.size() > 0) {
                    int index = random.nextInt(weightedIds.size());
                    int recommendedId = weightedIds.get(index);
                    // Maps the drawn id back to an advert; when ids are duplicated, the first
                    // advert in the list wins.
                    for (Advert advert : adverts) {
                        if (advert.id == recommendedId) {
                            recommendedAdvert = advert;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recommendedAdvert != null) {
                Log.d(TAG, "Advert chosen id: " + recommendedAdvert.id);
            } else {
                Log.d(TAG, "No advert for now");
            }
        }
        return recommendedAdvert;
    }

}

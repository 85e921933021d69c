/*
 * Checks the ad update that runs when the app starts, and the weighted choice of an advert.
 * AdsDownloadTask runs either directly through runTask or through Main_activity starting. It
 * leaves the report as anuncios.json in the general dir, the adverts list and images in the
 * adverts dir, and a filled AdvertManager that pickAdvert draws from by placement. The active
 * network is switched through the connectivity shadow to test runs that reuse files stored
 * earlier. AdvertManager and AdsUpdateManager hold static instances, so resetSingletons clears
 * them in setUp and between runs that are meant as separate app starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;



import es.lormevik.activities.Main_activity;
import es.lormevik.util.Advert;

import example.storage.StorageServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads update at start (report, adverts list and images from the report server stand-in) and
 * the weighted choice of an advert.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Set by the task's listener. runTask clears it first, so a true value can only come from that
     * run.
     */
    private boolean completed;

    @Before
    public void setUp() throws Exception {
        StorageTestSupport.start();
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The two managers live as long as the process: each test is a fresh start of the app. */
    static void resetSingletons() throws Exception {
        // Sets each class's static field named instance to null by reflection, so the next
        // getInstance builds a new manager. If the field were renamed, getDeclaredField would
        // throw and every test would fail in setUp.
        for (Class<?> type : new Class<?>[] {AdvertManager.class, AdsUpdateManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Executes the task and idles. The assertion proves the listener ran, including in runs
     * without a connection.
     */
    private void runTask() {
        completed = false;
        new AdsDownloadTask(new CompletionListener() {
            @Override
            public void onComplete() {
                completed = true;
            }
        }, context).execute();
        StorageTestSupport.idle();
        assertTrue(completed);
    }

    private File adverts(String name) {
        return new File(context.getDir("adverts", Context.MODE_PRIVATE), name);
    }

    /**
     * Copies the bytes a URL serves into a file in 8192-byte chunks. The tests use it to plant,
     * before a run, the file a server would have provided.
     */
    private static void copy(String url, File file) throws Exception {
        InputStream in = new URL(url).openStream();
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
    }

    @Test
    public void startStoresTheAdsAndLoadsThem() throws Exception {
        Main_activity activity = Robolectric.buildActivity(Main_activity.class).setup().get();
        StorageTestSupport.idle();

        assertTrue(new File(activity.getDir("general", Context.MODE_PRIVATE), "anuncios.json").exists());
        assertTrue(adverts("anuncios.json").exists());
        for (int id = 1; id <= 3; id++) {
            assertTrue(adverts("anuncio_" + id + ".png").length() > 0);
        }
        assertEquals(3, AdvertManager.getInstance().getAdverts().size());
        for (Advert advert : AdvertManager.getInstance().getAdverts()) {
            assertTrue(advert.downloaded);
        }
        // SimpleDateFormat here uses the default time zone, so the expected milliseconds match
        // only a date the run parsed the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2017-05-02T09:30:00").getTime(),
                prefs.getLong("report_last_date", 0));
        assertEquals(20, prefs.getInt("app_last_version_code", 0));
        // The picked advert's file name follows the anuncio_<id>.png pattern checked above for the
        // downloaded images.
        Advert picked = AdvertManager.getInstance().pickAdvert(3);
        assertEquals(3, picked.id);
        assertEquals("anuncio_3.png", picked.getFileName());
    }

    @Test
    public void aNewDatabaseIsAnnouncedOnlyWhenTheStatusCrcDiffers() throws Exception {
        // With the database marked as downloaded and checked, the run compares the local file
        // against the one the server lists.
        prefs.edit().putBoolean("ddbb_downloaded_and_checked", true).commit();
        File database = new File(context.getFilesDir(), QuestionsDbHelper.DB_NAME);

        // The local file is the one the server lists: nothing to announce
        copy("https://storage.example/quizdb/imagenes_compr_01", database);
        runTask();
        assertFalse(prefs.getBoolean("announce_a_new_ddbb_is_available", false));

        // The server lists another file
        StorageServer.serveWrongStatusCrc(1);
        runTask();
        assertTrue(prefs.getBoolean("announce_a_new_ddbb_is_available", false));
        // The run also leaves the downloaded status as ddbb_status.txt in the files dir.
        assertTrue(new File(context.getFilesDir(), "ddbb_status.txt").exists());
    }

    @Test
    public void withoutConnectionTheAdvertsOfTheLastRunAreUsed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after it is cut by setting the active network to
        // null.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Nothing stored yet: no report, no adverts
        runTask();
        assertFalse(adverts("anuncios.json").exists());
        assertNull(AdvertManager.getInstance().pickAdvert(1));

        // Stored by a run with connection, then read back by the next start without one
        shadowOf(connectivity).setActiveNetworkInfo(online);
        runTask();
        // Deleting one image checks that a run without a connection does not fetch it again, while
        // its advert still loads from the stored list.
        assertTrue(adverts("anuncio_2.png").delete());
        resetSingletons();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runTask();
        assertEquals(3, AdvertManager.getInstance().getAdverts().size());
        assertFalse(adverts("anuncio_2.png").exists());
        // The choice is random, so twenty draws are made instead of one, and each must give advert
        // 1 now that anuncio_2.png is gone.
        for (int i = 0; i < 20; i++) {
            assertEquals(1, AdvertManager.getInstance().pickAdvert(1).id);
        }
    }

    @Test
    public void aReportWhoseAdListNeverArrivedIsTriedAgainAtTheNextStart() throws Exception {
        // A run stored the report, but its ad list could not be fetched: the task still ends
        copy("https://reports.example/restclients/informe/4/.json",
                new File(context.getDir("general", Context.MODE_PRIVATE), "anuncios.json"));
        // With the connection cut, the run has only the planted report. The ad list is never
        // fetched, no adverts file appears, and the report date stays at its unset 0.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runTask();
        assertFalse(adverts("anuncios.json").exists());
        assertEquals(0, prefs.getLong("report_last_date", 0));

        // The same report at the next start: its ad list is fetched now
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Clearing the singletons makes this run a fresh start that reads the same report again.
        resetSingletons();
        runTask();
        assertEquals(3, AdvertManager.getInstance().getAdverts().size());
        assertTrue(prefs.getLong("report_last_date", 0) > 0);
    }

    @Test
    public void pickAdvertChoosesByPlacementAndWeight() throws Exception {
        AdvertManager manager = AdvertManager.getInstance();
        // Before any load the manager holds no adverts, so it returns null.
        assertNull(manager.pickAdvert(1));

        // Placement 1 gets weights 3, 1 and 5, placement 2 gets one advert of weight 2, and
        // placement 3 gets none.
        String json = "[" + advert(11, 1, 3, "a.png") + "," + advert(12, 1, 1, "b.png") + ","
                + advert(13, 1, 5, "c.png") + "," + advert(14, 2, 2, "d.png") + "]";
        for (String name : new String[] {"a.png", "b.png", "d.png"}) {
            assertTrue(adverts(name).createNewFile());
        }
        // loadAdverts takes the list as JSON text with the server's field names, built here by
        // advert().
        manager.loadAdverts(json, context);

        // c.png is not on disk: its advert is never chosen
        Map<Integer, Integer> counts = new HashMap<>();
        // With c.png absent, only weights 3 and 1 compete, so advert 11 should win about 3/4 of
        // 4000 draws, near 3000. The bounds of 0.70 to 0.80 leave room for chance.
        for (int i = 0; i < 4000; i++) {
            int id = manager.pickAdvert(1).id;
            counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
        }
        assertEquals(2, counts.size());
        double share = counts.get(11) / 4000.0;
        assertTrue("share of weight 3 against 1: " + share, share > 0.70 && share < 0.80);
        // Placement 2 has a single advert, so it is picked. Placement 3 has none and gives null.
        assertEquals(14, manager.pickAdvert(2).id);
        assertNull(manager.pickAdvert(3));
    }

    /**
     * Builds one advert in the server's JSON: id, placement, weight, a fixed action and platform,
     * the active flag, a start date, and an image URL whose last segment is the file name looked
     * for in the adverts dir.
     */
    private static String advert(int id, int placement, int weight, String image) {
        return "{\"id\":" + id + ",\"emplazamiento\":" + placement + ",\"peso\":" + weight + ",\"accion\":4,"
                + "\"plataforma\":1,\"activo\":true,\"fechaInicio\":\"2017-01-01T00:00:00\","
                + "\"URL_imagen\":\"http://reports.example/anuncios/" + image + "\"}";
    }
}

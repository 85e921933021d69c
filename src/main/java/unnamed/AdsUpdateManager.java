/*
 * Parses the server's ad-settings JSON into one shared AdsConfig and compares it with what the
 * default shared preferences already hold. load must run first. It fills config, stores any
 * version codes that fall inside the allowed ranges, and sets reportUpdated when the server's
 * report date is later than the last one saved. Callers then read wasReportUpdated and, once the
 * report's ad list is downloaded, call saveReportDate so the next check compares against that
 * date. A JSON syntax error is only printed, and config, loaded and reportUpdated stay as they
 * were.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class AdsUpdateManager {
    private static AdsUpdateManager instance;

    private boolean loaded=false;
    private boolean reportUpdated=false;
    private AdsConfig config;

    private AdsUpdateManager() {
    }

    public static AdsUpdateManager getInstance(){
        if (instance==null){
            instance=new AdsUpdateManager();
        }
        return  instance;
    }

    public AdsConfig getConfig() {
        return config;
    }

    public void load(String JsonString, Context ctx){
        Log.d("ADS", "File to process: "+JsonString);
        GsonBuilder gsonBuilder=new GsonBuilder();
        // Dates must have exactly this shape, with no time zone or fractional seconds; a date in
        // any other form makes fromJson throw JsonSyntaxException.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Gson gson=gsonBuilder.create();
        try {
            config=gson.fromJson(JsonString,AdsConfig.class);

            saveVersions(ctx);
            checkReportDate(ctx);

            // Set only after both preference steps have finished with the new config.
            loaded=true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    private void saveVersions(Context ctx){

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(ctx);


        int newVersion=config.versionActual;
        int newObligatoryVersion=config.ultVersionObl;
        // The bounds are exclusive: versionActual must be 15 to 999 and ultVersionObl 1 to 999.
        // For example, a versionActual of 14 or 1000 leaves the stored key unchanged.
        SharedPreferences.Editor versionUpdater= prefs.edit();

        //Filtra versiones locas
        if (newVersion>14 && newVersion <1000)
            versionUpdater.putInt("app_last_version_code",newVersion);
        if (newObligatoryVersion>0 && newObligatoryVersion<1000)
            versionUpdater.putInt("app_last_mandatory_version_code",newObligatoryVersion);

        // commit writes synchronously, so the codes are stored before load goes on.
        versionUpdater.commit();
    }

    private void checkReportDate(Context ctx){

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(ctx);
        // With no report saved yet, the 1000 ms default makes any server date after the epoch's
        // first second count as new.
        Long lastLocalReport= prefs.getLong("report_last_date",1000L);
        Long lastServerReport=config.PubliFechaMod.getTime();

        // reportUpdated is only ever set to true and never cleared, so once true it stays true for
        // this instance.
        if (lastServerReport>lastLocalReport){
            reportUpdated=true;
        }

    }

    /**
     * Stores the report's date once its ad list is downloaded, so a report whose list never
     * arrived is still new on the next run.
     */
    public void saveReportDate(Context ctx){
        SharedPreferences.Editor versionUpdater= PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        versionUpdater.putLong("report_last_date",config.PubliFechaMod.getTime());
        versionUpdater.commit();
        Log.d("ADS", "Actualizado fecha último reporte");
    }
    public boolean wasReportUpdated(){
        return reportUpdated;
    }
}

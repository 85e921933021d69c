package es.lormevik;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.HashMap;

/**
 * Opens the local database at start and keeps one analytics tracker per {@link TrackerName}.
 */
public class MeAppApplication extends Application {

    public enum TrackerName {
        APP_TRACKER, // Tracker used by the current version of the app
        OLD_TRACKER  // Tracker kept for the events of the older versions
    }

    // The tracking ids are not part of the sources: placeholders
    private static final String APP_TRACKER_ID = "UA-00000000-1";
    private static final String OLD_TRACKER_ID = "UA-00000000-2";

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker(
                    trackerId == TrackerName.APP_TRACKER ? APP_TRACKER_ID : OLD_TRACKER_ID);
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }
}

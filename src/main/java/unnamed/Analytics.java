/*
 * Static helpers send Google Analytics events through trackers held by the application object, and
 * one maps a screen mode to a screen name. Every sender casts the application context to
 * MeAppApplication, so it works only inside that application.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;

import es.lormevik.MeAppApplication;

public class Analytics {

    /**
     * Sends a free-form event to OLD_TRACKER; sendAppTrackerEvent below differs only in using
     * APP_TRACKER.
     */
    public static void sendOldTrackerEvent(Context context, String category, String action, String label, int value){
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.OLD_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
    }

    public static void sendAppTrackerEvent(Context context, String category, String action, String label, int value){
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
    }

    /**
     * Records a database download decision under category DDBB with value 1. Example: optional
     * true and accepted false send action reject with the label optional download.
     */
    public static void trackDownload(Context context, boolean optional, boolean accepted) {
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.OLD_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("DDBB")
                        .setAction(accepted ? "download" : "reject")
                        .setLabel(optional ? "optional download" : "required download")
                        .setValue(1L)
                        .build());
    }
    /**
     * Uses the same category and labels as trackDownload, but always with action fail and value 1.
     */
    public static void trackDownloadFailure(Context context, boolean optional) {
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.OLD_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("DDBB")
                        .setAction("fail")
                        .setLabel(optional ? "optional download" : "required download")
                        .setValue(1L)
                        .build());
    }



    /**
     * Mode 1 gives Ranking; any other value, including 0, falls back to Main.
     */
    public static String getScreenName(int screenMode) {
        String screenName;
        switch (screenMode) {
            case 1: screenName = "Ranking"; break; // ranking mode
            default: screenName = "Main";
        }
        return screenName;
    }
}

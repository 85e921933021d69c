package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;

import es.lormevik.MeAppApplication;

/**
 * Sends events to trackers held by the application object; the context's application must be
 * MeAppApplication or the cast throws.
 */
public class Analytics {

    public static void sendOldTrackerEvent(Context context, String category, String action, String label, int value){
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.OLD_TRACKER)
                .a(new HitBuilders.EventBuilder()
                        .a(category)
                        .b(action)
                        .c(label)
                        .a(value)
                        .a());
    }

    public static void sendAppTrackerEvent(Context context, String category, String action, String label, int value){
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.APP_TRACKER)
                .a(new HitBuilders.EventBuilder()
                        .a(category)
                        .b(action)
                        .c(label)
                        .a(value)
                        .a());
    }

    /**
     * Logs one "DDBB" event: action "download" or "reject", label naming optional or required
     * download.
     */
    public static void trackDownload(Context context, boolean optional, boolean accepted) {
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.OLD_TRACKER)
                .a(new HitBuilders.EventBuilder()
                        .a("DDBB")
                        .b(accepted ? "download" : "reject")
                        .c(optional ? "optional download" : "required download")
                        .a(1L)
                        .a());
    }
    public static void trackDownloadFailure(Context context, boolean optional) {
        ((MeAppApplication) context.getApplicationContext()).getTracker(MeAppApplication.TrackerName.OLD_TRACKER)
                .a(new HitBuilders.EventBuilder()
                        .a("DDBB")
                        .b("fail")
                        .c(optional ? "optional download" : "required download")
                        .a(1L)
                        .a());
    }



    /**
     * Screen mode 1 maps to "Ranking", any other value to "Main".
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

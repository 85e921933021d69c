/*
 * Decides when to ask the user to rate the app and shows the rating dialog. rateIfReady runs once
 * per launch. It counts launches and stores the first launch time in the "apprater" preferences,
 * then shows the dialog once there have been at least 10 launches and 15 days have passed, unless
 * the user has opted out. Each dialog button writes back through the same editor. Rating sets the
 * opt-out flag and opens the store page. "Later" resets the count to 0, and declining sets it to
 * -30, so 40 more launches are needed before the next prompt.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class AppRater {

    public static void rateIfReady(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false))
            return;
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the first run saves the
        // current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Saved before the check, so this launch counts even when the dialog is shown.
        editor.apply();

        // Needs both at least 10 launches and 15 days since the first launch.
        if (launch_count >= 10 && System.currentTimeMillis() >= date_firstLaunch + 15 * DateUtils.DAY_IN_MILLIS) {
            // The dialog shows on every qualifying launch until a button resets the count or sets
            // the opt-out flag. For example, 12 launches by day 10 still wait until day 15.
            showRatingDialog(context,editor);
        }
    }

    /**
     * editor may be null. The buttons still work then, but nothing is saved, so the dialog can
     * return on the next qualifying launch.
     */
    public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor) {

        new MaterialDialog.Builder(context)
                .title("¿Qué te parece FirMeApp?")
                .content("Aunque no lo aparente, FirMeApp tiene mucho trabajo por detrás :PPP\n\nTus comentarios y estrellas nos ayudan a hacer una mejor app, que pueda serte útil y te ayude a preparar el FIR\n\n¡Gracias por tu ayuda!  :D ")
                .positiveText("¡Ahí van mis estrellas!")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        // open Google Play
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.firmeapp")));
                    }
                })
                .neutralText("Dejame usarla un poco más")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (editor != null) {
                            editor.putLong("launch_count", 0);
                            editor.commit();
                        }
                    }
                })
                .negativeText("No, gracias")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (editor != null) {
                            // Starting from -30, the counter climbs back to 10 only after 40 more
                            // launches.
                            editor.putLong("launch_count",-30);
                            editor.commit();
                        }
                    }
                })
                .show();
    }
}

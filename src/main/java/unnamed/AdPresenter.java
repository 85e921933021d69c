package unnamed;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;

import es.lormevik.util.Advert;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Presenter for a single advert shown in the interstitial view. It registers itself with the view on
 * construction, so the view holds a reference to it from then on.
 */
public class AdPresenter implements ExamContracts.ExamsPresenter {

    public static final String TAG = AdPresenter.class.getSimpleName();

    private final ExamContracts.ExamsView view;
    private final SharedPreferences prefs;

    private boolean premium;
    private int position;
    private Advert advert;
    private Drawable image;

    public AdPresenter (ExamContracts.ExamsView view, SharedPreferences prefs,
            boolean premium, int position, Advert advert, Drawable image) {
        this.view = view;
        this.prefs = prefs;
        this.premium = premium;
        this.position = position;
        this.advert = advert;
        this.image = image;
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
        // The checks run in this order, so a null image wins over a null advert. If the image is
        // present but the advert is null, the later checks would dereference null, so this order
        // must stay. When none of the branches match, nothing happens.
        if (image == null) {
            Log.d(TAG, "Advert closed because there was no image");
            view.close();
        } else if (advert == null) {
            Log.d(TAG, "Advert closed because it was null");
            view.close();
        } else if (!premium && advert.placement == 1) {
            Log.d(TAG, "AD Closed because premium");
            view.close();
        } else if (advert.platform == 2) {
            Log.d(TAG, "AD Closed because it was not for Android");
            view.close();
        } else if (prefs.getBoolean("Dont_show_ad_" + String.valueOf(advert.id), false)) {
            Log.d(TAG, "AD Closed because the user asked not to show it anymore");
            view.close();
        }
    }

    @Override
    public void onViewReady() {
        view.setAdvertClickable(false);
        view.setCloseVisible(false);
        // The two timers run in parallel and are counted from this call. With placement 3 the advert
        // becomes clickable after 1200 ms and the close button shows after 2000 ms. With any other
        // placement that happens after 800 ms and 4000 ms.
        scheduleCloseButton();
        scheduleAdvertClickable();
        view.setAdvertImage(image);
    }

    @Override
    public void onAdvertClicked() {
        // Actions 1, 2, 3, 6 and 101 to 104 do nothing here. An action not listed closes the
        // advert. Every path, including the default one, still ends with trackAdvertClick.
        switch (advert.action) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 101:
            case 102:
            case 103:
            case 104:
                break;
            case 4:
                openGotoUrl();
                break;
            case 5:
                // trim() throws when gotoUrl is null, so action 5 needs a non-null gotoUrl. A
                // blank gotoUrl skips opening it but still asks whether to show the advert again.
                if (advert.gotoUrl.trim().length() != 0) {
                    openGotoUrl();
                }
                view.askShowAgain();
                break;
            default:
                view.close();
                break;
        }
        view.trackAdvertClick(advert.getFileName());
    }

    private void openGotoUrl() {
        try {
            Uri uri = Uri.parse(advert.gotoUrl);
            // The new URL is built only to validate the string. A string that java.net.URL rejects
            // closes the advert and never reaches openUri.
            new URL(uri.toString());
            view.openUri(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            view.close();
        }
    }

    @Override
    public void onCloseClicked() {
        if (advert.action == 5) {
            view.askShowAgain();
        } else {
            view.close();
        }
    }

    @Override
    public void onDontShowAgain() {
        SharedPreferences.Editor editor = prefs.edit();
        // The key is built per advert id, so dismissing one advert leaves the others unaffected.
        // apply() writes asynchronously.
        editor.putBoolean("Dont_show_ad_" + String.valueOf(advert.id), true);
        editor.apply();
    }

    private void scheduleCloseButton() {
        int delayMillis;
        if (advert.placement == 3) {
            delayMillis = 2000;
        } else {
            delayMillis = 4000;
        }
        // The interval equals the total time, so onTick does no useful work and only onFinish
        // matters. The timer is not kept, so it cannot be cancelled and fires even after the view
        // is gone.
        new CountDownTimer(delayMillis, delayMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view.setCloseVisible(true);
            }
        }.start();
    }

    private void scheduleAdvertClickable() {
        int delayMillis;
        if (advert.placement == 3) {
            delayMillis = 1200;
        } else {
            delayMillis = 800;
        }
        new CountDownTimer(delayMillis, delayMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view.setAdvertClickable(true);
            }
        }.start();
    }

}

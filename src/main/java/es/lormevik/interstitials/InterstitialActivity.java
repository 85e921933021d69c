package es.lormevik.interstitials;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.firmeapp.R;

import es.lormevik.activities.BaseActivity;
import es.lormevik.util.Advert;

import java.io.File;
import java.io.FileInputStream;

import unnamed.AdPresenter;
import unnamed.Analytics;

public class InterstitialActivity extends BaseActivity {

    // TAG
    private static final String TAG = InterstitialActivity.class.getSimpleName();

    @Override
    public boolean usesActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // only added the first time.
        InterstitialFragment fragment = (InterstitialFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = InterstitialFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, null).commit();
        }

        // Get intent
        Bundle extras = getIntent().getExtras();
        // Read calling activity from the intent
        int startingPoint = getIntent().getIntExtra("calling-activity",0);

        // A missing "Advert" extra makes this and the filename reads below throw.
        final Advert advert = extras.getParcelable("Advert");
        // Get preferences object
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Drawable ad = null;

        // Any failure to open or decode the image leaves ad null, and the presenter receives the
        // null drawable.
        try {
            // Point to the directory where adverts are stored
            File advertsDir = getDir("adverts", Context.MODE_PRIVATE);
            // Point to the file we want to show
            File advertImage = new File(advertsDir, advert.getFileName());

            TypedValue value = new TypedValue();
            value.density = TypedValue.DENSITY_DEFAULT;

            FileInputStream stream = new FileInputStream(advertImage);

            // Create a drawable from the stream
            ad = Drawable.createFromResourceStream(getResources(), value, stream, "");
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Send analytics events for this ad, once: a recreated activity shows the same view
        if (savedInstanceState == null) {
            Analytics.sendOldTrackerEvent(InterstitialActivity.this, "Anuncio",
                    "ver", String.valueOf(advert.getFileName()), 1);

            Analytics.sendAppTrackerEvent(InterstitialActivity.this, "Ad", "Ad_showed", String.valueOf(advert.getFileName()), 1);
        }

        boolean showAd = preferences.getBoolean(getString(R.string.show_ads_preference_key), true);

        // Instantiate ad presenter
        new AdPresenter(fragment, preferences, showAd, startingPoint, advert, ad);
    }

    /**
     * Back is swallowed so the interstitial can only be left through its own close paths.
     */
    @Override
    public void onBackPressed() {
        // Do nothing when the user presses the back button
    }
}

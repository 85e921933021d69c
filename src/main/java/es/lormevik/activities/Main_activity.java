package es.lormevik.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.firmeapp.R;

import unnamed.AdsDownloadTask;
import unnamed.AppRater;
import unnamed.AppUtils;
import unnamed.CompletionListener;
import unnamed.FavoritesFragment;
import unnamed.HistoryFragment;
import unnamed.MainFragment;
import unnamed.SettingsFragment;
import unnamed.UpdateTask;

/**
 * Launcher: shows the home screen, runs the startup update and then the ads update, and reaches
 * the other screens through its menu.
 */
public class Main_activity extends BaseActivity {

    static final String TAG = Main_activity.class.getSimpleName();

    // Shared by the tasks that block the screen while they work
    public static ProgressDialog progressDialog;
    public static boolean dataCopyFailed = false;
    public static int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainFragment(), MainFragment.CLASS_NAME).commit();
            new UpdateTask(this, getApplicationContext()).execute();
            AppRater.rateIfReady(this);
        }
        AppUtils.storeStatusBarHeight(this, this);

        // The settings screen is a framework fragment laid over the home screen
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) showSupportFragments(true);
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(R.string.main_fragment_title);
                }
            }
        });

        showPushDialog(getIntent().getExtras());
    }

    /**
     * Called by UpdateTask once the startup update is over: the adverts are updated next.
     */
    public void onUpdateFinished() {
        new AdsDownloadTask(new CompletionListener() {
            @Override
            public void onComplete() {
                Log.d(TAG, "Adverts updated");
            }
        }, getApplicationContext()).execute();
    }

    // A push notification with action 1 opens this screen with a dialog to show
    private void showPushDialog(Bundle extras) {
        if (extras == null || extras.getString("dialog_title") == null) return;
        new AlertDialog.Builder(this)
                .setTitle(extras.getString("dialog_title"))
                .setMessage(extras.getString("dialog_text"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_history:
                showScreen(new HistoryFragment());
                return true;
            case R.id.action_favorites:
                showScreen(new FavoritesFragment());
                return true;
            case R.id.action_settings:
                closeScreens();
                showSupportFragments(false);
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new SettingsFragment())
                        .addToBackStack(null).commit();
                return true;
            case R.id.action_premium:
                startActivity(new android.content.Intent(this, PremiumActivity.class));
                return true;
            case R.id.action_share:
                startActivity(AppUtils.createShareIntent());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The settings screen is on the framework fragments' back stack, which comes first
        if (getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
        else super.onBackPressed();
    }

    // Shows a screen in place of the home screen, which is kept; back returns to it
    private void showScreen(Fragment fragment) {
        closeScreens();
        getSupportFragmentManager().beginTransaction()
                .hide(getSupportFragmentManager().findFragmentByTag(MainFragment.CLASS_NAME))
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    private void closeScreens() {
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void showSupportFragments(boolean show) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment == null) continue;
                if (show) transaction.show(fragment);
                else transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        getSupportActionBar().setTitle(show ? R.string.main_fragment_title : R.string.settings_title);
    }
}

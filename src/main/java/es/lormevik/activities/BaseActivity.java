package es.lormevik.activities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.firmeapp.R;

/**
 * Base of every screen: when the screen uses an action bar, the layout's toolbar
 * ({@code R.id.toolbar}) becomes the support action bar, with the up button when
 * {@link #hasBackNavigation()} says so.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (usesActionBar()) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(hasBackNavigation());
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean usesActionBar() {
        return true;
    }

    protected boolean hasBackNavigation() {
        return false;
    }

    // The up button goes back
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

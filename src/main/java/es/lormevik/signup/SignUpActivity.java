/*
 * Hosts the sign-up screen. It inflates the activity layout and makes sure a SignUpFragment sits
 * in the fragment container. It then builds a RegistrationPresenter around that fragment, with the
 * shared AuthManager and the integer "Destiny" extra from the launching intent.
 */
package es.lormevik.signup;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.firmeapp.R;

import es.lormevik.activities.BaseActivity;

import unnamed.AuthManager;
import unnamed.RegistrationPresenter;

public class SignUpActivity extends BaseActivity {

    static final String TAG = SignUpActivity.class.getSimpleName();

    @Override
    protected boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // After a recreation the fragment manager restores the earlier fragment, so it is looked
        // up first and only created and added when absent; a new presenter is still built on every
        // onCreate.
        SignUpFragment registrationFragment = (SignUpFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (registrationFragment == null) {
            registrationFragment = SignUpFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, registrationFragment, null)
                    .commit();
        }

        // Stays 0 when the intent has no extras at all, and Bundle.getInt also yields 0 when the
        // "Destiny" key is missing.
        int destiny = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) destiny = extras.getInt("Destiny");
        new RegistrationPresenter(registrationFragment, AuthManager.getInstance(this), destiny);
    }
}

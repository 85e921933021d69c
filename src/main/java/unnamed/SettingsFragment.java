/*
 * Builds the settings screen from an XML preference resource and attaches behaviour to several
 * entries once the activity exists. Premium-only switches are forced to their free value for
 * non-premium users. A click by such a user reverts the switch and shows an upsell dialog whose
 * text and analytics key come from two parallel arrays indexed by feature. Other entries reset
 * tutorials, log the account out and restore hidden news, each with a toast, and two of them also
 * log an analytics event. onResume keeps the account entry's summary in step with the login state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.firmeapp.R;
import com.wooplr.spotlight.prefs.PreferencesManager;

import es.lormevik.activities.PremiumActivity;

/*
 * Class that handles preferences
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * Base context of the host activity, set in onActivityCreated and used for toasts, analytics
     * and premium checks.
     */
    private Context context;

    /*LIFECYCLE*/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        context = getActivity().getBaseContext();

        // The white background and clickable root keep the screen opaque and stop touches from
        // reaching views behind it.
        getView().setBackgroundColor(Color.WHITE);
        getView().setClickable(true);

        //Change version number
        Preference myPref = findPreference(getString(R.string.preferences_app_version));
        myPref.setSummary("v3.3.3");

        //Show tutorial button
        myPref = findPreference(getString(R.string.preference_show_tutorial));
        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                PreferencesManager preferencesManager = new PreferencesManager(getActivity());

                // Clears the tutorial library's saved state, so its tutorials are shown again.
                preferencesManager.resetAll();

                Analytics.sendAppTrackerEvent(context, "Settings", "Enable", "Tutorial", 1);

                Toast.makeText(getActivity(), "Los tutoriales se mostrarán una vez más", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.show_ads_preference_key));

        // Non-premium users see the ads switch on, whatever value was saved.
        if (!PremiumHandler.loadPremium(context))
            switchPreference.setChecked(true);

        // Preference.performClick toggles the switch before calling this listener, so isChecked is
        // the new value. Premium users keep that value and it is logged; others get the switch set
        // back to on and see the upsell for feature 0.
        switchPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (PremiumHandler.loadPremium(context))
                    Analytics.sendAppTrackerEvent(context, "Settings", ((SwitchPreference)preference).isChecked() ? "Enable" : "Disable", "Ads", 1);
                else
                {
                    showPremiumDialog(0);

                    ((SwitchPreference)preference).setChecked(true);
                }

                return true;
            }
        });

        switchPreference = (SwitchPreference) findPreference(getString(R.string.show_always_commented_answer_preference_key));

        PreferenceCategory premiumCategory = (PreferenceCategory) findPreference(getString(R.string.premium_category));

        // Removed from the premium category, so this switch is not displayed on the screen.
        premiumCategory.removePreference(switchPreference);

        // Non-premium users get this one off, the opposite forced value from the ads switch.
        if (!PremiumHandler.loadPremium(context))
            switchPreference.setChecked(false);

        switchPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (PremiumHandler.loadPremium(context))
                    Analytics.sendAppTrackerEvent(context, "Settings", ((SwitchPreference)preference).isChecked() ? "Enable" : "Disable", "Show_always_commented_answer", 1);
                else
                {
                    // Same revert pattern as the ads switch, but with feature index 1 and off as
                    // the free value.
                    showPremiumDialog(1);
                    ((SwitchPreference) preference).setChecked(false);
                }

                return true;
            }
        });

        //Preference key to show the user logged in and that user's email
        myPref = findPreference(getString(R.string.preference_logout));

        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Final copy so the logout callback can update this entry's summary.
                final Preference logoutPreference = preference;
                AccountManager authManager = AuthManager.getInstance(getActivity());

                // Logout is only attempted when a session exists; otherwise a toast tells the user
                // to log in through the ranking.
                if (authManager.isLoggedIn())
                {
                    authManager.logout(new ResultCallback<String, String>()
                    {
                        @Override
                        public void onError(String error)
                        {
                            onLogoutError(error);
                        }

                        @Override
                        public void onSuccess(String result)
                        {
                            onLogoutSuccess(result);
                        }

                        public void onLogoutSuccess(String username)
                        {
                            Toast.makeText(context, "Ya no estás logueado/a", Toast.LENGTH_LONG).show();

                            logoutPreference.setSummary("No hay ninguna cuenta registrada ahora mismo");
                        }

                        public void onLogoutError(String details)
                        {
                            Toast.makeText(context, "No se pudo desloguear. Motivo: " + details, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else
                {
                    Toast.makeText(context, "Logueate accediendo al ranking", Toast.LENGTH_LONG).show();
                }

                return true;
            }
        });

        Preference dismissPref = findPreference(getString(R.string.preference_show_dismissed_news));

        dismissPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Clear the preferences
                DismissedNewsPrefs dismissed = new DismissedNewsPrefs(context);

                // Removes every stored dismissal; apply writes in the background, so news items
                // hidden earlier can show again.
                dismissed.edit().clear().apply();

                Analytics.sendAppTrackerEvent(context, "News", "Reseted preferences", "", 1);
                Toast.makeText(getActivity(), "Ya puedes ver las noticias que habías ocultado", Toast.LENGTH_SHORT).show();

                return true;
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();

        Preference myPref = findPreference(getString(R.string.preference_logout));
        getPreferenceScreen();

        AccountManager authManager = AuthManager.getInstance(getActivity());

        // Checked again on every resume, so the summary reflects logins or logouts made elsewhere
        // while this screen was away.
        if (authManager.isLoggedIn())
        {
            UserModel user = authManager.getProfile();

            myPref.setSummary("Sesión iniciada con " + user.getEmail());
        }
        else
        {
            myPref.setSummary("No hay ninguna cuenta registrada ahora mismo");
        }
    }

    private void showPremiumDialog(int featureIndex)
    {
        // Final copy so the positive-button callback can read the feature index.
        final int f = featureIndex;

        // featureIndex indexes both FEATURE_KEYS and FEATURE_MESSAGES, which each hold two entries
        // in the same order, so it must be 0 (ads) or 1 (commented answer). For example, 1 logs
        // Show_comment_feature and shows the comments message.
        Analytics.sendAppTrackerEvent(context, "Premium", "Showed_info", FEATURE_KEYS[featureIndex], 1);

        MaterialDialog dialog =
                new MaterialDialog.Builder(getActivity())
                        .theme(Theme.LIGHT)
                        .customView(R.layout.dialog_4_premium, false)
                        .negativeText("Ahora no")
                        .positiveText("Quiero saber más")
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        Intent intent = new Intent(getActivity(), PremiumActivity.class);

                        startActivity(intent);
                        Analytics.sendAppTrackerEvent(context, "Premium", "Tell_me_more", FEATURE_KEYS[f], 1);
                    }
                })
                        .build();

        //Set text according to the clicked preference
        View dialogLayout = dialog.getCustomView();
        // The message is set on the custom view after build and before show, so the dialog appears
        // already holding the feature's text.
        TextView dialogTextView = (TextView)dialogLayout.findViewById(R.id.dialog_txtVw_message);

        dialogTextView.setText(getString(FEATURE_MESSAGES[featureIndex]));

        dialog.show();
    }

    // Preference keys
    private static final String[] FEATURE_KEYS = {
        "Ads_feature",
        "Show_comment_feature"
    };

    // Dialog messages for each feature
    private static final int[] FEATURE_MESSAGES = {
        R.string.premium_dialog_message_for_no_ads_feature,
        R.string.premium_dialog_message_for_comments_feature
    };
}

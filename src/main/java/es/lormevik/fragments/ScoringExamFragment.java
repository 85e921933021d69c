package es.lormevik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firmeapp.R;

import es.lormevik.activities.Question_activity;
import es.lormevik.interstitials.InterstitialActivity;
import es.lormevik.util.Advert;
import es.lormevik.util.ConfExam;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import unnamed.AdvertManager;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.Exam;
import unnamed.ExamRepository;
import unnamed.ShowcaseHelper;
import unnamed.StatsRecorder;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Display summary of the results of a performed exam.
 */
public class ScoringExamFragment extends BaseFragment {

    // TAG
    private static final String TAG = ScoringExamFragment.class.getSimpleName();

    @Bind(R.id.scoring_txtVw_rights_value)
    TextView rightsTxtVw;
    @Bind(R.id.scoring_txtVw_wrongs_value) TextView wrongsTxtVw;
    @Bind(R.id.scoring_txtVw_blank_value) TextView blanksTxtVw;
    @Bind(R.id.scoring_txtVw_nets_value) TextView netsTxtVw;
    @Bind(R.id.scoring_txtVw_duration_value) TextView durationTxtVw;
    @Bind(R.id.scoring_txtVw_net_equiv_value) TextView netEquivTxtVw;
    @Bind(R.id.scoring_txtVw_questions_per_hour_value) TextView questionsHourTxtVw;
    @Bind(R.id.scoring_txtVw_time_per_question_value) TextView timeQuestionTxtVw;
    @Bind(R.id.fragment_scoring_button_review_exam) LinearLayout bReviewExam;

    // Our exam configuration
    private ConfExam exam;
    // Statistics for exam
    private Exam stats;
    // Computed rates for exam performance
    private float secondsPerQuestion;
    private int questionsPerHour;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_scoring_exam;
    }

    @Override
    protected int getTitleRes() {
        return R.string.scoring_title;
    }

    /**
     * Static method to create a new fragment instance.
     *
     * @param passedExam: The exam whose statistics should be shown.
     * @param startingPoint: Int denoting the activity making the request to show this page.
     *                     This params indirectly triggers logic to record the user's exam results.
     * @return new instance of the stats fragment.
     */
    public static ScoringExamFragment newInstance(ConfExam passedExam, int startingPoint) {
        // The "ConfExam" and "calling-activity" keys must match what onCreate and onViewCreated
        // read back; startingPoint 1001 records stats and may show an advert, 1002 only computes
        // rates, and any other value shows zero rates.
        ScoringExamFragment fragment = new ScoringExamFragment();

        // Provide the configuration as an argument to the fragment.
        Bundle args = new Bundle();
        args.putParcelable("ConfExam", passedExam);
        args.putInt("calling-activity", startingPoint);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            exam = getArguments().getParcelable("ConfExam");
        }

        // Tell android to call onCreateOptionsMenu()
        setHasOptionsMenu(true);

        // Show showcase
        ShowcaseHelper.showDelayed(getActivity(), 2, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Get exam from repository
        ExamRepository repository = new ExamRepository();
        // Requires onCreate to have read a non-null exam; without the "ConfExam" argument this
        // line throws, and a null result from findExam fails later when stats is read.
        stats = repository.findExam(exam.getId());

        // Get calling activity
        int startingPoint = getArguments().getInt("calling-activity", 0);

        // Only 1001 records results, once: a view restored after a recreation shows the same exam.
        switch (startingPoint) {
            case 1001:
                // Record user's statistics
                if (savedInstanceState == null) StatsRecorder.recordExamStats(getActivity(), exam);
                // Compute times used for scoreboard
                computeRates(stats);
                // Advert is only displayed in this case
                if (savedInstanceState == null) showAdvert();
                break;
            case 1002:
                computeRates(stats);
                break;
            default:
                break;
        }

        // Mode 4 is the review mode, so reviewing from a review is blocked by removing the button
        // rather than disabling it.
        if (stats.getMode() != 4) {
            bReviewExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start the review activity for the user to check his stuff.
                    startReview();
                }
            });
        } else {
            // In exam review mode, remove the review button.
            ViewGroup parent = (ViewGroup) bReviewExam.getParent();
            // The button is removed from its parent, so this check keeps a button already detached
            // from throwing.
            if (parent != null) {
                parent.removeView(bReviewExam);
            }
        }

        // Draw the stats
        showStats(stats);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated into the base activity's toolbar rather than the passed menu, so
        // each call adds the items again unless the toolbar is cleared elsewhere.
        Toolbar toolbar = getBaseActivity().getToolbar();
        toolbar.inflateMenu(R.menu.menu_toolbar_scoring_fragment);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_show_info:
                        showInfoDialog();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Displays scoring guide.
     */
    private void showInfoDialog() {
        new MaterialDialog.Builder(getActivity())
                .theme(Theme.LIGHT)
                .customView(R.layout.dialog_scoring_info, true)
                .positiveText("Aceptar")
                .show();
    }

    private void showStats(Exam stats) {
        // Up to two decimals with halves rounded up, e.g. 7.125 shows as "7.13" and 7.0 as "7".
        DecimalFormat statsFormatter = new DecimalFormat("#.##");
        statsFormatter.setRoundingMode(RoundingMode.HALF_UP);

        rightsTxtVw.setText(String.valueOf(stats.getRights()));
        wrongsTxtVw.setText(String.valueOf(stats.getWrongs()));
        blanksTxtVw.setText(String.valueOf(stats.getBlanks()));
        netsTxtVw.setText(statsFormatter.format(stats.getNets()));
        durationTxtVw.setText(AppUtils.formatDuration(stats.getElapsed()));
        netEquivTxtVw.setText(statsFormatter.format(stats.getGrade()));
        // Stays 0 when computeRates was not called for this starting point.
        questionsHourTxtVw.setText(String.valueOf(questionsPerHour));
        // The fractional part of the seconds is dropped before formatting.
        timeQuestionTxtVw.setText(AppUtils.formatDuration((int) secondsPerQuestion));
    }

    /**
     * With 1800 seconds and 40 questions this gives 45 s per question and 80 questions per hour; a
     * zero question count makes the integer division below throw.
     */
    private void computeRates(Exam stats) {
        int elapsedTime = stats.getElapsed();
        int questionCount = stats.getQuestionCount();
        // Compute time spent per question
        float timeSpentOnQuestion = ((float) elapsedTime/ questionCount);
        // Compute questions answered in an hour
        questionsPerHour = (int) (3600.0F / timeSpentOnQuestion);
        // Save our time per question value
        secondsPerQuestion = elapsedTime / questionCount;
    }

    private void startReview() {
        // Start activity to review exam
        Intent i = new Intent(getActivity(), Question_activity.class);
        i.putExtra("ConfExam", exam);
        // 1003 tells the review activity it was opened from this scoring page.
        i.putExtra("calling-activity", 1003);
        startActivity(i);

        // Send analytics event
        Analytics.sendAppTrackerEvent(getContext(), "Exam",
                "Review", exam.getAnalyticsLabel(), stats.getQuestionCount());
    }

    private void showAdvert() {
        // Pick an advert to present at this moment
        Advert advert = AdvertManager.getInstance().pickAdvert(1);
        // Ads are shown unless the preference was explicitly set to false.
        boolean showAd = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.show_ads_preference_key), true);

        if (advert == null) {
            Log.d(TAG, "Ad won't be shown because the advert was null");
        } else if (showAd == false) {
            Log.d(TAG, "Ad won't be shown because it was disabled in preferences");
        } else {
            // Start an activity to show the interstitial ad
            Intent intent = new Intent(getActivity(), InterstitialActivity.class);
            intent.putExtra("Advert", advert);
            // Add the calling activity identifier to the intent
            intent.putExtra("calling-activity", 1003);
            startActivity(intent);
        }
    }
}

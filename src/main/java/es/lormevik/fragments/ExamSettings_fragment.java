/*
 * Lets the user configure and start an exam through four length buttons, three mutually exclusive
 * mode switches (fast, failed questions, blank questions) and three start buttons for official,
 * by-subject and random exams. Every control writes into the shared confExam object, and the start
 * actions pass it on, either to a ChooseSubjectsFragment or, for the random exam, to
 * Question_activity after LoadExamTask has built and stored the exam. Non-premium users are
 * limited: the failed and blank switches and the random exam only show a promotion dialog, and
 * fast mode pins the length to the first button. The length index and the fast and failed flags
 * are saved on pause and restored on resume by clicking the saved button and setting the switches.
 */
package es.lormevik.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.firmeapp.R;

import es.lormevik.activities.Main_activity;
import es.lormevik.activities.PremiumActivity;
import es.lormevik.activities.Question_activity;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import java.util.Date;
import java.util.List;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.ChooseSubjectsFragment;
import unnamed.Exam;
import unnamed.ExamRepository;
import unnamed.PremiumHandler;
import unnamed.QuestionLoader;

public class ExamSettings_fragment extends BaseFragment {

    static final String TAG = ExamSettings_fragment.class.getSimpleName();
    public static final String className = ExamSettings_fragment.class.getSimpleName();
    /**
     * Position in lengthButtonIds of the last selected length, set by selectLength and saved as
     * "number_questions"; it is static, so every instance of this fragment shares it.
     */
    static int numberQuestionsIndex = 0;

    @Bind(R.id.button_fes_make_exam_official)
    LinearLayout bMakeOfficialExam;

    @Bind(R.id.button_fes_make_exam_subjects)
    LinearLayout bMakeSubjectsExam;

    @Bind(R.id.button_fes_make_exam_random)
    LinearLayout bMakeRandomExam;

    @Bind(R.id.switch_blankQuestionsExam)
    Switch switchBlankQuestionsExam;

    @Bind(R.id.switch_failedQuestionsExam)
    Switch switchFailedQuestionsExam;

    @Bind(R.id.switch_fastExam)
    Switch switchFastExam;

    /**
     * Created fresh in onViewCreated and changed by every control; the start actions hand this
     * same object on.
     */
    public ConfExam confExam;

    private Context context;
    private boolean premium = false;

    private boolean settingsLoaded = false;

    /**
     * The order matters: a button's position here is the index stored in preferences and restored
     * in onResume, and index 0 is the only button left visible in fast mode for non-premium users.
     */
    private static final int[] lengthButtonIds = {R.id.button_makeExam_numberQuestions_10,
                                                  R.id.button_makeExam_numberQuestions_25,
                                                  R.id.button_makeExam_numberQuestions_50,
                                                  R.id.button_makeExam_numberQuestions_225};

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_exam_settings;
    }

    @Override
    protected int getTitleRes() {
        return R.string.makeExam_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getActivity();

        // Read once each time the view is created, so a premium change made elsewhere is not seen
        // until the view is recreated.
        premium = PremiumHandler.loadPremium(context);

        ButterKnife.bind(this, rootView);

        confExam = new ConfExam();

        // All four length buttons share selectLength, which tells them apart by view id.
        for (int buttonId : lengthButtonIds) {
            Button lengthButton = ((Button) view.findViewById(buttonId));
            lengthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLength(v);
                }
            });
        }

        styleMakeExamButton(bMakeOfficialExam);
        bMakeOfficialExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOfficialExam();
            }
        });

        styleMakeExamButton(bMakeSubjectsExam);
        bMakeSubjectsExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubjectsExam();
            }
        });

        styleMakeExamButton(bMakeRandomExam);
        bMakeRandomExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRandomExam();
            }
        });

        switchFastExam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The fast, failed and blank modes exclude each other. Turning one on turns the
                // other two off, on screen and in confExam.
                confExam.setFastExam(isChecked);
                if (isChecked) {
                    //If fast=true, failed questions exam can't be true
                    switchFailedQuestionsExam.setChecked(false);
                    switchBlankQuestionsExam.setChecked(false);
                    confExam.setFailedQuestionsExam(false);
                    confExam.setBlankQuestionsExam(false); //If fast=true, blank questions exam can't be true
                }
                // For non-premium users, fast mode hides the 25, 50 and 225 buttons and clicks the
                // 10 button, which sets confExam's length to 10 and numberQuestionsIndex to 0;
                // turning fast off shows them again but still resets the selection to 10.
                if (!premium) {
                    for (int index = 1; index < lengthButtonIds.length; index++){
                        rootView.findViewById(lengthButtonIds[index]).setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                    }
                    // refresh buttons state (only the first one always remains visible)
                    rootView.findViewById(lengthButtonIds[0]).performClick();
                }
            }
        });
        // If failed questions is selected, official and subjects buttons are hidden
        switchFailedQuestionsExam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Non-premium users get the failed-questions promotion and the switch is turned
                // back off, so confExam never records this mode for them.
                if (!premium) {
                    showPremiumDialog(2);
                    buttonView.setChecked(false);
                } else {
                    confExam.setFailedQuestionsExam(isChecked);
                    // Unchecking the other switches fires their own listeners as well; confExam is
                    // also cleared directly, so it holds at most one mode.
                    if (isChecked) {
                        switchFastExam.setChecked(false);
                        switchBlankQuestionsExam.setChecked(false);
                        confExam.setFastExam(false);
                        confExam.setBlankQuestionsExam(false);

                        bMakeOfficialExam.setVisibility(View.GONE);
                        bMakeSubjectsExam.setVisibility(View.GONE);
                    } else {
                        bMakeOfficialExam.setVisibility(View.VISIBLE);
                        bMakeSubjectsExam.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // If blank is selected, official and subjects buttons are hidden
        switchBlankQuestionsExam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Works like the failed-questions switch, but shows the blank-questions promotion
                // (dialog 3).
                if (!premium) {
                    showPremiumDialog(3);
                    buttonView.setChecked(false);
                } else {
                    confExam.setBlankQuestionsExam(isChecked);
                    if (isChecked) {
                        switchFastExam.setChecked(false);
                        switchFailedQuestionsExam.setChecked(false);
                        confExam.setFastExam(false);
                        confExam.setFailedQuestionsExam(false);

                        bMakeOfficialExam.setVisibility(View.GONE);
                        bMakeSubjectsExam.setVisibility(View.GONE);
                    } else {
                        bMakeOfficialExam.setVisibility(View.VISIBLE);
                        bMakeSubjectsExam.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onPause () {
        super.onPause();

        // Only the length index and the fast and failed flags are stored here.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = settings.edit();
        e.putInt("number_questions", numberQuestionsIndex);
        e.putBoolean("fast_exam", confExam.isFastExam());
        e.putBoolean("failed_questions", confExam.isFailedQuestionsExam());
        // commit writes synchronously, so the values are stored before onPause returns.
        e.commit();
    }

    @Override
    public void onResume () {
        super.onResume();

        // Read shared preferences file
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored index picks which button to click, so it must stay within 0..3; the click
        // runs selectLength, which sets confExam's length. The default 0 selects the 10-question
        // button.
        Button b = (Button) getView().findViewById(lengthButtonIds[settings.getInt("number_questions", 0)]);
        b.performClick();
        // Load and apply advanced options state
        switchFastExam.setChecked(settings.getBoolean("fast_exam", false));
        // setChecked fires a listener only when the state changes, and restoring failed=true still
        // goes through the premium check in that listener.
        switchFailedQuestionsExam.setChecked(settings.getBoolean("failed_questions", false));
    }

    // Coloca el título y el icono de los 3 botones de empezar examen
    private void styleMakeExamButton(View view) {
        // These defaults are used when the id matches none of the three start buttons: colour 0,
        // no icon and an empty label.
        int color = 0;
        Drawable icon = null;
        String label = "";
        switch (view.getId()) {
            case R.id.button_fes_make_exam_subjects: {
                color = ContextCompat.getColor(context, R.color.makeExam_Blue);
                icon = ContextCompat.getDrawable(context, R.drawable.ic_hacerexamen_button_asignatura);
                label = getString(R.string.makeExam_subjects);
                break;
            }
            case R.id.button_fes_make_exam_official: {
                color = ContextCompat.getColor(context, R.color.marca_dark);
                icon = ContextCompat.getDrawable(context, R.drawable.ic_hacerexamen_button_app);
                label = getString(R.string.makeExam_official) + " FIR";
                break;
            }
            case R.id.button_fes_make_exam_random: {
                color = ContextCompat.getColor(context, R.color.makeExam_Red);
                icon = ContextCompat.getDrawable(context, R.drawable.ic_hacerexamen_button_random);
                label = getString(R.string.makeExam_random);
                break;
            }
        }
        tintBackground(view, color);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.imageView_icon_button_make_exam);
        TextView tv_label = (TextView) view.findViewById(R.id.button_makeExam_textView);
        tv_label.setText(label);
        iv_icon.setImageDrawable(icon);
    }

    /**
     * The view id sets both confExam's length and the saved index, so the 50 button gives length
     * 50 and index 2; an id outside the four only changes colours.
     */
    private void selectLength(View view) {
        // set the 4 buttons to deselected backgrounds & text colors, then highlight the selected one
        for (int buttonId : lengthButtonIds) {
            tintBackground(getView().findViewById(buttonId), ContextCompat.getColor(context, R.color.makeExam_lengthOff));
            ((Button) getView().findViewById(buttonId)).setTextColor(Color.BLACK);
        }
        tintBackground(view, ContextCompat.getColor(context, R.color.makeExam_lengthOn));
        ((Button) view).setTextColor(Color.WHITE);

        switch (view.getId()) {
            case R.id.button_makeExam_numberQuestions_10:
                confExam.setLength(10);
                numberQuestionsIndex = 0;
                break;

            case R.id.button_makeExam_numberQuestions_25:
                confExam.setLength(25);
                numberQuestionsIndex = 1;
                break;

            case R.id.button_makeExam_numberQuestions_50:
                confExam.setLength(50);
                numberQuestionsIndex = 2;
                break;

            case R.id.button_makeExam_numberQuestions_225:
                confExam.setLength(225);
                numberQuestionsIndex = 3;
                break;

            default:
                break;
        }
    }

    /**
     * Recolours the view's existing background drawable; only ShapeDrawable and GradientDrawable
     * backgrounds change, and any other kind is left as it is.
     */
    private void tintBackground(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        }
    }

    /**
     * Type 1 marks an official exam. The subjects are chosen and the exam started in
     * ChooseSubjectsFragment, which gets confExam through newInstance, and addToBackStack lets
     * Back return to these settings.
     */
    private void openOfficialExam() {
        confExam.setType(1);
        ChooseSubjectsFragment fragment = ChooseSubjectsFragment.newInstance(confExam);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Random exams are premium-only; anyone else sees the general promotion dialog instead.
     */
    private void startRandomExam() {
        if (!premium) {
            showPremiumDialog(1);
        } else {
            LoadExamTask loadExamTask = new LoadExamTask();
            loadExamTask.execute();
        }
    }

    /**
     * Type 3 marks a subjects exam. Unlike openOfficialExam, this passes confExam under the
     * "ConfExam" argument key rather than through newInstance.
     */
    private void openSubjectsExam() {
        confExam.setType(3);
        ChooseSubjectsFragment fragment = new ChooseSubjectsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ConfExam", confExam);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The button value picks the promotion layout: 2 for failed questions, 3 for blank questions,
     * and any other value the general one. Both analytics events carry the same "Random_feature"
     * label, whichever button it is.
     */
    private void showPremiumDialog(int button) {
        int promoDialog = R.layout.dialog_4_premium;
        switch (button) {
            case 2:
                promoDialog = R.layout.dialog_4_premium_failed_exam;
                break;
            case 3:
                promoDialog = R.layout.dialog_4_premium_blank_exam;
                break;
        }
        Analytics.sendAppTrackerEvent(context, "Premium", "Showed_info", "Random_feature", 1);
        new MaterialDialog.Builder(getActivity())
                .theme(Theme.LIGHT)
                .customView(promoDialog, false)
                .negativeText("Ahora no")
                .positiveText("Quiero saber más")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent premiumActivityIntent = new Intent(getActivity(), PremiumActivity.class);
                        startActivity(premiumActivityIntent);
                        Analytics.sendAppTrackerEvent(context, "Premium", "Tell_me_more", "Random_feature", 1);
                    }
                })
                .show();
    }

    /**
     * Builds and stores a random exam off the UI thread, showing a blocking spinner while it runs
     * and a toast if building fails. The Boolean result means that an error happened, not that the
     * task succeeded.
     */
    class LoadExamTask extends AsyncTask<Void, Void, Boolean> {

        private LoadExamTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // ProgressDialog while loading
            Main_activity.progressDialog = new ProgressDialog(getActivity());
            Main_activity.progressDialog.setMessage("Cargando examen...");
            Main_activity.progressDialog.setIndeterminate(false);
            Main_activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Main_activity.progressDialog.setCancelable(false);
            Main_activity.progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return runInBackground(params);
        }

        protected Boolean runInBackground(final Void... params) {

            // Any exception thrown by createExam, whether from loading or from saving, is caught
            // here and becomes true.
            boolean error = false;
            try {
                createExam();

            }catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            return error;
        }

        @Override
        protected void onPostExecute(Boolean error) {
            // dismiss the dialog once done
            showResult(error);
        }

        /**
         * Runs on the UI thread with the error flag; the dialog is dismissed on both paths, and
         * only true adds the toast.
         */
        protected void showResult(Boolean result) {
            super.onPostExecute(result);
            Main_activity.progressDialog.dismiss();
            if (result) {
                Toast.makeText(getActivity(),
                        "Lo sentimos, ha habido un error. Si persiste, desinstala y reinstala la aplicación de nuevo",
                        Toast.LENGTH_LONG).show();
            }
        }


        protected void createExam() {
            // Crea el ConfExam que necesita el loader de preguntas para cargar

            confExam.setType(2);
            List<Question> questions = QuestionLoader.loadExamQuestions(context, confExam);
            // confExam's length is replaced by the number of questions actually loaded, so 30
            // loaded for a 50-question request gives length 30, and the Exam is sized from that
            // count.
            confExam.setLength(questions.size());
            Exam exam = new Exam(new Date(), confExam.getLength());
            ExamRepository examRepository = new ExamRepository();
            // The mode comes from confExam's type, which is 2 here for a random exam.
            exam.setMode(confExam.getType());
            // Preguntas guardadas en tabla intermedia QuestionsExam
            examRepository.saveExamQuestions(exam, questions);

            // Launch and send confExam with examId to Question_activity
            confExam.setId(exam.getId());
            Intent questionActivityIntent = new Intent(getActivity(), Question_activity.class);
            questionActivityIntent.putExtra("ConfExam", confExam);
            questionActivityIntent.putExtra("calling-activity", 1011);
            // The hosting activity is finished right after Question_activity is launched, so Back
            // from the exam does not return to these settings.
            startActivity(questionActivityIntent);
            getActivity().finish();

            // Tracking
            Analytics.sendAppTrackerEvent(context, "Exam", "Start", confExam.getAnalyticsLabel(), confExam.getLength());
        }
    }

}

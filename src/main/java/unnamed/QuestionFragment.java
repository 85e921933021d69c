/*
 * Runs one exam session on screen: it loads the saved exam named by the ConfExam argument, loads
 * its questions, and shows the question at the session's current index with up to five answer
 * views. Answer taps, the reveal button and the navigation buttons all change shared state: the
 * current index, the chosen answer, the reveal tag on the button and the lock flag. Each answer
 * change is written back through ExamRepository. A Handler ticks once a second to draw the elapsed
 * time, which is saved on pause while the exam is unscored. onActivityCreated must finish before
 * onResume draws the first question, and finishExam scores the exam before opening the results
 * screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.firmeapp.R;
import com.squareup.picasso.Picasso;

import es.lormevik.activities.ExamImage_activity;
import es.lormevik.activities.Question_activity;
import es.lormevik.activities.ScoringExamActivity;
import es.lormevik.data.tools.SyncService;
import es.lormevik.interstitials.InterstitialActivity;
import es.lormevik.models.Question;
import es.lormevik.util.Advert;
import es.lormevik.util.ConfExam;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * Implements the bottom-sheet listener, so the share, favourite and report actions chosen in that
 * sheet come back to the methods near the end of this class.
 */
public class QuestionFragment extends BaseFragment implements QuestionBottomSheet.QuestionActionListener {

    public static final String TAG = QuestionFragment.class.getSimpleName();

    static final String LOG_TAG = QuestionFragment.class.getSimpleName();
    /**
     * Indexed by examSession.getCurrentQuestion(), so the list order must match the session's
     * question order.
     */
    public ArrayList<Question> questions;

    private Context context;
    private ConfExam confExam;

    private Exam examSession;

    /**
     * The value comes from the fragment arguments and defaults to 0. That default matches no case
     * in onActivityCreated, so every flag keeps its default: clicks are enabled, progress is shown
     * and the exam is saved on pause.
     */
    private int callingActivity;

    private TextView chronoText;
    private LinearLayout chronoLayout;
    
    private ImageView thumbView;
    
    /**
     * Set to now minus the saved elapsed time, so each tick's wall-clock difference resumes from
     * the stored seconds instead of zero.
     */
    private long startTime;
    /**
     * The list order defines the answer numbers: the view at index 0 is answer 1 and the view at
     * index 4 is answer 5. onAnswerClicked, updateAnswerColors and showQuestion all count through
     * this list.
     */
    private ArrayList<Integer> answerViewIds;
    private Button commentButton;

    /**
     * Forced to false in review mode. Otherwise it comes from a preference that defaults to true.
     */
    private boolean showFourAnswersPref = false;
    private boolean showNavButtons = true;
    private boolean enableAnswerClicks = true;
    /**
     * Reloaded from the stored ExamQuestion at the end of every showQuestion and set by
     * revealCorrectAnswer. While it is true, an answer tap only vibrates.
     */
    private boolean answerLocked = false;
    private boolean alwaysShowRight;
    private boolean alwaysShowComment;
    private boolean showProgress = true;
    /**
     * When true, onDestroy deletes the stored exam record.
     */
    private boolean saveOnDestroy = false;
    private boolean saveOnPause = true;
    private boolean reviewMode = false;

    private Handler timerHandler = new Handler();
    /**
     * Set to false once the exam is scored. The tick then draws the stored elapsed time and stops
     * posting itself.
     */
    private boolean timerRunning = true;
    /**
     * Written by every tick and read when the exam is saved in onPause or finishExam.
     */
    private int elapsedSeconds = 0;

    private ImageButton showAnswerButton;

    private TextView progressText;

    /**
     * adShown stops the interstitial from opening again when the same fifteenth question is
     * redrawn. favorite caches whether the current question is stored as a favourite.
     */
    private boolean noFifthAnswer = false, reviewAnswers = false, adShown = false, favorite = false;
    /**
     * Sent with each saved answer as the number of answers shown, 4 or 5.
     */
    private boolean fourAnswers;
    /**
     * Remembered so the next showQuestion can make the answer view hidden last time visible again.
     */
    private TextView hiddenAnswerView;
    private View hiddenAnswerSpacer;

    public Exam getExamSession() {
        return examSession;
    }

    // Updates the chronometer every second while the exam is running
    private Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Example: with startTime set 3725 seconds back, seconds is 3725, hours is 1, minutes
            // is 62 % 60 = 2 and seconds is 3725 % 60 = 5, so the display reads "01:02:05".
            long millis = System.currentTimeMillis() - startTime;
            // When the timer is stopped, the stored elapsed value is shown instead of wall-clock
            // time, so a scored exam shows a frozen time.
            int seconds = timerRunning ? (int) (millis / 1000) : examSession.getElapsed();
            elapsedSeconds = seconds;
            int minutes = seconds / 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            seconds = seconds % 60;

            // Hours and minutes get a leading zero below ten: 1 hour 12 minutes shows as "01:12",
            // 1 hour 2 minutes as "01:02".
            String hourString = (hours < 10 ? "0" + hours : hours) + (minutes < 10 ? ":0" : ":") + minutes;

            if (seconds < 10) chronoText.setText(hourString + ":0" + seconds);
            else chronoText.setText(hourString + ":" + seconds);

            // Rescheduling happens only while running, so after the timer stops the display is
            // drawn once more and then the ticking ends.
            if (timerRunning) {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, Android would not call onCreateOptionsMenu for this fragment and the
        // toolbar menu item would not appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_question;
    }

    @Override
    protected int getTitleRes() {
        return R.string.makeExam_title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_toolbar_question_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Opens the bottom sheet for the current question and passes the cached favourite
            // flag, so the sheet can show the right state. Its actions come back through
            // onShareQuestion, onMarkFavorite and onReportError.
            case R.id.action_show_more:
                new QuestionBottomSheet(context, this, questions.get(examSession.getCurrentQuestion())).show(favorite);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// The activity is kept as the context for dialogs, toasts, the vibrator and analytics
		// calls.
		context = getActivity();
		
        Bundle data = this.getArguments();
        // The ConfExam supplies the exam id used to load the session, the length used by goNext,
        // and the type and label used in reports and analytics.
        confExam = data.getParcelable("ConfExam");
        callingActivity = data.getInt("calling-activity", 0);

        // Reviewing modes do not allow choosing answers
        switch(callingActivity) {
            // This mode also sets reviewAnswers, which makes updateAnswerColors bold the chosen
            // answer and mark wrong choices. It also makes showQuestion auto-reveal when the
            // always-show-right preference is on.
            case 1003:
                enableAnswerClicks = false;
                reviewAnswers = true;
                break;

            // This mode hides the progress text and the chronometer. It does not save on pause,
            // and it deletes the exam when the fragment is destroyed.
            case 1006:
                enableAnswerClicks = false;
                reviewMode = true;
                showProgress = false;
                saveOnDestroy = true;
                break;

            // Same as the previous case except that the progress text stays visible.
            case 1007:
                enableAnswerClicks = false;
                reviewMode = true;
                saveOnDestroy = true;
                break;
        }
        
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The scroll area gets the screen height minus the stored status-bar height (default 25),
        // the action bar and the bottom bar. For example, 1920 − 25 − 112 − 96 = 1687 pixels. The
        // height is written into the view's existing layout params object.
        int screenHeight = display.getHeight();

        int actionBarSize = (int) getResources().getDimension(R.dimen.action_bar_height);
        int bottomBarHeight = (int) getResources().getDimension(R.dimen.header_height);

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int statusBarSize = sPrefs.getInt("pref_altura_status_bar", 25);

        int scrollHeight = screenHeight - statusBarSize - actionBarSize - bottomBarHeight;

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.wrap_pregunta_resp_scroll);
        ViewGroup.LayoutParams layoutparams = scrollView.getLayoutParams();
        layoutparams.height = scrollHeight;

        showAnswerButton = (ImageButton) rootView.findViewById(R.id.button_showCorrectAnswer);
        // The tag records whether the reveal is active. updateAnswerColors and revealCorrectAnswer
        // cast it to boolean, so it must be set before either of them runs.
        showAnswerButton.setTag(R.id.show_answer_clicked, new Boolean(false));

        thumbView = (ImageView) rootView.findViewById(R.id.imageQuestionThumb);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks stay disabled until onResume turns them back on after the image screen
                // closes, so a quick double tap cannot open the image twice.
                v.setClickable(false);
                openImage();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read once here. showQuestion uses it, together with reviewAnswers, to press the reveal
        // button automatically.
        alwaysShowRight = prefs.getBoolean(getString(R.string.preference_reviewing_always_show_right), false);

        ImageButton preguntaSigButton = (ImageButton) rootView.findViewById(R.id.button_preguntaSig);
        ImageButton preguntaAntButton = (ImageButton) rootView.findViewById(R.id.button_preguntaAnt);

        answerViewIds = new ArrayList<>();
        answerViewIds.add(R.id.textRespuesta1);
        answerViewIds.add(R.id.textRespuesta2);
        answerViewIds.add(R.id.textRespuesta3);
        answerViewIds.add(R.id.textRespuesta4);
        answerViewIds.add(R.id.textRespuesta5);

        if(showNavButtons) {
            preguntaSigButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goNext();
                }
            });

            preguntaAntButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goPrevious();
                }
            });
        }
        else {
            preguntaSigButton.setVisibility(View.INVISIBLE);
            preguntaAntButton.setVisibility(View.INVISIBLE);
        }

        // In review modes no listener is attached, so tapping an answer does nothing, not even
        // vibrate.
        if(enableAnswerClicks) {
            for(Integer answerViewId : answerViewIds) {
                TextView answerTextView = (TextView) rootView.findViewById(answerViewId);
                answerTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onAnswerClicked(v);
                    }
                });
            }
        }


        commentButton = (Button) rootView.findViewById(R.id.button_ShowCommentedAnswer);
        commentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showComment();
            }
        });

        showAnswerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onShowAnswerClicked();
            }
        });

        ExamRepository examRepository = new ExamRepository();

        try {
            // A scored exam is reopened for review from its first question, whatever index was
            // saved.
            examSession = examRepository.findExam(confExam.getId());

            if(examSession.isScored()) {
                examSession.setCurrentQuestion(0);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report("[QuestionFragment.java]: Exam is " + ((examSession == null) ? "null " : "not null") +
                    "\n" + "Calling activity is " + callingActivity + "\n" + "ConfExamenId is " + confExam.getId() + "\n"
                    + "lengthExam is " + confExam.getLength() + "\n" + "TypeExam is " + confExam.getType(), "warning");

            // If the exam cannot be loaded the host activity is closed, and the rest of setup,
            // which needs examSession, is skipped; nothing is saved or deleted.
            saveOnPause = false;
            saveOnDestroy = false;
            this.getActivity().finish();
            super.onActivityCreated(savedInstanceState);
            return;
        }

        // Restores the saved time so the chronometer continues from where the session left off.
        elapsedSeconds = examSession.getElapsed();


        // The list index matches the session's current-question index used everywhere else.
        questions = QuestionLoader.loadQuestionsForExam(context, examSession);
        showFourAnswersPref = reviewMode ? false : prefs.getBoolean(getString(R.string.preference_show_4_answers), true);

        chronoText = (TextView) rootView.findViewById(R.id.question_chrono_TxtVw);
        chronoLayout = (LinearLayout) rootView.findViewById(R.id.wrap_chrono);

        // Example: a saved time of 90 seconds puts startTime 90 000 ms in the past, so the first
        // tick draws "00:01:30".
        startTime = System.currentTimeMillis() - (elapsedSeconds * 1000);
        // Any pending tick is removed before a new one is posted, so two ticks are never queued at
        // once. The first draw comes after 100 ms.
        timerHandler.removeCallbacks(timerTick);
        timerHandler.postDelayed(timerTick, 100);
        
        boolean showTimer = prefs.getBoolean(getString(R.string.show_timer_preference_key), true);
        boolean hideChrono = !showTimer;
        hideChrono |= callingActivity == 1006;
        // The chronometer is hidden when the timer preference is off or in either of the two
        // review modes that delete the exam on destroy.
        if(hideChrono | callingActivity == 1007) chronoLayout.setVisibility(View.INVISIBLE);
        
        progressText = (TextView) rootView.findViewById(R.id.question_progress_TxtVw);
        // Reviewing needs one of two calling codes and a scored exam. In that case, and in the two
        // delete-on-destroy modes, nothing is saved on pause. After this the host activity is told
        // that the fragment is ready.
        boolean reviewing = callingActivity == 1002 | callingActivity == 1003;
        reviewing &= examSession.isScored();

        if(this.callingActivity == 1007 | this.callingActivity == 1006 | reviewing) saveOnPause = false;
        ((Question_activity) getActivity()).onFragmentReady();

        // The superclass call comes last, after every view and field it may rely on has been set.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the runnable no longer posts itself or updates the chronometer after
        // the fragment is destroyed.
        timerHandler.removeCallbacks(timerTick);
        // The flag is set only by the two delete-on-destroy modes and cleared when loading fails,
        // so in those modes the temporary exam record is removed here.
        if(saveOnDestroy) {
            (new ExamRepository()).deleteExam(examSession.getId());
        }
    }
    

    @Override
    public void onResume() {
        super.onResume();
        
        // An exam that could not be loaded has nothing to show while its screen closes
        if (examSession == null) return;

        ImageView imgVw = (ImageView) rootView.findViewById(R.id.imageQuestionThumb);
        // Turns thumbnail clicks back on. They were turned off when the image screen was opened.
        imgVw.setClickable(true);
        // Recomputed on each resume, so the tick already posted keeps running only for an unscored
        // exam.
        timerRunning = !examSession.isScored();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The font size is stored as a string preference, default "14", and is applied to all five
        // answers and the question text.
        Float fontSize = Float.valueOf(prefs.getString(getString(R.string.preference_font_size), "14"));

        for(Integer viewId : answerViewIds) {
            TextView answerView = (TextView) rootView.findViewById(viewId);
            answerView.setTextSize(fontSize);
        }

        TextView txtQuestion = (TextView) rootView.findViewById(R.id.txtVw_question);
        txtQuestion.setTextSize(fontSize);

        alwaysShowComment = prefs.getBoolean(getString(R.string.show_always_commented_answer_preference_key), false);

        // An exam with no questions shows a toast and closes its screen. saveOnPause is cleared so
        // the empty session is not written back.
        if(questions.size() == 0) {
            Toast.makeText(getActivity(), "Lo sentimos, no se puede acceder a este examen porque su tamaño es de 0 preguntas."
                    + "\n\nSi aparece en el listado puedes borrarlo", Toast.LENGTH_LONG).show();

            saveOnPause = false;
            getActivity().finish();
        }

        else {
            this.showQuestion(questions.get(examSession.getCurrentQuestion()));
        }
    }

    @Override public void onPause() {
        super.onPause();
        long time = System.currentTimeMillis();

        // Only an unscored exam is saved, with the latest elapsed time from the tick. The log line
        // after this reports how long the save took in milliseconds.
        if(saveOnPause && !examSession.isScored()) {
            examSession.setElapsed(elapsedSeconds);
            examSession.save();

            Toast.makeText(this.getActivity(), "Examen guardado", Toast.LENGTH_SHORT).show();
        }

        Log.d("BBDD", "Time saving exam: " + String.valueOf(System.currentTimeMillis() - time));
    }

    public void onAnswerClicked(View view) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // A locked answer cannot change, so the tap only gives a 50 ms buzz.
        if(answerLocked) {
            vibrator.vibrate(50);
        }
        else if(!examSession.isScored()) {
            Iterator<Integer> iterator = answerViewIds.iterator();
            // answer counts the views in list order. Example: tapping the third view sets answer
            // 3, and tapping it again sets 0.
            int answer = 1;
            Question question = questions.get(examSession.getCurrentQuestion());

            // Tapping the chosen answer again clears it
            while(iterator.hasNext()) {
                int id = iterator.next();
                if(view.getId() == id) {
                    if(question.getChosenAnswer() != answer) {
                        question.setChosenAnswer(answer);
                    }
                    else {
                        question.setChosenAnswer(0);
                    }
                }

                answer++;
            }

            // Recolours the answers without a reveal, writes the new choice with its lock state,
            // and then notifies the host activity of the current index.
            updateAnswerColors(question, false);
            saveAnswerState();

            ((Question_activity) getActivity()).onQuestionChanged(examSession.getCurrentQuestion());
        }
    }

    protected void showQuestion(Question question) {

        // Every fifteenth question (indices 14, 29 and so on) may show an interstitial. When
        // onResume redraws the same question after the ad closes, adShown is true, so the else
        // branch runs: no second ad, and the flag is cleared for the next visit.
        if(examSession.getCurrentQuestion() % 15 == 14 &&  !adShown){
            adShown = true;
            showInterstitialAd();
        }

        else adShown = false;

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.wrap_pregunta_resp_scroll);
        // Each new question starts scrolled to the top.
        scrollView.scrollTo(0, 0);

        TextView num_anio_conv_pre_ObjTxtVw = (TextView) rootView.findViewById(R.id.text_num_anio_conv);
        TextView num_pegunta_pre_ObjTxtVw = (TextView) rootView.findViewById(R.id.text_num_pregunta_conv);
        
    	// The header shows the year name from ExamCall and the question's own number.
    	num_anio_conv_pre_ObjTxtVw.setText(ExamCall.getNameById(question.getYear()));
        num_pegunta_pre_ObjTxtVw.setText("Pregunta: " + question.getNum());

        TextView txtQuestion = (TextView) rootView.findViewById(R.id.txtVw_question);
        txtQuestion.setText(question.getText());

        // An image value of 0 means the question has no picture. In that case the thumbnail is
        // cleared and removed from the layout.
        if(question.getImage() != 0) {
            thumbView.setVisibility(View.VISIBLE);
            loadThumbnail(question.getYear(), question.getImage());
            ShowcaseHelper.showDelayed(getActivity(), 7, 500);
        }

        else {
            thumbView.setImageDrawable(null);
            thumbView.setVisibility(View.GONE);
        }

        // Makes the answer and spacer hidden for the previous question visible again. Otherwise
        // they would stay gone in five-answer mode or when a different answer is hidden.
        if(hiddenAnswerSpacer != null) hiddenAnswerSpacer.setVisibility(View.VISIBLE);
        if(hiddenAnswerView != null) hiddenAnswerView.setVisibility(View.VISIBLE);
        
        TextView txtAnswer_1 = (TextView) rootView.findViewById(R.id.textRespuesta1);
        TextView txtAnswer_2 = (TextView) rootView.findViewById(R.id.textRespuesta2);
        TextView txtAnswer_3 = (TextView) rootView.findViewById(R.id.textRespuesta3);
        TextView txtAnswer_4 = (TextView) rootView.findViewById(R.id.textRespuesta4);
        TextView txtAnswer_5 = (TextView) rootView.findViewById(R.id.textRespuesta5);

        txtAnswer_1.setText("1. " + question.getTextAnswer_1());
        txtAnswer_2.setText("2. " + question.getTextAnswer_2());
        txtAnswer_3.setText("3. " + question.getTextAnswer_3());
        txtAnswer_4.setText("4. " + question.getTextAnswer_4());

        // A null fifth text marks a four-answer question. The fifth view is then hidden by the
        // four-answer path below, not cleared here.
        if(question.getTextAnswer_5()!= null) {
            txtAnswer_5.setText("5. " + question.getTextAnswer_5());
            noFifthAnswer = false;
        }

        else noFifthAnswer = true;

        // A question without a fifth answer always takes the four-answer path, whatever the
        // preference says.
        fourAnswers = showFourAnswersPref | noFifthAnswer;

        // Show only four answers: hide a wrong, unchosen one (or the missing fifth) and renumber the rest
        if(fourAnswers) {
            ArrayList<String> answers = new ArrayList<>();
            answers.add(question.getTextAnswer_1());
            answers.add(question.getTextAnswer_2());
            answers.add(question.getTextAnswer_3());
            answers.add(question.getTextAnswer_4());
            answers.add(question.getTextAnswer_5());

            // Draws 1 to 5 until the result is neither the right nor the chosen answer. Example:
            // with right answer 2 and chosen answer 4, draws of 2 or 4 are rejected. With right
            // answer 0, the loop stops after the first draw, so any answer can be hidden.
            Random random = new Random();
            int eliminate_number = 0;
            do {
                eliminate_number = 1 + random.nextInt(5);
            }
            while((eliminate_number == question.getRightAnswer() || eliminate_number == question.getChosenAnswer()) && question.getRightAnswer() != 0);

            // With no fifth answer, the fifth view is the one hidden, whatever was drawn.
            if(noFifthAnswer) eliminate_number = 5;

            // i is the answer's position from 1 to 5, and contador is the number shown. Example:
            // hiding position 2 labels positions 1, 3, 4 and 5 as 1 to 4.
            int i = 0;
            int contador = 0;

            Iterator<Integer> viewIdIterator = answerViewIds.iterator();
            Iterator<String> answerIterator = answers.iterator();
            String answer;
            int id;

            while(viewIdIterator.hasNext() & answerIterator.hasNext()) {
                i++;
                id = viewIdIterator.next();
                answer = answerIterator.next();

                if(i == eliminate_number) {
                    hiddenAnswerView = ((TextView) rootView.findViewById(id));
                    hiddenAnswerView.setVisibility(View.GONE);

                    ViewGroup parentContainer = (ViewGroup) hiddenAnswerView.getParent();
                    int answerIndex = parentContainer.indexOfChild(hiddenAnswerView);

                    // The spacer is taken to be the sibling right after the answer view. If the
                    // answer is the last child, there is no spacer to hide.
                    hiddenAnswerSpacer = parentContainer.getChildAt(answerIndex+1);
                    if(hiddenAnswerSpacer != null) hiddenAnswerSpacer.setVisibility(View.GONE);
                }
                else {
                    contador++;
                    TextView txtVw = ((TextView) rootView.findViewById(id));

                    txtVw.setVisibility(View.VISIBLE);
                    txtVw.setText(contador + ". " + answer);
                }
            }
        }
        // Every question starts with the reveal off and the default eye icon before the colours
        // are drawn.
        showAnswerButton.setTag(R.id.show_answer_clicked, Boolean.valueOf(false));
        setRevealIcon(false);
        updateAnswerColors(question, false);

        // performClick goes through onShowAnswerClicked. Unless the warning has been turned off,
        // the dialog appears first. Revealing also locks and saves the answer.
        if(alwaysShowRight && reviewAnswers) showAnswerButton.performClick();

        // The favourite flag is reset and then reloaded from FavoritesDao, so the bottom sheet and
        // toggleFavorite see this question's state.
        favorite = false;
        refreshFavorite(question);

        // The comment button appears only when the explanation is not empty and either the
        // preference is on or the exam is scored.
        if((alwaysShowComment || examSession.isScored()) && question.getExplanation().length() > 0) {
            commentButton.setVisibility(View.VISIBLE);
            ShowcaseHelper.showDelayed(getActivity(), 6, 500);
        }

        else commentButton.setVisibility(View.GONE);

        ((Question_activity) this.getActivity()).onQuestionChanged(examSession.getCurrentQuestion());

        // The index is shown 1-based. Example: index 0 of 30 questions gives the values 1 and 30
        // to the format string.
        if(showProgress) progressText.setText(String.format(context.getString(R.string.questions_progress), examSession.getCurrentQuestion() + 1, examSession.getQuestionCount()));

        // A right answer of 0 triggers a warning dialog built from string resources.
        if(question.getRightAnswer() == 0) {
            AppUtils.showWarning(
                    null,
                    R.string.aviso_preguntaImpugnada,
                    R.string.aviso_preguntaImpugnadaDescr, null,
                    getActivity(),
                    0);
        }

        // The lock is read last, from the stored ExamQuestion for this exam and question, and
        // stays in force for taps until the next question is shown.
        answerLocked = ExamQuestion.findByExamAndQuestion(examSession, question).isAnswerLocked();
    }

    /**
     * Sets each answer's background from the chosen answer, the right answer and the reveal tag.
     * revealed is true only when called from revealCorrectAnswer. Other callers pass false, so
     * once the reveal is active, a chosen right answer shows in the chosen colour until the reveal
     * is pressed again.
     */
    public void updateAnswerColors(Question question, boolean revealed) {
        Iterator<Integer> iterator = answerViewIds.iterator();
        int answer = 1, answerViewId;

        int color;
        TextView txtVw;
        int chosenAnswer = question.getChosenAnswer();

        // The tag must already hold a Boolean, which onActivityCreated and showQuestion both
        // ensure.
        boolean showAnswerClicked = (boolean) showAnswerButton.getTag(R.id.show_answer_clicked);

        while(iterator.hasNext()) {
            answerViewId = iterator.next();
            txtVw = (TextView) rootView.findViewById(answerViewId);
            // Each view starts from the neutral colour, so a view that matches no case loses any
            // earlier highlight.
            color = R.color.blanco_marengo;

            // In review, the chosen answer is bolded. A right choice is marked correct even
            // without a reveal, and a wrong choice gets the incorrect colour. With the reveal
            // active, the right answer is also marked correct.
            if(reviewAnswers) {
                if(answer == question.getChosenAnswer()) {
                    SpannableString spannableString = new SpannableString(txtVw.getText());
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                    txtVw.setText(spannableString);
                }

                if(answer == question.getRightAnswer()) {
                    if(showAnswerClicked) {
                        if(!revealed & answer == chosenAnswer) color = R.color.resp_eleg;

                        else color = R.color.resp_corr;
                    } else {
                        if(answer == chosenAnswer) {
                            color = R.color.resp_corr;
                        }
                    }
                }
                else if(answer == chosenAnswer) {
                    color = R.color.resp_incorr;
                }
            }
            else {
                // Outside review, a wrong choice never gets the incorrect colour and only the
                // reveal marks the right answer. Example: right answer 2, chosen answer 3 — answer
                // 3 shows the chosen colour, and answer 2 turns correct only after the reveal.
                if(answer == question.getRightAnswer()) {
                    if(showAnswerClicked) {
                        if(!revealed & answer == chosenAnswer) color = R.color.resp_eleg;

                        else color = R.color.resp_corr;
                    } else {
                        if(answer == chosenAnswer) color = R.color.resp_eleg;
                    }
                }
                else if(answer == chosenAnswer) {
                    color = R.color.resp_eleg;
                }
            }

            txtVw.setBackgroundColor(getResources().getColor(color));
            answer++;
        }
    }

    private void goNext() {
        // The last index is length − 1 from the ConfExam, not from the question list. Reaching it
        // opens the end dialog, except in the two delete-on-destroy modes, which only show a
        // toast.
        if(examSession.getCurrentQuestion() + 1 == confExam.getLength()) {
            if(callingActivity != 1007 && callingActivity != 1006) this.showEndOfExamDialog();
            else Toast.makeText(getActivity(), "Has alcanzado la última pregunta", Toast.LENGTH_LONG).show();
        }

        else {
            try {
                // The index is advanced before the question is read, so showQuestion sees the new
                // position. Any exception is printed and leaves the screen as it was.
                examSession.advanceQuestion(1);
                Question newQuestion = questions.get(examSession.getCurrentQuestion());
                this.showQuestion(newQuestion);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void goPrevious() {
        // Index 0 is the lower bound. Going back from there only shows a toast.
        if(examSession.getCurrentQuestion() == 0) {
            Toast.makeText(this.getActivity(), "Has alcanzado la primera pregunta", Toast.LENGTH_LONG).show();
        }
        else {
            examSession.advanceQuestion(-1);
            Question question = questions.get(examSession.getCurrentQuestion());

            this.showQuestion(question);
        }
    }

    /**
     * Marks the session finished and locks the current answer, then saves it while locked. A
     * second press switches the reveal back off, but the lock stays.
     */
    private void revealCorrectAnswer() {
        examSession.setFinished(true);
        answerLocked = true;

        saveAnswerState();

        Question question = questions.get(examSession.getCurrentQuestion());

        if((boolean) showAnswerButton.getTag(R.id.show_answer_clicked)) {
            showAnswerButton.setTag(R.id.show_answer_clicked, Boolean.valueOf(false));
            setRevealIcon(false);
        }
        else {
            showAnswerButton.setTag(R.id.show_answer_clicked, Boolean.valueOf(true));
            setRevealIcon(true);
        }
        updateAnswerColors(question, true);

    }

    private void onShowAnswerClicked() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Once the user ticks the dialog's checkbox, this preference skips the warning and reveals
        // straight away.
        boolean hideWarning = preferences.getBoolean("dont_show_warning_eye_2", false);

        if(hideWarning) {
            revealCorrectAnswer();
        }
        else {
            showRevealWarning();
        }
    }

    private void showRevealWarning() {

        // The dialog cannot be cancelled with back or an outside tap. Only the positive button
        // reveals the answer.
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title("Chivar respuesta (nuevo modo)")
                .content("Este botón te permite ver en cualquier momento la respuesta correcta. Cuando lo uses en una pregunta, la respuesta seleccionada se bloqueará para que no puedas modificarla."
                        + "\n\n¡De esta forma todos tus exámenes pueden puntuar para el ranking!")
                .positiveText("Ok, quiero ver la correcta")
                .negativeText("Cancelar")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        revealCorrectAnswer();
                    }
                })
                
                .checkBoxPrompt("No mostrar más este mensaje", false, new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The checkbox writes the preference as soon as it changes, whichever
                        // button is pressed afterwards.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        preferences.edit().putBoolean("dont_show_warning_eye_2", isChecked).apply();
                    }
                })
                .show();
        
    }


    /**
     * The icon is tinted on a mutated copy made from its constant state, so other uses of the same
     * drawable resource keep their colour. The tint colour is read from the colour resource as a
     * string and parsed.
     */
    private void setRevealIcon(boolean reveal) {
        if(reveal) {
            ImageButton imgBtnVw = (ImageButton) rootView.findViewById(R.id.button_showCorrectAnswer);
            Drawable d = imgBtnVw.getDrawable().getConstantState().newDrawable().mutate();
            int color = Color.parseColor(getResources().getString(R.color.marca_dark));

            if(d != null) d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            showAnswerButton.setImageDrawable(d);
        }
        else {
            // Restores the default eye icon, which also removes the tint.
            showAnswerButton.setImageResource(R.drawable.ic_hacerexamen_bottom_ojo);
        }

    }

    /**
     * Uses the cached flag to choose between adding and removing, then flips it. This relies on
     * refreshFavorite having run for the current question in showQuestion.
     */
    private void toggleFavorite() {
        Question question = questions.get(examSession.getCurrentQuestion());

        if(favorite) {
            FavoritesDao.removeFavorite(question);
            Toast.makeText(this.context, "Ya no es favorita", Toast.LENGTH_SHORT).show();

            Analytics.sendAppTrackerEvent(this.context, "Questions", "Remove_as_favorite", question.getYear() + "-" + question.getNum(), 1);
        }

        else {
            FavoritesDao.addFavorite(question);
            Toast.makeText(this.context, "Marcada como favorita", Toast.LENGTH_SHORT).show();

            Analytics.sendAppTrackerEvent(context, "Questions", "Add_as_favorite", question.getYear() + "-" + question.getNum(), 1);
        }

        favorite = !favorite;

        Analytics.sendOldTrackerEvent(context, "Button", "favoritar_pregunta", (question.getYear() + "-" + question.getNum()), 1);
    }

    private void refreshFavorite(Question question) {
        if(FavoritesDao.isFavorite(question)) {
            this.favorite = true;
        }
        else this.favorite = false;
    }

    /**
     * Stops the timer first, so the elapsed value stays fixed. Scoring runs only for an unscored
     * exam: it updates scores, stores time and date, saves, records results, adds the score to a
     * logged-in profile, starts SyncService and sends analytics. An exam that is already scored
     * goes straight to the results screen.
     */
    public void finishExam() {
        timerRunning = false;

        if(!examSession.isScored()) {
            examSession.setScored(true);
            examSession.updateScores(getActivity(), true);
            examSession.setElapsed(elapsedSeconds);
            examSession.setDate(new Date());
            examSession.save();
            ExamResults.record(examSession);

            AccountManager authService = AuthManager.getInstance(getContext());

            if(authService.isLoggedIn()) {
                authService.getProfile().addScore((int) examSession.getNets(), null);
            }

            Intent intent = new Intent(context, SyncService.class);
            getBaseActivity().startService(intent);

            Analytics.sendOldTrackerEvent(context, "Button", "finalizar_examen", String.valueOf(examSession.getQuestionCount()), 1);

            int examMode = examSession.getMode();

            // Modes 3 and 6 each get their own analytics action, and every other mode shares one.
            String examType = examMode == 3 ? "finalizar_asignatura" :
                    (examMode == 6) ? "finalizar_rapido" : "finalizar_otro";

            Analytics.sendOldTrackerEvent(context, "Button", examType, String.valueOf(examSession.getQuestionCount()), 1);
            Analytics.sendAppTrackerEvent(getContext(), "Exam", "End", confExam.getAnalyticsLabel(), examSession.getQuestionCount());
        }

        // The results screen gets the same ConfExam and code 1001. With FLAG_ACTIVITY_CLEAR_TOP,
        // an existing instance is brought forward. The host activity is then finished.
        Intent intent = new Intent(getActivity(), ScoringExamActivity.class);
        intent.putExtra("ConfExam", confExam);
        intent.putExtra("calling-activity", 1001);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        getActivity().finish();
    }

    /**
     * Shown from goNext at the last question. The positive button scores and leaves, and the
     * negative button goes back to the first question.
     */
    public void showEndOfExamDialog() {
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title("Final del examen")
                .content("Has llegado al final del examen. ¿Qué quieres hacer?")
                .positiveText("Ver resultados")
                .negativeText("Revisarlo")

                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        finishExam();
                    }
                })

                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // The index is reset before showQuestion, because that method reads it for
                        // the ad check, the progress text and the lock lookup.
                        examSession.setCurrentQuestion(0);
                        showQuestion(questions.get(0));
                    }
                })

                .show();
    }

    /**
     * Shows the current question's explanation with a fixed credit line. The negative button
     * starts the same error report as the bottom sheet. Two analytics events are sent after the
     * dialog is shown.
     */
    private void showComment() {
        Question question = questions.get(examSession.getCurrentQuestion());

        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title("Comentario")
                .content(question.getExplanation() + "\n\nComentado por Marta Ruiz (Academia Ejemplo)")
                .negativeText("Informar error")

                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        reportError();
                    }
                })

                .positiveText("Ok")

                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    // The Ok button has no action of its own.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {

                    }
                })

                .show();

        Analytics.sendOldTrackerEvent(context, "Button", "mostrar_comentario", (question.getYear() + "-" + question.getNum()), 1);
        Analytics.sendAppTrackerEvent(context, "Questions", "Show_comment", question.getYear() + "-" + question.getNum(), 1);
    }

    /**
     * The image name combines the question's year and image number. Example: year 2015 and image 3
     * give "fir2015_imagen3". loadThumbnail builds the same pattern, so the two must stay in step.
     */
    private void openImage() {
        Question question = questions.get(examSession.getCurrentQuestion());
        String imageCode = "fir" + question.getYear() + "_imagen" + question.getImage();
        Intent intent = new Intent(getActivity(), ExamImage_activity.class);

        intent.putExtra("imagen_name", imageCode);
        startActivity(intent);

        Analytics.sendAppTrackerEvent(context, "Questions", "View_image", question.getYear() + "-" + question.getNum(), 1);
    }

    /**
     * Subject and body are URI-encoded before being joined into a mailto URI. ACTION_SENDTO with
     * that data is offered through a chooser.
     */
    private void reportError() {
        Question question = questions.get(examSession.getCurrentQuestion());

        String subject = Uri.encode("Error en pregunta en TestMaster");
        String body = Uri.encode(
                "[ Puedes informarnos del error enviando un correo a: contacto@testmaster.example"
                + "\n\nPor favor explica el error a continuación para que podamos solucionarlo."
                + " Muchas gracias ]\n\nExiste un error en la pregunta " + question.getNum()
                + " - " + ExamCall.getNameById(question.getYear())
        );

        String uri = "mailto:contacto@testmaster.example?subject=" + subject + "&body=" + body;
        Uri data = Uri.parse(uri);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(data);
		startActivity(Intent.createChooser(intent, "Mándanos un correo"));
    }

    /**
     * The shared text lists every answer, including one hidden in four-answer mode. The fifth line
     * is added only when that answer exists.
     */
    public void shareQuestion(Question question) {
        Analytics.sendOldTrackerEvent(context, "Button", "compartir_pregunta", (question.getYear() + "-" + question.getNum()), 1);
        Analytics.sendAppTrackerEvent(context, "Questions", "Share_question", question.getYear() + "-" + question.getNum(), 1);

        String text = "Estoy usando TestMaster y quería compartir una pregunta contigo" + "\n\n"
                + "Pregunta " + question.getNum() + " - " + ExamCall.getNameById(question.getYear()) + ".\n\n"
                + question.getText() + "\n\n"
                + "1. " + question.getTextAnswer_1() + "\n"
                + "2. " + question.getTextAnswer_2() + "\n"
                + "3. " + question.getTextAnswer_3() + "\n"
                + "4. " + question.getTextAnswer_4() + "\n";

        if(question.getTextAnswer_5() != null) text += "5. " + question.getTextAnswer_5() + "\n";
        text += "\nConsigue TestMaster en la Play Store: https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID"
                + "\n\no en ITunes: https://itunes.apple.com/es/app/testmaster/idAPP_STORE_APP_ID?l=es&ls=1&mt=8"
                + "\n\n";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Estoy usando TestMaster y quería compartir una pregunta contigo");
        startActivity(intent);
    }

    /**
     * Saves the current question's answer at the current index, together with the answer count (4
     * or 5, from fourAnswers as set by the last showQuestion) and the lock flag.
     */
    private void saveAnswerState() {
        Question question = questions.get(examSession.getCurrentQuestion());

        ExamRepository repository = new ExamRepository();
        repository.saveAnswer(examSession, question, examSession.getCurrentQuestion(), fourAnswers ? (short) 4 : (short) 5, answerLocked);
    }

    @Override
    public void onShareQuestion(Question question) {
        shareQuestion(question);
    }

    @Override
    public void onMarkFavorite() {
        toggleFavorite();
    }

    @Override
    public void onReportError() {
        reportError();
    }

    /**
     * position is a zero-based list index. It is stored in the session first so that showQuestion
     * reads the new index.
     */
    public void goToQuestion(int position) {
        Question question = questions.get(position);

        this.examSession.setCurrentQuestion(position);
        this.showQuestion(question);
    }

    /**
     * Premium users never see the ad, and others see it about half the time. The ad is also
     * skipped when no advert is picked or ads are turned off in preferences, and each skip reason
     * is logged.
     */
    private void showInterstitialAd() {
        if(PremiumHandler.loadPremium(this.context)) return;

        if(Math.random() > 0.50) return;

        Advert ad = AdvertManager.getInstance().pickAdvert(1);

        boolean showAds = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.show_ads_preference_key), true);

        if(ad == null) Log.d("ADS", "Ad won't be shown because the advert was null");
        else if(!showAds) Log.d("ADS", "Ad won't be shown because it was disabled in preferences");

        else {
            Intent intent = new Intent(getActivity(), InterstitialActivity.class);
            intent.putExtra("Advert", ad);
            intent.putExtra("calling-activity", 1001);
            startActivity(intent);
        }
    }

    /**
     * The thumbnail's drawable is found by a name built from year and image number, in the same
     * pattern that openImage passes to the full image screen, and Picasso loads it into the
     * thumbnail view.
     */
    private void loadThumbnail(int year, int id) {
        String imageName = "fir" + year + "_imagen" + id;
        int drawableId = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());

        Picasso.with(getActivity())
                .load(drawableId)
                .into(thumbView);
    }
}

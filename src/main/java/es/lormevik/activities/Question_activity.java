package es.lormevik.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.firmeapp.R;

import es.lormevik.util.ConfExam;

import unnamed.QuestionFragment;
import unnamed.QuestionsFragment;
import unnamed.ShowcaseHelper;

/**
 * Hosts an exam's questions and, from the toolbar, the list of its questions to jump to one.
 */
public class Question_activity extends BaseActivity implements QuestionsFragment.QuestionSelectionListener {

    private static final String QUESTION_TAG = "question";
    private static final String LIST_TAG = "questions_list";

    @Override
    protected boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("ConfExam", getIntent().getParcelableExtra("ConfExam"));
            arguments.putInt("calling-activity", getIntent().getIntExtra("calling-activity", 0));
            QuestionFragment fragment = new QuestionFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, QUESTION_TAG).commit();
        }
    }

    private QuestionFragment getQuestionFragment() {
        return (QuestionFragment) getSupportFragmentManager().findFragmentByTag(QUESTION_TAG);
    }

    /**
     * Called by QuestionFragment once its exam is loaded: the tutorial of this screen starts.
     */
    public void onFragmentReady() {
        ShowcaseHelper.showDelayed(this, 0, 500);
    }

    /**
     * Called by QuestionFragment when the current question changes: an open list follows it.
     */
    public void onQuestionChanged(int position) {
        QuestionsFragment list = (QuestionsFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
        if (list != null && list.isVisible()) list.scrollToQuestion(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_questions_list) {
            QuestionFragment questionFragment = getQuestionFragment();
            QuestionsFragment list = QuestionsFragment.newInstance(questionFragment.questions,
                    questionFragment.getExamSession().getCurrentQuestion(),
                    questionFragment.getExamSession().getId());
            getSupportFragmentManager().beginTransaction()
                    .hide(questionFragment)
                    .add(R.id.fragment_container, list, LIST_TAG)
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onQuestionSelected(int position) {
        getSupportFragmentManager().popBackStackImmediate();
        getQuestionFragment().goToQuestion(position);
    }
}

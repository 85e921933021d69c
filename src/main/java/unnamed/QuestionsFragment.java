/*
 * Shows an exam's questions in a list that opens scrolled to the exam's saved current question.
 * The question list and the exam id travel in the arguments. When the view is created, the exam is
 * looked up by id for its current question, its answers and whether it is scored, and these feed
 * the list adapter. Row interactions reach the host activity, which must implement
 * QuestionSelectionListener and is handed to the adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.firmeapp.R;

import es.lormevik.models.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragment extends BaseFragment {
    private static final String   ARG_EXAM_QUESTIONS = "questions";
    private static final String   ARG_EXAM_ID       = "ended";
    private QuestionSelectionListener   listener;
    private List<Question>              questions;
    private QuestionsListAdapter        questionAdapter;
    private int                         selectedPosition;
    private RecyclerView                questionList;
    int                    examId;

    public QuestionsFragment() {
        // Required empty public constructor
    }

    // Factory method
    public static QuestionsFragment newInstance(List<Question> questions, int selectedQuestion, int examId) {
        QuestionsFragment fragment = new QuestionsFragment();
        Bundle            args     = new Bundle();

        // The cast needs an ArrayList of Parcelable questions; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList(ARG_EXAM_QUESTIONS, (ArrayList<? extends Parcelable>) questions);
        // The exam id is stored under the "ended" key.
        args.putInt(ARG_EXAM_ID, examId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_questions_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            questions = getArguments().getParcelableArrayList(ARG_EXAM_QUESTIONS);
            examId = getArguments().getInt(ARG_EXAM_ID);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Set the adapter
        if (view instanceof RecyclerView)
        {
            Context context = view.getContext();
            questionList = (RecyclerView) view;
            questionList.setLayoutManager(new LinearLayoutManager(context));

            ExamRepository examRepository = new ExamRepository();
            Exam exam = examRepository.findExam(examId);

            // The starting row comes from the stored exam record, not from the arguments.
            selectedPosition = exam.getCurrentQuestion();

            List<ExamQuestion> answers = exam.getAnswers(context);

            // The listener is already set by this point, because onAttach runs before any view
            // exists.
            questionAdapter = new QuestionsListAdapter(questions, listener, selectedPosition, answers, exam.isScored());

            questionList.setAdapter(questionAdapter);
        }

        // Selects and scrolls to that row once the adapter is in place.
        scrollToQuestion(selectedPosition);
    }

    /*LIFECYCLE*/

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Attaching to a host that lacks the listener throws, so the adapter is never built
        // without a host that can take selections.
        if (context instanceof QuestionSelectionListener)
            listener = (QuestionSelectionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement QuestionSelectionListener");

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        listener = null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
    }

    /*GET / SET / OTHERS*/

    public void scrollToQuestion(int position)
    {
        // Updates the adapter's selection before the smooth scroll, so the highlighted row and the
        // scroll target agree. Callers must wait until onViewCreated has built the list and the
        // adapter.
        questionAdapter.setSelectedPosition(position);
        questionList.smoothScrollToPosition(position);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface QuestionSelectionListener {

        void onQuestionSelected(int position);
    }
}

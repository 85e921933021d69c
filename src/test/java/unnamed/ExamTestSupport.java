/*
 * Builds exams the way the configuration screen does and then drives Question_activity as a user
 * would in Robolectric tests. newExam stores an exam and returns the ConfExam that open puts in
 * the launch intent. The remaining helpers read or tap the opened screen. Most taps call
 * StorageTestSupport.idle so that queued work finishes before the caller asserts. ANSWERS maps
 * stored answer numbers 1 to 5 onto the five answer views, and answer, background and visibleWrong
 * all share it.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.firmeapp.R;

import es.lormevik.activities.Question_activity;
import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Exams made the way the configuration screen makes them (questions of an exam call, saved as an
 * exam, handed to Question_activity in a ConfExam), and the taps a user makes on their screens.
 */
final class ExamTestSupport {

    /**
     * Index n - 1 holds the view of stored answer n, so answer 3 is textRespuesta3; a number
     * outside 1 to 5 throws ArrayIndexOutOfBoundsException.
     */
    static final int[] ANSWERS = {R.id.textRespuesta1, R.id.textRespuesta2, R.id.textRespuesta3,
            R.id.textRespuesta4, R.id.textRespuesta5};

    private ExamTestSupport() {
    }

    /**
     * The first {@code length} questions of the exam call {@code year}, in their order.
     */
    static ConfExam newExam(int year, int length) {
        ConfExam conf = new ConfExam();
        conf.setType(1);
        // The loader is asked for 225 questions, and the result is then cut to the first length of
        // them; subList throws if fewer than length come back.
        conf.setLength(225);
        conf.setListSelectableItems(new HashSet<>(Arrays.asList(year)));
        // subList is only a view of the loaded list, so it is copied into an ArrayList before
        // being saved.
        List<Question> questions = new ArrayList<>(QuestionLoader.loadExamQuestionsByType(
                RuntimeEnvironment.getApplication(), conf).subList(0, length));
        // The stored length must match the questions kept rather than the 225 used to load them,
        // for example 1 for newExam(2014, 1).
        conf.setLength(length);
        Exam exam = new Exam(new Date(), length);
        exam.setMode(1);
        // Saving gives the exam its id, which is then set on the ConfExam to tie it to the stored
        // exam and answer rows.
        new ExamRepository().saveExamQuestions(exam, questions);
        conf.setId(exam.getId());
        return conf;
    }

    static ActivityController<Question_activity> open(ConfExam conf, int callingActivity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Question_activity.class)
                .putExtra("ConfExam", conf).putExtra("calling-activity", callingActivity);
        // setup takes the activity through create, start and resume. Idling afterwards lets queued
        // work finish before the caller reads the screen.
        ActivityController<Question_activity> controller = Robolectric.buildActivity(Question_activity.class, intent).setup();
        StorageTestSupport.idle();
        return controller;
    }

    static QuestionFragment fragment(Question_activity activity) {
        return (QuestionFragment) activity.getSupportFragmentManager().findFragmentByTag("question");
    }

    static Question current(Question_activity activity) {
        QuestionFragment fragment = fragment(activity);
        // The exam session's current position indexes the fragment's question list, which gives
        // the question now being shown.
        return fragment.questions.get(fragment.getExamSession().getCurrentQuestion());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        StorageTestSupport.idle();
    }

    /**
     * Taps answer n (1 to 5, as stored).
     */
    static void answer(Activity activity, int n) {
        click(activity, ANSWERS[n - 1]);
    }

    static int background(Activity activity, int answer) {
        // The view's background must be a ColorDrawable or the cast throws; the returned colour is
        // meant to be compared with color(res).
        return ((ColorDrawable) activity.findViewById(ANSWERS[answer - 1]).getBackground()).getColor();
    }

    static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    /**
     * A wrong answer the screen shows for the current question.
     */
    static int visibleWrong(Question_activity activity) {
        Question question = current(activity);
        for (int n = 1; n <= 5; n++) {
            // Returns the lowest-numbered visible answer other than the right one. With right
            // answer 1 and all five answers shown, it returns 2; hidden answers are skipped.
            if (n != question.getRightAnswer() && activity.findViewById(ANSWERS[n - 1]).getVisibility() == View.VISIBLE) {
                return n;
            }
        }
        throw new AssertionError("no wrong answer shown");
    }

    static ExamQuestion stored(int examId, int position) {
        Exam exam = new ExamRepository().findExam(examId);
        // position indexes the list that findAnswers returns for the stored exam.
        return new ExamRepository().findAnswers(exam).get(position);
    }

    static void pressDialog(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        StorageTestSupport.idle();
    }

    /**
     * Opens the question's bottom sheet and taps the entry with the given menu id.
     */
    static Dialog bottomSheet(Question_activity activity, int itemId) {
        // Tapping the overflow item opens the sheet as the latest dialog. Its entries are reached
        // through the first shown AbsListView in that dialog's window.
        shadowOf(activity).clickMenuItem(R.id.action_show_more);
        Dialog sheet = ShadowDialog.getLatestDialog();
        AbsListView list = find(sheet.getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // The adapter's items are MenuItems, matched by item id rather than by position;
                // the click is sent with a null view.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                StorageTestSupport.idle();
                return sheet;
            }
        }
        throw new AssertionError("no sheet entry " + itemId);
    }

    /**
     * The list on the screen once its rows are loaded (loaders run on threads of their own), laid
     * out so that its rows exist.
     */
    static RecyclerView shownList(Activity activity) throws InterruptedException {
        // Runs up to 200 rounds of idling and 50 ms sleeps, which is about ten seconds of waiting
        // before the AssertionError.
        for (int i = 0; i < 200; i++) {
            StorageTestSupport.idle();
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // Measuring and laying out at a fixed 720 by 1280 pixels makes the RecyclerView
                // create and bind rows that tests can then read.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                return list;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no list shown");
    }

    static <V extends View> V find(View root, Class<V> type) {
        // Searches depth-first in child order and checks each view before its children. A view
        // that is not shown is skipped together with its whole subtree, so a hidden match is never
        // returned.
        if (!root.isShown()) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Loads question lists for exams through QuestionRepository. Most methods open the repository just
 * before one query and close it right after. The ConfExam loaders choose the query and its flags
 * from the exam settings, and loadQuestionsForExam rebuilds the questions of a stored Exam from
 * its answers. loadSavedQuestions builds its list from Favorite rows instead, with one getQuestion
 * call per favorite.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.raizlabs.android.dbflow.config.FlowManager;

import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import java.util.ArrayList;
import java.util.List;

public class QuestionLoader {
    public static List<Question> loadExamQuestions(Context context, ConfExam confExam){
        QuestionRepository qr = new QuestionRepository(context);
        qr.open();
        // Passes the length, the selected items and the exam's isFastExam, isFailedQuestionsExam
        // and isBlankQuestionsExam values; the other flags are fixed.
        ArrayList<Question> examQuestions = qr.getExamQuestions(confExam.getLength(), confExam.getListSelectableItems(), true, true, confExam.isFastExam(), confExam.isFailedQuestionsExam(), confExam.isBlankQuestionsExam(), true);
        qr.close();

        return examQuestions;
    }

    public static List<Question> loadExamQuestionsByType(Context context, ConfExam confExam){
        QuestionRepository qr = new QuestionRepository(context);
        qr.open();
        ArrayList<Question> examQuestions;
        // 1 for exams shorter than 225 questions, 0 otherwise.
        int shuffleQuestions = (confExam.getLength()<225)?1:0;
        // Type 3 always queries by years or subjects with the last flag true. Other types use that
        // query with the flag false when shorter than 225 or with more than one item selected, and
        // getExamQuestions otherwise, e.g. 225 questions from one item.
        switch (confExam.getType()) {
            case 3:
                examQuestions = qr.getQuestionsByYearsOrSubjects(confExam.getLength(), confExam.isFastExam(), confExam.getListSelectableItems(), true);
                break;
            default:
                examQuestions = (shuffleQuestions==1 || confExam.getListSelectableItems().size()>1)?qr.getQuestionsByYearsOrSubjects(confExam.getLength(), confExam.isFastExam(), confExam.getListSelectableItems(), false):qr.getExamQuestions(confExam.getLength(), confExam.getListSelectableItems(), false, true, false, false, false, false);
                break;
        }
        qr.close();

        return examQuestions;
    }

    /**
     * Returns the favorite questions by year, then number (the order the favorites list shows).
     */
    public static ArrayList<Question> loadSavedQuestions(FragmentActivity activity){
        List<Favorite> favorites = DatabaseQuery.select().from(Favorite.class).orderBy(FavoriteAdapter.YEAR, true).orderBy(FavoriteAdapter.NUM, true).queryList();
        ArrayList<Question> questions = new ArrayList<Question>();

        QuestionRepository qr = new QuestionRepository(FlowManager.getContext());
        for (Favorite favorite : favorites)
            questions.add(qr.getQuestion(favorite.getYear(), favorite.getNum()));

        return questions;
    }

    /**
     * Converts the answers stored for exam into Question objects through the repository.
     */
    public static ArrayList<Question> loadQuestionsForExam(Context c, Exam exam){
        List<ExamQuestion> examQuestions = exam.getAnswers(c);
        QuestionRepository qr = new QuestionRepository(c);
        qr.open();
        ArrayList<Question> questions = qr.toQuestions(examQuestions, true);
        qr.close();

        return questions;
    }
}

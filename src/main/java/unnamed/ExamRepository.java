/*
 * Reads and writes exams and their per-question answer rows through a query builder.
 * saveExamQuestions saves the exam first, so it has an id, and then writes one answer row per
 * question along with its position in the exam. findAnswers returns those rows in position order,
 * and saveAnswer updates one of them in place. Deleting an exam removes the exam row and its
 * answer rows as two separate asynchronous deletes.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;

import es.lormevik.models.Question;
import es.lormevik.util.QuestionStatus;

import java.util.List;

public class ExamRepository {

    public static final String TAG = ExamRepository.class.getSimpleName();

    public Exam findExam(int id){

        return DatabaseQuery.select().from(Exam.class).where(ExamAdapter.ID.eq(id)).querySingle();
    }

    public void deleteExam(int idExam){

        // Both deletes are queued asynchronously and neither is awaited, so the rows may still
        // exist when this method returns.
        DatabaseQuery.deleteFrom(Exam.class).where(ExamAdapter.ID.eq(idExam)).async().execute();
        deleteAnswers(idExam);

    }

    private void deleteAnswers(int idExam){

        DatabaseQuery.deleteFrom(ExamQuestion.class).where(QuestionsExamTable.examId.eq(idExam)).async().execute();

    }

    /**
     * The row is found by exam id plus question number, year and position, so repeated entries of
     * the same question in one exam stay apart. Its stored answer, lock flag and option count are
     * then overwritten.
     */
    public void saveAnswer(Exam exam, Question question, int position, short nOpcionesResp, boolean is_answer_locked){
        // Fetch the question for editing
        ExamQuestion questionInExam = DatabaseQuery.select().from(ExamQuestion.class)
                .where(QuestionsExamTable.examId.is(exam.getId()))
                .and(QuestionsExamTable.numQuestion.is(question.getNum()))
                .and(QuestionsExamTable.yearQuestion.is(question.getYear()))
                .and(QuestionsExamTable.positionInExam.is(position))
                .limit(1) // only 1 is expected
                .querySingle();

        questionInExam.setAnswerUser(question.getChosenAnswer());
        questionInExam.setRightAnswer(question.getRightAnswer());
        questionInExam.setAnswerLocked(is_answer_locked);
        questionInExam.setNumOptions(nOpcionesResp);
        questionInExam.save();
    }

    /**
     * Check if questions list is real or needs to generate a fake questions list.
     * @param newExam
     * @param questions
     */
    public void saveExamQuestions(Exam newExam, List<Question> questions) {

        newExam.save();

        // Mirar si necesitamos guardar preguntas reales o falsas
        List<Question> preguntasOUtils = questions;
        // Mode 4 replaces the given list with generated placeholder questions sized from the
        // exam's question count and its right and wrong totals. In that mode the passed list is
        // not used.
        if (newExam.getMode() == 4) {
            preguntasOUtils = Question.generarPreguntasDummy(newExam.getQuestionCount(), newExam.getRights(), newExam.getWrongs());
        }

        insertAnswers(newExam, preguntasOUtils);
    }


    private void insertAnswers(Exam newExam, List<Question> questions) {
        int position = 0;
        int questionsCount = 0;

        // Position starts at 0 and rises by one per stats entry, so rows get positions 0 to n-1 in
        // the order generaListaPreguntaStats returns them. questionsCount ends equal to that n.
        for (QuestionStatus stats : QuestionStatus.generaListaPreguntaStats(questions)) {
            questionsCount ++;
            // Insert answers from list of questions by question position in the exam.
            ExamQuestion answer = new ExamQuestion();
            answer.setExamId(newExam.getId());
            answer.setNumQuestion(stats.getNum());
            answer.setYearQuestion(stats.getYear());
            answer.setPositionInExam(position);
            answer.setAnswerUser(stats.getChosenAnswer());
            answer.setRightAnswer(stats.getRightAnswer());

            answer.save();
            position++;
        }
        Log.d("DDBB", "Inserted " + questionsCount + " entries in " + ExamQuestion.class.getSimpleName());
    }

    // CURSORS STUFF

    /**
     * Returns list of answers from questions for a given exam id, ordered by position in the exam.
     * @param exam
     * @return
     */
    public List<ExamQuestion> findAnswers(Exam exam) {
        Log.d("DDBB", "Looking for entries in " + ExamQuestion.class.getSimpleName());
        return DatabaseQuery.select().from(ExamQuestion.class).where(QuestionsExamTable.examId.eq(exam.getId())).orderBy(QuestionsExamTable.positionInExam, true).queryList();
    }

    /**
     * Fills a new Exam from the cursor's current row using the model adapter's column mapping, so
     * the caller must position the cursor first.
     */
    public static Exam toExam(Cursor cursor){
        ModelAdapter<Exam> adapter = FlowManager.getModelAdapter(Exam.class);
        Exam ret = new Exam();
        adapter.readCursor(CursorValues.from(cursor),ret);

        return ret;
    }

    public static long countExams(){
        // Counts only exams whose ended flag is false.
        return DatabaseQuery.selectCount().from(Exam.class).where(ExamAdapter.ENDED.eq(false)).count();
    }


}

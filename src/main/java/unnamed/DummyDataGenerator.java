/*
 * Fills the database with random test data. insertTestExams saves 25 Exam rows holding only
 * summary counts. insertExamWithQuestions saves one exam with questions picked through
 * QuestionLoader, answers each at random, then recomputes scores and records results;
 * insertTestExamsWithQuestions repeats it 25 times and logs the time taken. The random helpers
 * draw each field from fixed weighted choices or from Gaussian noise around set means, and several
 * read fields set earlier on the same Exam.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import es.lormevik.models.Question;
import es.lormevik.util.ConfExam;

import java.util.Date;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class DummyDataGenerator {
    public static final String TAG = DummyDataGenerator.class.getSimpleName();

    public static void insertTestExams(){
        // Fields are set in dependency order: the start index needs the question count, the failed
        // count needs rights, blanks need rights and wrongs, and the elapsed time needs the start
        // index.
        for(int i=0; i<25; i++){
            Exam exam = new Exam();

            exam.setMode(randomExamType());
            exam.setScored(randomIsFast());
            exam.setQuestionCount(randomLength());
            exam.setCurrentQuestion(randomStartIndex(exam));

            exam.setRights(randomCorrectCount(exam));
            exam.setWrongs(randomFailedCount(exam));
            exam.setBlanks(randomBlankCount(exam));

            exam.setDate(randomDate());
            exam.setElapsed(randomTime(exam));

            exam.save();
        }

        Log.d(TAG, "Inserted several exams in database for testing");
    }

    public static void insertTestExamsWithQuestions(Context context) {
        Log.d(TAG, "Inserted several exams with questions");
        long ms = System.currentTimeMillis();

        int times = 25;
        for(int i=0; i<times; i++) insertExamWithQuestions(context);

        Log.d(TAG, String.format("Inserted %d exams in %d milliseconds", times, System.currentTimeMillis()-ms));
    }

    public static void insertExamWithQuestions(Context context){
        Exam exam = new Exam();
        ConfExam confExam = new ConfExam();

        // Exam mode and ConfExam type both get 2, and both get the same length, so the loaded
        // questions match the exam.
        exam.setMode(2);
        confExam.setType(2);
        exam.setQuestionCount(randomLength());
        confExam.setLength(exam.getQuestionCount());
        exam.setScored(randomIsFast());
        exam.setCurrentQuestion(randomStartIndex(exam));

        exam.setDate(randomDate());

        // Item 1 is the only selectable item passed to the question query.
        confExam.getListSelectableItems().add(1);
        List<Question> randomQuestions = QuestionLoader.loadExamQuestions(context, confExam);

        ExamRepository er = new ExamRepository();
        er.saveExamQuestions(exam, randomQuestions);

        // Reads back the rows that saveExamQuestions stored, so each can be given an answer and
        // saved again.
        List<ExamQuestion> examQuestions = ExamQuestion.findByExam(exam);

        for(ExamQuestion eq : examQuestions){
            // 1 copies the right answer, -1 picks a neighbouring wrong option, and 0 leaves the
            // question blank.
            int action = randomAnswerAction();
            switch (action){
                case 1:
                    eq.setAnswerUser(eq.getRightAnswer());
                    break;
                case -1:
                    int otherAnswer = eq.getRightAnswer();
                    // The neighbour is right-1 unless that would be 0, then right+1: right answer
                    // 1 gives 2, right answer 3 gives 2.
                    if(otherAnswer-1 == 0){
                        otherAnswer = otherAnswer+1;
                    }else{
                        otherAnswer = otherAnswer-1;
                    }
                    eq.setAnswerUser(otherAnswer);
                    break;
                case 0:
                    eq.setAnswerUser(0);
                default:
                    break;
            }
            // As the exam screen stores it: 4 options when the question has no fifth answer, else 5
            eq.setNumOptions(randomQuestions.get(eq.getPositionInExam()).getTextAnswer_5() == null ? (short) 4 : (short) 5);

            eq.save();
        }

        // Scores are recomputed only after every question is saved with its user answer; the
        // elapsed time then follows from the current question index.
        exam.updateScores(context, false);

        exam.setElapsed(randomTime(exam));
        exam.save();
        ExamResults.record(exam);
    }

    // Random methods

    private static int randomExamType(){
        // About 50% of draws give 3, 25% give 2, 15% give 6 and 10% give 1.
        Double examType = new Random().nextDouble();
        return (examType<0.5)?3:(examType<0.75)?2:(examType<0.9)?6:1;
    }

    private static boolean randomIsFast(){
        return new Random().nextDouble()<0.8;
    }

    /**
     * 10 questions 80% of the time, 25 for 10%, 50 for 7% and 225 for 3%.
     */
    private static int randomLength(){
        Double lengthDouble = new Random().nextDouble();
        return (lengthDouble<0.8?10:(lengthDouble<0.9)?25:(lengthDouble<0.97)?50:225);
    }

    /**
     * Scored exams sit on their last question (count-1); others get a uniform index, e.g. count 10
     * gives 0 to 9.
     */
    private static int randomStartIndex(Exam exam){
        Random rand = new Random();
        return exam.isScored()?exam.getQuestionCount()-1:(int) Math.floor(rand.nextDouble() * exam.getQuestionCount());
    }

    /**
     * Mean of 60% right with a 10% deviation, clamped to 0..count; count 10 with zero noise gives
     * round(6.0) = 6.
     */
    private static int randomCorrectCount(Exam exam){
        Random rand = new Random();
        return Math.min(exam.getQuestionCount(), Math.max(0, (int) Math.round( exam.getQuestionCount() * (0.6 + 0.1 * rand.nextGaussian()))));
    }

    /**
     * Mean of 30% with a 20% deviation, capped at the questions left after rights: count 10,
     * rights 6 and zero noise give min(4, 3) = 3, leaving 1 blank.
     */
    private static int randomFailedCount(Exam exam){
        Random rand = new Random();
        return Math.min(exam.getQuestionCount()-exam.getRights(), Math.max(0, (int) Math.round( exam.getQuestionCount() * (0.3 + 0.2 * rand.nextGaussian()))));
    }

    private static int randomBlankCount(Exam exam){
        return Math.max(0, exam.getQuestionCount() - exam.getRights() - exam.getWrongs());
    }

    // Random date in last 6 weeks
    private static Date randomDate(){
        DateTime now = new DateTime(new Date());
        long maxDifference = Duration.standardDays(6*7).getMillis();
        now = now.minusWeeks(6);

        return new Date((long) (maxDifference * (new Random()).nextDouble()) + now.getMillis());
    }

    /**
     * About 60 seconds per question (deviation 20, floor 30) times the current question index:
     * zero noise and index 9 give 540.
     */
    private static int randomTime(Exam exam){
        Random rand = new Random();
        return Math.max(30, (int)(60 + 20 * rand.nextGaussian()))*exam.getCurrentQuestion();
    }

    /**
     * action > 15 (about 57%) means right, action < 0 (about 25%) blank, and the rest (about 18%)
     * wrong.
     */
    private static int randomAnswerAction(){
        Random rand = new Random();
        double action = 20 + 30 * rand.nextGaussian();

        return (action>15)?1:((action<0)?0:-1);
    }
}

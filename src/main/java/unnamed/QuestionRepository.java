/*
 * Loads questions from a content provider, turns them into Question objects and builds exam
 * question sets from them. getExamQuestions and getQuestionsByYearsOrSubjects query rows, map each
 * one with toQuestion, optionally shuffle, narrow the list by mode and finally keep at most
 * numQuestions items. For failed or blank questions, the candidates come instead from stored exam
 * answers, which toQuestions resolves back into questions with one provider query each. The
 * constructor loads the SQLCipher native libraries before any other use.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import es.lormevik.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class QuestionRepository {

    private final Context context;

    public QuestionRepository(Context context) {
        SQLiteDatabase.loadLibs(context);
        this.context = context;
    }

    public void open() throws SQLException{
    }

    public void close(){
    }

    // OFFER QUESTIONS STUFF


    /**
     * Returns the question with the given year and number, or an empty question if none is found.
     * @param year
     * @param num
     * @return
     */
    public Question getQuestion(int year, int num) {

        Question pre = new Question();
        Cursor c = null;
        String selection = "anio=?" + " AND num=?";
        String[] selectionArgs = {String.valueOf(year),String.valueOf(num)};

        c = context.getContentResolver().query(QuestionsProvider.QuestionsTable.contentUri, QuestionProjections.QUESTION_PROJECTION, selection, selectionArgs, null);

        if (c.moveToFirst()) {
            pre = toQuestion(c);
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return pre;
    }

    /**
     * Makes one provider query per answer, in list order. With isFormatForCheck the user's stored
     * choice is copied onto the question; otherwise the question keeps its choice as loaded.
     */
    public ArrayList<Question> toQuestions(List<ExamQuestion> answers, boolean isFormatForCheck){

        ArrayList<Question> ret = new ArrayList<>();

        for(ExamQuestion answer : answers){

            Question pre = getQuestion(answer.getYearQuestion(), answer.getNumQuestion());

            if(isFormatForCheck){
                pre.setChosenAnswer(answer.getAnswerUser());
            }

            ret.add(pre);
        }

        return ret;
    }

    /**
     * Devuelve como máximo un número determinado de preguntas de los años que se le indiquen (EXAM).
     * @param numQuestions numero de preguntas (int) que deben tener el examen o las preguntas extraidas.
     * @param years años de los que se extraen las preguntas.
     */
    public ArrayList<Question> getExamQuestions(int numQuestions, HashSet<Integer> years, boolean shuffle, boolean onlyAnswered, boolean fastExam, boolean failedQuestions, boolean blankQuestions, boolean allYears) {

        ArrayList<Question> ret = new ArrayList<>();

        // Buscamos las preguntas
        // - Dentro de los años seleccionados
        String[] yearsArray = null;
        Cursor c = null;
        String android_sql_un_ano;


        // almacenar las ids de los años en un array de String
        {
            // The set's toString looks like [2015, 2016], so stripping the brackets and splitting
            // on comma-space gives "2015" and "2016" as selection arguments. An empty set gives a
            // single empty string.
            String years_cadena = years.toString();
            String years_cadena_tmp = years_cadena.substring(1, years_cadena.length() - 1);
            yearsArray = years_cadena_tmp.split(", ");
        }

        Iterator<Integer> iterator = years.iterator();
        android_sql_un_ano = " ";
        for (int i = 0; i < years.size(); i++) {
            if (i != 0) {
                android_sql_un_ano += " OR ";
            }

            android_sql_un_ano += "anio=" + iterator.next() + " ";
        }

        // Answered means respuesta is not 0, and allYears drops the year filter entirely.
        if (onlyAnswered) {
            // - Respondidas (con cualquier respuesta)
            if (allYears) {
                c = context.getContentResolver().query(QuestionsProvider.QuestionsTable.contentUri, QuestionProjections.QUESTION_PROJECTION,
                        "respuesta!=0", null, "num");

            } else {
                c = context.getContentResolver().query(QuestionsProvider.QuestionsTable.contentUri, QuestionProjections.QUESTION_PROJECTION,
                        "anio=? and respuesta!=0", yearsArray, "num");

            }
        } else {
            c = context.getContentResolver().query(QuestionsProvider.QuestionsTable.contentUri, QuestionProjections.QUESTION_PROJECTION,
                    "anio=?", yearsArray, "num");

        }

        try {
            // A failure while reading is printed and the rows read so far are kept; the finally
            // block closes the cursor either way.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                ret.add(toQuestion(c));
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // A fast exam is shuffled even when shuffle is false, so the subset kept by
        // limitAndSortByLength is random.
        if (shuffle || fastExam) {
            Collections.shuffle(ret);
        }

        // The modes are checked in this order, so a fast exam takes precedence over failed
        // questions, and failed over blank.
        if (fastExam) {
            ret = limitAndSortByLength(numQuestions, ret);
        } else if (failedQuestions) {
            ret = pickRandomFailed(numQuestions, ret);

        } else if (blankQuestions) {
            ret = pickRandomUnanswered(numQuestions, ret);
        }

        Iterator<Question> pre = ret.iterator();
        ArrayList<Question> preguntas = new ArrayList<>();

        // Copies at most numQuestions items from the front, e.g. 25 candidates and numQuestions 10
        // give the first 10.
        for (; (numQuestions > 0) & pre.hasNext(); numQuestions--) {
            preguntas.add(pre.next());
        }

        return preguntas;
    }


    public ArrayList<Question> getQuestionsByYearsOrSubjects(int numQuestions, boolean fastExam, HashSet<Integer> years_or_subjects, boolean isBySubject) {

        ArrayList<Question> ret = new ArrayList<>();

        // - Respondidas (con cualquier respuesta)
        Iterator<Integer> iterator = years_or_subjects.iterator();
        // Joins one equality per id with OR, e.g. subjects {3, 7} give asignatura_id=3 OR
        // asignatura_id=7. The result is wrapped in parentheses after respuesta!=0 so the OR stays
        // inside the answered filter.
        String android_sql_un_ano = "";
        for (int i = 0; i < years_or_subjects.size(); i++) {
            if (i != 0) {
                android_sql_un_ano += " OR ";
            }

            if(isBySubject){
                android_sql_un_ano += "asignatura_id=" + iterator.next() + " ";
            }else{
                android_sql_un_ano += "anio=" + iterator.next() + " ";
            }
        }

        String selection = "respuesta!=0 AND ("+android_sql_un_ano+" ) ";
        // Subject filtering queries the signatures URI, and the qualified projection ties each
        // column to the preguntas table.
        Cursor cursor = context.getContentResolver().query(isBySubject ? QuestionsProvider.SignaturesTable.contentUri :
                        QuestionsProvider.QuestionsTable.contentUri, QuestionProjections.QUALIFIED_QUESTION_PROJECTION,
                selection, null, null);

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ret.add(toQuestion(cursor));
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            cursor.close();
        }

        // The list is always shuffled here, so the kept subset is random whether or not fastExam
        // trims it.
        Collections.shuffle(ret);

        if (fastExam) {
            ret = limitAndSortByLength(numQuestions, ret);
        }

        Iterator<Question> pre = ret.iterator();
        ArrayList<Question> preguntas = new ArrayList<>();

        for (; (numQuestions > 0) & pre.hasNext(); numQuestions--) {
            preguntas.add(pre.next());
        }

        return preguntas;
    }



    private ArrayList<Question> limitAndSortByLength(int numQuestions, ArrayList<Question> ret) {
        // Limitar...
        int maxSelectedQuestions = numQuestions * 5;
        if (10 != numQuestions) {
            maxSelectedQuestions = numQuestions * 3;
        }
        try { // La excepción se produce si hay menos preguntas que el máximo a seleccionar.
            ret = new ArrayList<>(
                    ret.subList(0, maxSelectedQuestions));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // .. y ordenar sus preguntas por longitud de la pregunta y de la primera respuesta
        Collections.sort(ret, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareByLength((Question) o1, (Question) o2);
            }

            public int compareByLength(Question pre1, Question pre2) {
                // sort by length of text and first answer
                int count1, count2;

                count1 = pre1.getText().length() + pre1.getTextAnswer_1().length();
                count2 = pre2.getText().length() + pre2.getTextAnswer_1().length();
                return count1 - count2;

            }
        });
        return ret;
    }

    /**
     * Ignores the list passed in and uses every stored exam answer where the chosen answer is
     * wrong and non-zero, capped at numQuestions.
     */
    private ArrayList<Question> pickRandomFailed(int numQuestions, ArrayList<Question> ret) {
        //Limitar y Barajar...
        int random_init_position = 0;
        int maxSelectedQuestions;

        // Matches rows whose stored answer differs from the right answer and is not 0. Answer 0 is
        // what pickRandomUnanswered treats as blank, so blanks don't count as failed.
        List<ExamQuestion> entries = DatabaseQuery.select().from(ExamQuestion.class)
                .where(QuestionsExamTable.answerUser.notEqualsColumn(QuestionsExamTable.rightAnswer))
                .and(QuestionsExamTable.answerUser.notEq(0))
                .queryList();

        Collections.shuffle(entries);

        // Takes the smaller of size and numQuestions, e.g. 4 entries with 10 requested gives 4, so
        // subList stays within the list.
        maxSelectedQuestions = entries.size() < numQuestions ? entries.size() : numQuestions;

        // Entries come from every exam and are not de-duplicated, so the same question can appear
        // more than once.
        List<ExamQuestion> onlyCalled = entries.subList(random_init_position, maxSelectedQuestions);
        return toQuestions(onlyCalled, false);
    }

    private ArrayList<Question> pickRandomUnanswered(int numQuestions, ArrayList<Question> ret) {
        //Limitar y Barajar...
        int random_init_position = 0;
        int maxSelectedQuestions;

        // Answer rows with answerUser 0 across all exams are the blank candidates; the incoming
        // list is not used.
        List<ExamQuestion> entries = DatabaseQuery.select()
                .from(ExamQuestion.class)
                .where(QuestionsExamTable.answerUser.eq(0))
                .queryList();

        Collections.shuffle(entries);

        maxSelectedQuestions = entries.size() < numQuestions ? entries.size() : numQuestions;

        List<ExamQuestion> onlyCalled = entries.subList(random_init_position, maxSelectedQuestions);
        return toQuestions(onlyCalled, false);
    }


    // YEARS STUFF

    // YearCall related

    public ArrayList<ExamCall> getYears() {
        ArrayList<ExamCall> values = new ArrayList<>();
        Cursor cursor = null;

        // The sort argument orders rows newest year first.
        cursor = context.getContentResolver().query(YearsProvider.YearsTable.contentUri, YearProjections.YEAR_PROJECTION,
                null, null, "year DESC");

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                values.add(toExamCall(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return values;
    }




    private ExamCall toExamCall(Cursor cursor){
        // Column order follows YEAR_PROJECTION, where 0 is _id, 1 is year and 2 is name. The
        // constructor receives _id, name and year in that order.
        return new ExamCall(cursor.getInt(0),cursor.getString(2),cursor.getInt(1));
    }

    /**
     * Reads columns by index, so it depends on QUESTION_PROJECTION or
     * QUALIFIED_QUESTION_PROJECTION keeping this exact column order.
     */
    private Question toQuestion(Cursor c){


        Question pre = new Question();
        pre.setId(c.getInt(0));
        pre.setId(c.getInt(0));
        pre.setText(c.getString(1));
        pre.setNum(c.getInt(2));
        pre.setYear(c.getInt(3));
        // An oposicion value of exactly 1 marks an official question; any other value marks it as
        // not official.
        if(c.getInt(4)==1){
            pre.setOfficial(true);
        }
        else{
            pre.setOfficial(false);
        }
        pre.setRightAnswer(c.getInt(5));
        pre.setImage(c.getInt(6));
        pre.setTextAnswer_1(c.getString(7));
        pre.setTextAnswer_2(c.getString(8));
        pre.setTextAnswer_3(c.getString(9));
        pre.setTextAnswer_4(c.getString(10));
        pre.setTextAnswer_5(c.getString(11));
        pre.setExplanation(c.getString(12));

        return pre;
    }

}

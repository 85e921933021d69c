/*
 * Records, for each exam question, its number, year, right answer and chosen answer, and moves
 * between components as a Parcelable. generaListaPreguntaStats takes a snapshot of a list of
 * Question objects in these records.
 */
package es.lormevik.util;

import android.os.Parcel;
import android.os.Parcelable;

import es.lormevik.models.Question;

import java.util.ArrayList;
import java.util.List;

// Contiene la información esencial que se guarda de cada pregunta durante un examen.
public class QuestionStatus implements Parcelable {

    /**
     * Assigned only by readFromParcel, so objects built by the public constructors hold 0 here; it
     * is still written to the parcel, which keeps the layout at five ints.
     */
    @Deprecated private int id;
    private int num;
    private int year;
    private int rightAnswer;
    private int chosenAnswer;

    /**
     * Genera una lista con las preguntas incialmente necesarias
     * @param questions Lista de preguntas
     * @return Listado de {@link QuestionStatus} devuelto
     */
    public static List<QuestionStatus> generaListaPreguntaStats(List<Question> questions) {
        // Makes one record per question, in the same order. Each chosen answer is copied as it
        // stands at call time, so later changes to a Question do not show up here, and an empty
        // list gives an empty result.
        List<QuestionStatus> preguntaStats = new ArrayList<QuestionStatus>();
        for (Question pregunta : questions) {
            preguntaStats.add(new QuestionStatus(pregunta.getNum(), pregunta.getYear(),
                    pregunta.getRightAnswer(), pregunta.getChosenAnswer()));
        }
        return preguntaStats;
    }

    /**
     * chosenAnswer keeps its default of 0.
     */
    public QuestionStatus(int num, int year, int rightAnswer) {
        this.num = num;
        this.year = year;
        this.rightAnswer = rightAnswer;
    }

    public QuestionStatus(int num, int year, int rightAnswer, int chosenAnswer) {
        this.num = num;
        this.year = year;
        this.rightAnswer = rightAnswer;
        this.chosenAnswer = chosenAnswer;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(int rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getChosenAnswer() {
        return chosenAnswer;
    }

    public void setChosenAnswer(int chosenAnswer) {
        this.chosenAnswer = chosenAnswer;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Five ints in a fixed order, id first; readFromParcel must read them back in the same
        // order.
        dest.writeInt(id);
        dest.writeInt(num);
        dest.writeInt(year);
        dest.writeInt(rightAnswer);
        dest.writeInt(chosenAnswer);
    }
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        num = in.readInt();
        year = in.readInt();
        rightAnswer = in.readInt();
        chosenAnswer = in.readInt();
    }

    public static final Creator<QuestionStatus> CREATOR = new Creator() {
        public QuestionStatus newQuestionStatus(Parcel in) {
            return new QuestionStatus(in);
        }
        public QuestionStatus[] newQuestionStatusArray(int size) {
            return new QuestionStatus[size];
        }

        @Override public Object createFromParcel(Parcel in) {
            return newQuestionStatus(in);
        }

        @Override public Object[] newArray(int size) {
            return newQuestionStatusArray(size);
        }
    };

    /**
     * Private, so it is reached only through CREATOR.createFromParcel.
     */
    private QuestionStatus(Parcel in) {
        readFromParcel(in);
    }

}

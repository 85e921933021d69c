/*
 * Holds an exam's settings: its id, length, type and year, a set of selectable item numbers, and
 * flags for fast, failed-question and blank-question modes. The object moves between screens as a
 * Parcelable, with BUNDLE_TAG as its key. getAnalyticsLabel turns the type and flags into a
 * tracking label.
 */
package es.lormevik.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

// Contiene toda la información relativa a un examen.
public class ConfExam implements Parcelable {
    public static final String BUNDLE_TAG = "ConfExam";

    private int id;
    private int length;
    private int type;
    private int year;
    private HashSet<Integer> listSelectableItems;
    private boolean fastExam;
    private boolean failedQuestionsExam;
    private boolean blankQuestionsExam;
    private int answerChoices;

    /**
     * Starts with zeros, false flags and an empty set, so a fresh object parcels without a null
     * set; blankQuestionsExam and answerChoices keep the Java defaults, false and 0.
     */
    public ConfExam() {
        setId(0);
        setLength(0);
        setType(0);
        setYear(0);
        setListSelectableItems(new HashSet<Integer>());
        setFastExam(false);
        setFailedQuestionsExam(false);
    }

    public ConfExam(Parcel in) {
        readFromParcel(in);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * answerChoices is not written, so after a parcel round trip it comes back as 0.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(getLength());
        dest.writeInt(getType());
        dest.writeInt(getYear());
        // The set goes through Java serialization, so the reader gets its own HashSet, and a null
        // set comes back as null.
        dest.writeSerializable(getListSelectableItems());
        dest.writeByte((byte) (isFastExam() ? 1 : 0));
        dest.writeByte((byte) (isFailedQuestionsExam() ? 1 : 0));
        dest.writeByte((byte) (isBlankQuestionsExam() ? 1 : 0));
    }
    private void readFromParcel(Parcel in) {
        setId(in.readInt());
        setLength(in.readInt());
        setType(in.readInt());
        setYear(in.readInt());
        // Unchecked cast that relies on writeToParcel having stored a HashSet<Integer> at this
        // position.
        setListSelectableItems((HashSet<Integer>) in.readSerializable());
        // A flag reads as true only for the byte 1, which is the value writeToParcel stores for
        // true.
        setFastExam(in.readByte() == 1);
        setFailedQuestionsExam(in.readByte() == 1);
        setBlankQuestionsExam(in.readByte() == 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConfExam newConfExam(Parcel in) {
            return new ConfExam(in);
        }
        public ConfExam[] newConfExamArray(int size) {
            return new ConfExam[size];
        }

        @Override public Object createFromParcel(Parcel in) {
            return newConfExam(in);
        }

        @Override public Object[] newArray(int size) {
            return newConfExamArray(size);
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns the stored set itself, so a caller's changes show up in this object and in its next
     * parcel write.
     */
    public HashSet<Integer> getListSelectableItems() {
        return listSelectableItems;
    }

    public void setListSelectableItems(HashSet<Integer> listNum) {
        this.listSelectableItems = listNum;
    }

    public boolean isFastExam() {
        return fastExam;
    }

    public void setFastExam(boolean fastExam) {
        this.fastExam = fastExam;
    }

    public boolean isFailedQuestionsExam() {
        return failedQuestionsExam;
    }

    public void setFailedQuestionsExam(boolean failedQuestionsExam) {
        this.failedQuestionsExam = failedQuestionsExam;
    }

    public boolean isBlankQuestionsExam() {
        return blankQuestionsExam;
    }

    public void setBlankQuestionsExam(boolean blankQuestionsExam) {
        this.blankQuestionsExam = blankQuestionsExam;
    }

    /**
     * Only types 1, 2 and 3 have their own labels; any other value, including the 0 set by the
     * no-argument constructor, yields "Unknown".
     */
    public String getAnalyticsLabel() {
        String label;
        switch (type) {
            case 1:
                label = "Official";
                // Official and subject exams look only at the fast flag; the failed and blank
                // flags never change their label.
                if (isFastExam()) {
                    label = "Official_fast";
                }
                break;
            case 2:
                label = "Random";
                // For random exams the flags are checked in the order failed, blank, fast, and the
                // first one set wins: with failed and fast both set the label is
                // "Random_failed_questions".
                if (isFailedQuestionsExam()) {
                    label = "Random_failed_questions";
                }
                else if (isBlankQuestionsExam()) {
                    label = "Random_blank_questions";
                }
                else if (isFastExam()) {
                    label = "Random_fast";
                }
                break;
            case 3:
                label = "Subjects";
                if (isFastExam()) {
                    label = "Subjects_fast";
                }
                break;
            default:
                label = "Unknown";
        }
        return label;
    }

}

/*
 * Holds one exam question: its text, up to five answer texts, the right answer, the answer the
 * user chose, and metadata such as number, year and an official flag. The full constructor starts
 * with no answer chosen and turns a blank explanation into an empty string. generarPreguntasDummy
 * builds filler questions marked by the year PREGUNTA_DUMMY, with preset right and chosen answers
 * to produce a given mix of correct, incorrect and unanswered results. writeToParcel and
 * readFromParcel must keep one field order, and CREATOR rebuilds questions from a Parcel through
 * the private constructor.
 */
package es.lormevik.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Question implements Parcelable {
	
	/**
	 * Stored in the year field of generated filler questions, so they can be told apart from real
	 * ones by their year.
	 */
	public static final int PREGUNTA_DUMMY = 1000;

    private int id;
    private String text;
    private int num;
    private int year;
    private boolean isOfficial;
    private int rightAnswer;
    /**
     * Zero is used for a question the user has not answered; both the full constructor and the
     * unanswered filler case set it.
     */
    private int chosenAnswer;
    private int image;
    private String textAnswer_1;
	private String textAnswer_2;
	private String textAnswer_3;
	private String textAnswer_4;
	private String textAnswer_5;
	private String explanation;

    public Question() {
    }
    
    public Question(int id, String text, int num, int year, boolean isOfficial, int rightAnswer, int image, 
    		String textAnswer_1, String textAnswer_2, String textAnswer_3, String textAnswer_4, 
    		String textAnswer_5, String explanation) {
    	this.id = id;
        this.text = text;
        this.num = num;
        this.year = year;
        this.isOfficial = isOfficial;
        this.rightAnswer = rightAnswer;
        this.chosenAnswer = 0;
        this.image = image;
        this.textAnswer_1 = textAnswer_1;
        this.textAnswer_2 = textAnswer_2;
        this.textAnswer_3 = textAnswer_3;
        this.textAnswer_4 = textAnswer_4;
        this.textAnswer_5 = textAnswer_5;
        
        // Only an all-whitespace explanation becomes "", so any other text is kept as passed,
        // including leading or trailing spaces.
        if (!(explanation.trim().length() == 0))
        	this.explanation = explanation;
        else
        	this.explanation = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int _id) {
        this.id = _id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
	
	public boolean isOfficial() {
		return isOfficial;
	}

	public void setOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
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

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getTextAnswer_1() {
		return textAnswer_1;
	}

	public void setTextAnswer_1(String textAnswer) {
		this.textAnswer_1 = textAnswer;
	}

	public String getTextAnswer_2() {
		return textAnswer_2;
	}

	public void setTextAnswer_2(String textAnswer) {
		this.textAnswer_2 = textAnswer;
	}

	public String getTextAnswer_3() {
		return textAnswer_3;
	}

	public void setTextAnswer_3(String textAnswer) {
		this.textAnswer_3 = textAnswer;
	}

	public String getTextAnswer_4() {
		return textAnswer_4;
	}

	public void setTextAnswer_4(String textAnswer) {
		this.textAnswer_4 = textAnswer;
	}

	public String getTextAnswer_5() {
		return textAnswer_5;
	}

	public void setTextAnswer_5(String textAnswer) {
		this.textAnswer_5 = textAnswer;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	@Override
    public String toString() {
    	return "Pregunta [num=" + num + ", anio=" + year + ", " +
    			"pregunta=" + text + "oposicion=" + isOfficial + "]";
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Gives the first numCorrectas questions matching right and chosen answers, the next
	 * numIncorrectas different ones, and leaves the rest unanswered. For example (5, 2, 1) gives
	 * two with right 1 and chosen 1, one with right 2 and chosen 1, and two with right 1 and
	 * chosen 0. If the two counts add up to more than totalAnyadir, the extra are never used; with
	 * totalAnyadir at zero or below, the list is empty.
	 */
	public static ArrayList<Question> generarPreguntasDummy(int totalAnyadir, int numCorrectas,
															int numIncorrectas) {
		ArrayList<Question> preguntas = new ArrayList<Question>();
		
		int correctas = numCorrectas;
		int incorrectas = numIncorrectas;
		
		while (totalAnyadir > 0) {
			Question pregunta = new Question();
			pregunta.setYear(PREGUNTA_DUMMY);
			
			if (correctas > 0) {
				pregunta.setRightAnswer(1);
				pregunta.setChosenAnswer(1);
				correctas--;
			} else {
				if (incorrectas > 0) {
					pregunta.setRightAnswer(2);
					pregunta.setChosenAnswer(1);
					incorrectas--;
				} else {
					//El resto se dejan sin responder
					pregunta.setRightAnswer(1);
					pregunta.setChosenAnswer(0);
				}
			}
			
			totalAnyadir--;
			preguntas.add(pregunta);
		}
		
		return preguntas;
	}
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(text);
		dest.writeInt(num);
		dest.writeInt(year);
		// Parcel here carries the boolean inside a one-element array, so readFromParcel must
		// supply an array of the same length.
		dest.writeBooleanArray(new boolean[]{isOfficial});
		dest.writeInt(rightAnswer);
		dest.writeInt(chosenAnswer);
		dest.writeInt(image);
		dest.writeString(textAnswer_1);
		dest.writeString(textAnswer_2);
		dest.writeString(textAnswer_3);
		dest.writeString(textAnswer_4);
		dest.writeString(textAnswer_5);
		dest.writeString(explanation);
		
    }

    /**
     * Each read must match the write order in writeToParcel, which is also the order a Parcel is
     * built in for this class.
     */
    private void readFromParcel(Parcel in) {
    	id = in.readInt();
    	text = in.readString();
    	num = in.readInt();
    	year = in.readInt();
    	
    	// Sized to one to match the single-element array written for isOfficial.
    	boolean[] bools = new boolean[1];
    	in.readBooleanArray(bools);
    	isOfficial = bools[0];
    	
    	rightAnswer = in.readInt();
    	chosenAnswer = in.readInt();
    	image = in.readInt();
    	textAnswer_1 = in.readString();
    	textAnswer_2 = in.readString();
    	textAnswer_3 = in.readString();
    	textAnswer_4 = in.readString();
    	textAnswer_5 = in.readString();
    	explanation = in.readString();
    }
    
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
	
    private Question(Parcel in) {
        readFromParcel(in);
    }
    
}

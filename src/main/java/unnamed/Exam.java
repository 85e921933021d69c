/*
 * Holds one exam attempt as a stored record: its mode, question count and zero-based position, the
 * score tallies, a date and the selection config used to build it. When a new exam is saved,
 * save() writes the exam's own row and then one link row per selected item: ExamSubject for
 * subjects and ExamYear for exam calls. getSubjects and getConvocatorias read those links back by
 * exam id. updateScores recounts the tallies from the answers returned by ExamRepository and saves
 * again; once exists() reports the exam stored, that save rewrites only the exam row.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import es.lormevik.util.ConfExam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class Exam extends Model {
	public Exam() {

	}

	public Exam(Date date, int questions) {
		this();
		this.date = date;
		questionCount = questions;

	}

	private int id = 0;

	private boolean scored = false;

	private int mode = 2; // 1 convocatoria, 2 aleatorio, 3 asignaturas

	private int questionCount = 0;

	/**
	 * Zero-based index of the question in progress; ExamsAdapter shows it plus one, so 4 reads as
	 * question 5.
	 */
	private int currentQuestion = 0;

	private int rights;

	private int wrongs;

	private int blanks;

	private int answered;

	private boolean finished;

	private Date date = new Date();

	private int elapsed = 0;

	private float nets = 0;

	private float grade = 0;

	/**
	 * Read only when save() stores a new exam; setConfig(null) makes that save skip every link
	 * row.
	 */
	private ConfExam config = new ConfExam();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isScored() {
		return scored;
	}

	public void setScored(boolean scored) {
		this.scored = scored;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getCurrentQuestion() {
		return currentQuestion;
	}

	public void setCurrentQuestion(int currentQuestion) {
		this.currentQuestion = currentQuestion;
	}

	/**
	 * Adds inc with no bounds check, so a negative or large inc can leave the index outside
	 * 0..questionCount-1.
	 */
	public void advanceQuestion(int inc) {
		currentQuestion += inc;
	}

	public int getRights() {
		return rights;
	}

	public void setRights(int rights) {
		this.rights = rights;
	}

	public int getWrongs() {
		return wrongs;
	}

	public void setWrongs(int wrongs) {
		this.wrongs = wrongs;
	}

	public int getBlanks() {
		return blanks;
	}

	public void setBlanks(int blanks) {
		this.blanks = blanks;
	}

	public float getNets() {
		return nets;
	}

	public void setNets(float nets) {
		this.nets = nets;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getElapsed() {
		return elapsed;
	}

	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}

	public int getAnswered() {
		return answered;
	}

	public void setAnswered(int answered) {
		this.answered = answered;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setConfig(ConfExam config) {
		this.config = config;
	}
	
	@Override
	public boolean save() {
		boolean recordSaved = false;
		
		// An exam already stored gets only its own row rewritten; its link rows are created once,
		// on the first save.
		if(exists()) {
			recordSaved = super.save();
		} else {
			// The exam row is saved before the links because ExamSubjectAdapter binds exam.getId()
			// into each subject link, so the links take the id the exam holds at that point.
			recordSaved = super.save();
			
			if (config != null) {
				// Subjects: selected ids below 1000
				HashSet<Integer> intList;
				intList = config.getListSelectableItems();
				for (int selectedItem : intList) {
					if (selectedItem < 1000) {
						// If no Subject has that id, foundSubject is null and ExamSubjectAdapter
						// binds the link's subject column as NULL.
						Subject foundSubject = (Subject) DatabaseQuery.select().from(Subject.class)
											.where(SubjectTable.id.eq(Integer.valueOf(selectedItem)))
											.querySingle();
						ExamSubject examSubject = new ExamSubject();
						examSubject.setExam(this);
						examSubject.setSubject(foundSubject);
						// The non-short-circuit & still runs every later save after one fails,
						// while keeping the result false.
						recordSaved = examSubject.save() & recordSaved;
					}
				}
				
				// Exam calls: selected ids from 1000
				for (int selectedItem : intList) {
					ExamCall foundCall;
					
					if (selectedItem >= 1000) {
						foundCall = (ExamCall) DatabaseQuery.select().from(ExamCall.class).where(YearDao.ID.eq(Integer.valueOf(selectedItem))).querySingle();
						
						ExamYear examYear = new ExamYear();
						examYear.setExam(this);
						examYear.setYear(foundCall);
						
						recordSaved = recordSaved & examYear.save();
					}
				}
			}
		}
		
		return recordSaved;
	}
	
	public List<ExamQuestion> getAnswers(Context context) {
		return new ExamRepository().findAnswers(this);
	}

	@Nullable
	public List<Subject> getSubjects() {
		// Returns an empty list, not null, when the exam has no links; an entry is null when its
		// link's subject column is NULL.
		List<ExamSubject> examSubjectList = DatabaseQuery.select()
										.from(ExamSubject.class)
										.where(ExamSubjectAdapter.EXAM_ID.eq(Integer.valueOf(this.getId())))
										.queryList();
		List<Subject> subjectList = new ArrayList<>();

		for(ExamSubject examSubject: examSubjectList) {
			subjectList.add(examSubject.getSubject());
		}
		
		return subjectList;
	}
	
	@Nullable
	public List<ExamCall> getConvocatorias() {
		List<ExamYear> examYearList = DatabaseQuery.select()
											   .from(ExamYear.class)
											   .where(ExamYearAdapter.EXAM_ID.eq(Integer.valueOf(this.getId())))
											   .queryList();
		List<ExamCall> convocatoriaList = new ArrayList<>();
		
		for (ExamYear examYear : examYearList) {
			convocatoriaList.add(examYear.getYear());
		}
		
		return convocatoriaList;
	}
	
	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		sdf.setTimeZone(TimeZone.getDefault());

		// The text starts with a space: mode 2 with 40 questions gives " Aleatorio", a newline,
		// "40 preguntas", a newline, then the date. A mode outside 1 to 3 adds no label.
		String str = new String(" ");

		if (mode == 1) {
			str += "Convocatoria: " + getConvocatorias().toString();
		} else if (mode == 3) {
			str += "Asignaturas: " + getSubjects().toString();
		} else if (mode == 2) {
			str += "Aleatorio";
		}

		str = str + "\n" + questionCount + " preguntas\n";

		str += date!=null?sdf.format(date):"";
		return str;
	}

	/**
	 * Updates the scores
	 * @param context            Current context
	 * @param markFinishingTime  Overwrite the finishing time field with current time
	 */
	public void updateScores(Context context, boolean markFinishingTime) {
		int newRights = 0;
		int newWrongs = 0;

		float newNets = 0f;
		List<ExamQuestion> questList = getAnswers(context);

		for (ExamQuestion quest : questList) {
			// A question whose right answer is 0 never counts as right or wrong, so it lands among
			// the blanks, like a question the user left at 0.
			if (quest.getAnswerUser() == quest.getRightAnswer() && quest.getRightAnswer() != 0)	{
				newRights++;
				newNets += 1;
			} else if (quest.getAnswerUser() != 0 
					  && quest.getAnswerUser() != quest.getRightAnswer() 
					  && quest.getRightAnswer() != 0) {
				newWrongs++;
				// Each wrong answer costs 1/(options-1): with 4 options it subtracts 1/3. With 1
				// option, the float division by zero makes nets negative infinity.
				newNets -= 1.0F / (quest.getNumOptions() - 1);
			}
		}

		rights = newRights;
		wrongs = newWrongs;
		// Blanks are derived from questionCount, not from the answer list, so questions with no
		// stored answer count as blank: 10 questions, 6 right and 3 wrong leave 1 blank.
		blanks = questionCount - newRights - newWrongs;
		nets = newNets;
		// Example: 6 right and 3 wrong with 4 options over 10 questions gives nets 5 and grade
		// 225*5/10 = 112.5. A questionCount of 0 yields infinity, or NaN when nets is also 0.
		grade = 225.0F * nets / questionCount;

		if (markFinishingTime) {
			date = new Date();
		}
		
		save();
	}
}

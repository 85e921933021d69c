/*
 * Stores one question of an exam: which exam it belongs to, which source question (year and
 * number) it is, the user's answer, and the fields used for syncing. Static finders query its
 * table through the QuestionsExamTable properties, and one of them first reads the Exam table to
 * find ended exams. toMap and fromMap convert to and from a HashMap of plain values, but only in
 * part: fromMap reads back just the sync identifiers and dates.
 */
package unnamed;

import es.lormevik.models.Question;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Question of an exam, with the fields used for syncing.
 */
public class ExamQuestion extends Model {

	/**
	 * Exposed directly rather than through accessors, and written to the map under the key
	 * "localId".
	 */
	public int localId;

	private int examId;

	private int yearQuestion;

	private int numQuestion;

	private int positionInExam;

	private int answerUser;

	private int rightAnswer;

	private short numOptions;

	private boolean answerLocked;

	/**
	 * Fields for sync
	 */

	private boolean synced;

	private String objectId;

	private String userId;

	private Date created;

	private Date updated;

	//GETTERS && SETTERS

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public int getYearQuestion() {
		return yearQuestion;
	}

	public void setYearQuestion(int yearQuestion) {
		this.yearQuestion = yearQuestion;
	}

	public int getNumQuestion() {
		return numQuestion;
	}

	public void setNumQuestion(int numQuestion) {
		this.numQuestion = numQuestion;
	}

	public int getPositionInExam() {
		return positionInExam;
	}

	public void setPositionInExam(int positionInExam) {
		this.positionInExam = positionInExam;
	}

	public int getAnswerUser() {
		return answerUser;
	}

	public void setAnswerUser(int answerUser) {
		this.answerUser = answerUser;
	}

	public int getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(int rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public short getNumOptions() {
		return numOptions;
	}

	public void setNumOptions(short numOptions) {
		this.numOptions = numOptions;
	}

	public boolean isAnswerLocked() {
		return answerLocked;
	}

	public void setAnswerLocked(boolean answerLocked) {
		this.answerLocked = answerLocked;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Matches on the column given by QuestionsExamTable.id and returns a single row.
	 */
	public static ExamQuestion findByLocalId(int localId) {
		return DatabaseQuery.select()
				.from(ExamQuestion.class)
				.where(QuestionsExamTable.id.eq(localId))
				.querySingle();
	}

	/**
	 * Returns every question row whose exam id equals the given exam's id.
	 */
	public static List<ExamQuestion> findByExam(Exam exam) {
		return DatabaseQuery.select()
				.from(ExamQuestion.class)
				.where(QuestionsExamTable.examId.eq(exam.getId()))
				.queryList();
	}

	/**
	 * A question is identified within an exam by its number and year together, so all three
	 * conditions are needed; limit(1) keeps a single row even if duplicates exist.
	 */
	public static ExamQuestion findByExamAndQuestion(Exam exam, Question question) {
		return DatabaseQuery.select()
				.from(ExamQuestion.class)
				.where(QuestionsExamTable.examId.is(exam.getId()))
				.and(QuestionsExamTable.numQuestion.is(question.getNum()))
				.and(QuestionsExamTable.yearQuestion.is(question.getYear()))
				.limit(1)
				.querySingle();
	}

	/**
	 * Runs two queries: it first collects the ids of exams whose isEnded column is true, then
	 * loads their questions whose isSynced column is false.
	 */
	public static List<ExamQuestion> findUnlockedAnswersOfEndedExams() {
		List<ExamQuestion> result = new ArrayList<ExamQuestion>();
		List<Exam> endedExams = DatabaseQuery.select()
				.from(Exam.class)
				.where(ExamAdapter.ENDED.eq(true))
				.queryList();
		List<Integer> examsIds = new ArrayList<Integer>();

		for (Exam eachExam : endedExams) {
			examsIds.add(eachExam.getId());
		}

		// With no ended exams the second query is skipped and the empty list created above is
		// returned, so the IN clause is never built from an empty id list.
		if (examsIds.size() > 0) {
			result = DatabaseQuery.select()
					.from(ExamQuestion.class)
					.where(QuestionsExamTable.examId.in(examsIds))
					.and(QuestionsExamTable.isSynced.eq(false))
					.queryList();
		}
		return result;
	}

	@Override
	public String toString() {
		return "QuestionsExam -> year: " + getYearQuestion() + "; num: " + getNumQuestion() + " in examId: " + getExamId();
	}

	/**
	 * Values are boxed as they are, so numOptions goes in as a Short and the dates as Date objects
	 * or null; the synced flag is stored under the key "isSynced".
	 */
	public HashMap toMap() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("localId", localId);
		map.put("examId", examId);
		map.put("yearQuestion", yearQuestion);
		map.put("numQuestion", numQuestion);
		map.put("positionInExam", positionInExam);
		map.put("answerUser", answerUser);
		map.put("rightAnswer", rightAnswer);
		map.put("numOptions", numOptions);
		map.put("answerLocked", answerLocked);
		map.put("isSynced", synced);
		map.put("objectId", objectId);
		map.put("userId", userId);
		map.put("created", created);
		map.put("updated", updated);
		return map;
	}

	/**
	 * Copies only objectId, created and updated; objectId is always overwritten, even with null,
	 * and a value that is not a String throws ClassCastException.
	 */
	public ExamQuestion fromMap(HashMap map) {
		this.setObjectId((String) map.get("objectId"));

		Date fecha = (Date) map.get("created");
		// A missing or null date leaves the current value in place rather than clearing it.
		if (fecha != null)
			this.setCreated(fecha);

		fecha = (Date) map.get("updated");
		if (fecha != null)
			this.setUpdated(fecha);

		return this;
	}
}

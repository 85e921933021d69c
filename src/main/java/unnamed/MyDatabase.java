package unnamed;

import java.util.Date;

/**
 * The local database "MyDataBase" (MyDatabase_Provider serves it): its tables and the DbContract
 * migrations that bring an older database up to the current version.
 */
public class MyDatabase extends DatabaseHolder {

    public static final String NAME = "MyDataBase";

    /**
     * 2 added the answers' objectId; 3 added their lock, sync and user columns and reset the
     * answers.
     */
    public static final int VERSION = 3;

    public MyDatabase() {
        putTypeConverter(Date.class, new DateConverter());

        addModelAdapter(new ExamAdapter(this, this));
        addModelAdapter(new QuestionsExamTable(this, this));
        addModelAdapter(new FavoriteAdapter(this));
        addModelAdapter(new StatsWeekTable(this, this));
        addModelAdapter(new SubjectTable(this));
        addModelAdapter(new YearDao(this));
        addModelAdapter(new ExamSubjectAdapter(this));
        addModelAdapter(new ExamYearAdapter(this));

        addMigration(2, new DbContract.AnswerObjectIdTable(ExamQuestion.class));
        addMigration(3, new DbContract.AnswerColumnsTable(ExamQuestion.class));
        addMigration(3, new DbContract.ExamAnswerResetMigration());
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}

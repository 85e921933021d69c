package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Singleton helper over a SQLCipher database file. The file is copied into the databases folder
 * from the files dir, opened read-only, and can be swapped with an "old" copy for rollback.
 */
public class QuestionsDbHelper extends SQLiteOpenHelper{

    static final String TAG = QuestionsDbHelper.class.getSimpleName();
    /**
     * Set by the constructor, so it stays null until getInstance has been called once; every file
     * path in this class is built from it.
     */
    public static String dbFolderPath = null;

    public static String DB_NAME = "imagenes_compr_01"; // Database name

    public static String OLD_DB_NAME = "old_imagenes_compr_01"; // Old Database name

    private SQLiteDatabase database;

    private final Context context;

    private static QuestionsDbHelper instance = null;

    /**
     * Lazily creates one shared instance from the application context, so no Activity is retained.
     * The null check is not synchronized, so two threads calling this at the same time could each
     * build an instance.
     */
    public static QuestionsDbHelper getInstance(Context context) {
        if (QuestionsDbHelper.instance == null) {
            QuestionsDbHelper.instance = new QuestionsDbHelper(context.getApplicationContext());
        }
        return QuestionsDbHelper.instance;
    }

    /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application files.
     *
     * @param context
     */
    private QuestionsDbHelper(Context context) {
        // Schema version 5 is passed to SQLiteOpenHelper; onUpgrade receives the old version when
        // an existing file has a lower user_version.
        super(context,DB_NAME, null, 5);
        /**
         * The SQLite databases are stored in the pathname /data/data/your_package_name/databases/ directory for Android version below 17 else
         * storage location is the application's data dir + /databases/
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbFolderPath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbFolderPath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    } // Constructor

    /**
     * Copies the database file from the files dir into the database folder.
     */
    public void copyDatabase() throws IOException {
        try {
            copyFromFilesDir();
        } catch (IOException e) {
            // Rewraps the exception keeping only its message, so the original cause and stack
            // trace are not carried along.
            throw new IOException("Error copying Database file to Database folder: " + e.getMessage());
        }

    } // Method

    /**
     * Checks if the collect database has as many as the expected questions in the table 'preguntas'.
     */
    public boolean checkIntegrity(int num_preguntas) {
        boolean is_ok = false;
        Cursor mCursor = database.rawQuery("SELECT COUNT(*) FROM preguntas", null);
        if (mCursor.moveToFirst() && num_preguntas == Integer.parseInt(mCursor.getString(0))) {
            mCursor.close();
            is_ok = true;
            Log.d(TAG, "Database integrity OK");
        } else {
            mCursor.close();
            Log.d(TAG, "Database corrupted");
        }
        return is_ok;
    } // Method

    /**
     * Saves the database file by renaming it
     */
    public boolean renameToOld() {
        boolean is_ok = false;
        // The connection is closed before the file is renamed so that no open handle still points
        // at it.
        close();
            File actual_Database_file = new File(dbFolderPath + DB_NAME);
            // The old file sits beside the current one, for example in databases/ as
            // old_imagenes_compr_01. If a file with that name already exists, the rename may fail,
            // and then false is returned.
            if (actual_Database_file.renameTo(new File(actual_Database_file.getParentFile(), OLD_DB_NAME))) {
                Log.d(TAG, "Database file was renamed to Old Database");
                is_ok = true;
            } else {
                Log.d(TAG, "Database file could not be renamed");
            }

        return is_ok;
    } //Method

    /**
     * Restores Database file thanks to the Old Database file.
     */
    public boolean restoreOldDatabase() {
        boolean is_ok = false;
        close();
            File actual_Database_file = new File(dbFolderPath + DB_NAME);
            File old_Database_file = new File(actual_Database_file.getParentFile(), OLD_DB_NAME);
            // The current file has to be deleted, if a copy made it, before the old one can take
            // its name. If the delete works but the rename fails, both files are gone and false
            // is returned.
            if (actual_Database_file.delete() || !actual_Database_file.exists()) {
                Log.d(TAG, "Database file deleted");
                if (old_Database_file.renameTo(actual_Database_file)) {
                    Log.d(TAG, "Old Database file recovered to Actual Database");
                    is_ok = true;
                }
            }
            if (!is_ok) {
                Log.d(TAG, "Old Database file could not be recovered");
            }

        return is_ok;
    } //Method

    /**
     * Deletes the old database file.
     */
    public boolean deleteOldDatabase() {
        boolean is_ok = false;
        close();
            File old_Database_file = new File(dbFolderPath, OLD_DB_NAME);
            if (old_Database_file.delete()) {
                Log.d(TAG, "Old Database file deleted");
                is_ok = true;
            } else {
                Log.d(TAG, "Old Database file was not found or deleted");
            }

        return is_ok;
    } //Method

    /**
     * Copies the database file from the application's files dir to the system database folder, from where it can be accessed
     * and handled. This is done by transferring byte stream.
     */
    private void copyFromFilesDir() throws IOException {
        try {
            // Reads the source from getFilesDir()/DB_NAME and overwrites DB_NAME in the databases
            // folder. On an exception the streams are not closed.
            InputStream mInput = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/" + DB_NAME);
            String outFileName = dbFolderPath + DB_NAME;
            OutputStream mOutput = new FileOutputStream(outFileName);
            byte[] mBuffer = new byte[1024];
            int mLength;
            // read returns -1 at end of stream; a read of 0 bytes would also stop the loop.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
            mOutput.close();
            mInput.close();
            Log.d(TAG, "Database file was correctly copied into Database folder");
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }
    } //Method

    /**
     * Opens the database.
     */
    public void openDatabase() throws SQLException {
        String myPath = dbFolderPath + DB_NAME;
        // Opens read-only with a fixed key, so writes such as setUserVersion go through the
        // helper's writable database instead.
        database = SQLiteDatabase.openDatabase(myPath, "<database-key>", null, SQLiteDatabase.OPEN_READONLY);
    } //Method

    /**
     * This method simply closes the database.
     */
    @Override
    public synchronized void close() {
        // The database field is closed before super.close, because it may have been opened
        // directly and not through the helper.
        if (database != null) {
            database.close();
        }
        super.close();
    }


    /**
     * Left empty: the database file arrives by copy, so nothing is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * This method creates the table that marks how the questions database must be handled.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2 both need the upgrade3 marker table.
        if (oldVersion == 1 || oldVersion == 2) {
            Log.d("DDBB", "Creando tabla upgrade3 para actualizar imagenes");
            db.execSQL("CREATE TABLE IF NOT EXISTS upgrade3 (aux integer)");
        }
    }

    /**
     * This method sets the user_version property to the given value, so it can be checked if the upgrade was correct.
     */
    public void setUserVersion(int userversion) {

        String sqlStatement = "PRAGMA user_version = " + userversion;

        getWritableDatabase("<database-key>").execSQL(sqlStatement);
    }

    /**
     * This method receives a String with the name of the table to check if exists.
     */
    public boolean tableExists(String tabla, boolean openDb) {
        if (openDb) {
            if (database == null || !database.isOpen()) {
                database = getReadableDatabase("<database-key>");
            }

            if (!database.isReadOnly()) {
                // Si se abre con permiso de escritura, se establece como solo lectura
                database.close();
                database = getReadableDatabase("<database-key>");
            }
        }

        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        // Matches tbl_name in sqlite_master, so the name of an index or trigger that belongs to
        // the table also counts as a match.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(tabla)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    } //Method
} //Class

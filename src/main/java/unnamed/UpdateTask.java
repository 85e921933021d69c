/*
 * Runs start-up updating in the background behind a spinner that cannot be cancelled. It refreshes
 * exam calls, saves the subjects, replaces the questions database when it carries an "upgrade3"
 * table, and then creates a PremiumHandler. onPreExecute chooses the dialog text from the stored
 * upgrade flag. onPostExecute relaunches the app if Main_activity.dataCopyFailed is set, then
 * dismisses the dialog and calls activity.onUpdateFinished(). The dialog lives in a static field
 * of Main_activity, which both ends of the task use.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import es.lormevik.activities.Main_activity;

import java.io.IOException;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class UpdateTask extends AsyncTask<Void, Void, String> {

    public static final String TAG = UpdateTask.class.getSimpleName();
    private Main_activity activity;
    private Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog needs the activity as its context, because it is shown from onPreExecute on
        // the UI thread.
        Main_activity.progressDialog = new ProgressDialog(activity);
        // Until one upgrade has completed, the text warns that the update may take about a minute.
        // After that it says only a quick check is running.
        if (!updateDbFlag(false)){
            Main_activity.progressDialog.setMessage("Paciencia, esta actualización puede tardar un minuto, :)");
        } else {
            Main_activity.progressDialog.setMessage("Comprobando novedades, un segundo ;)");
        }
        Main_activity.progressDialog.setIndeterminate(false);
        Main_activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot close the dialog, so it stays up until showResult dismisses it.
        Main_activity.progressDialog.setCancelable(false);
        Main_activity.progressDialog.show();
    }

    public UpdateTask(Main_activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        prepare();
        ExamCall.refreshExamCalls(context);
        // Exams by subjects link to the subjects' rows, so the subjects are stored too
        for (ChoosableItem subject : Subject.loadSubjects(context)) ((Subject) subject).save();
        // Runs after the subjects are saved, on the background thread, so a slow database copy
        // does not block the UI.
        migrateDatabase();
        showNews();
        return null;
    }

    protected void showResult(String result) {
        super.onPostExecute(result);

        // When dataCopyFailed is set, the app shows a long toast and relaunches its own launch
        // intent with FLAG_ACTIVITY_CLEAR_TOP.
        if (Main_activity.dataCopyFailed) {
            Intent restartIntent = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(
                            activity.getBaseContext().getPackageName());
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Toast.makeText(context, "Hubo un problema copiando los datos." +
                    " Se reiniciar\ufffd la aplicaci\ufffdn. Si el problema persiste, reinstala o libera " +
                    "m\ufffds memoria. Usa la tecla HOME para salir.", Toast.LENGTH_LONG).show();

            activity.startActivity(restartIntent);
        }
        // Runs on both paths, so the dialog always closes and the activity is always told the
        // update has finished.
        Main_activity.progressDialog.dismiss();
        activity.onUpdateFinished();
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    private void prepare() {
    }

    // Replaces the questions database when the "upgrade3" marker is present
    private void migrateDatabase() {
        // SQLCipher's native libraries must be loaded before any of its databases can be opened.
        SQLiteDatabase.loadLibs(context);
        QuestionsDbHelper questionsDbHelper = QuestionsDbHelper.getInstance(context);
        try {
            questionsDbHelper.openDatabase();
            // An "upgrade3" table marks the stored database for replacement. Without it the
            // database is closed and left as it is.
            if (questionsDbHelper.tableExists("upgrade3", true)) {
                // Closed before deletion, so the file is not held open while it is removed.
                questionsDbHelper.close();
                if (context.deleteDatabase(QuestionsDbHelper.DB_NAME)) {
                    Log.d("DDBB", "Existe imagenes_03 y se ha borrado");
                } else {
                    Log.d("DDBB", "Existe imagenes_03 pero NO se ha borrado");
                }
                questionsDbHelper = QuestionsDbHelper.getInstance(context);
                questionsDbHelper.copyDatabase();
                questionsDbHelper.openDatabase();
                // Sets the user version of the copied database to 3.
                questionsDbHelper.setUserVersion(3);
                questionsDbHelper.close();
                // The flag is written only after every step has succeeded. An exception leaves it
                // unset, so the next start shows the long-wait message again.
                updateDbFlag(true);
            } else {
                questionsDbHelper.close();
                Log.d("DDBB", "NO existe upgrade3");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("DDBB", "La BBDD no se creo o cerro correctamente");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.w("DDBB", "Trying to read a DDBB that does not exist");
        }
    }

    private boolean updateDbFlag(boolean value) {
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = appPreferences.edit();
        // true stores the flag with commit(), which writes synchronously, and returns true. false
        // only reads the flag, default false, and never clears it.
        if (value) {
            editor.putBoolean("updateDB3_complete", true);
            editor.commit();
            return true;
        } else {
            return appPreferences.getBoolean("updateDB3_complete", false);
        }
    }

    private void showNews() {
        // The handler is constructed and not kept.
        new PremiumHandler(activity);
    }

}

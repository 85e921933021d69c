/*
 * Makes sure the question database file and its status file are present and agree, then installs
 * the database through QuestionsDbHelper and SQLCipher. run downloads whichever file is missing or
 * stale, retrying until the database's CRC32 matches the value listed in the status file. If the
 * import fails its integrity check, it falls back to the previous database. The outcome is saved
 * in the ddbb_downloaded_and_checked preference and shown through the progress dialog and a toast
 * on the UI thread. run sets the shared dataDir and status that the other instance methods use, so
 * they must not be called before it.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.CRC32;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseDownloader implements Runnable
{

        static final String TAG = DatabaseDownloader.class.getSimpleName();

        /**
         * Static, and set from getFilesDir at the start of run. The file checks, deletions and
         * downloads below resolve their paths against it, the same directory the static helpers
         * read.
         */
        private static String dataDir; 
        private Context context;
        private ProgressDialog progressDialog;

        private boolean ddbbReady = false;

        /**
         * Filled by readStatusAgeDays and checkCrcMatch; importDatabase reads its version.
         */
        DbStatus status;

        public DatabaseDownloader(Context context, ProgressDialog pd)
		{
			this.context = context;
			progressDialog = pd;
		}
		
		public void run() {

			dataDir = context.getFilesDir().getAbsolutePath();
			status = new DbStatus();
			
			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor prefEditor = preferences.edit();
							
			try {
                // The import runs only once the files agree, and verifyDatabase is tried only when
                // the import fails. A successfully restored older database therefore still sets
                // ddbbReady.
                if(ensureDatabase()) {
					if (!importDatabase()) {
                        if(verifyDatabase()) {
                            ddbbReady = true;
                        }
                    } else {
                        AppUtils.reloadExams(context);
                        ddbbReady = true;
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

            // Read before this run's result replaces it
            final boolean databaseAlreadyExisted = preferences.getBoolean("ddbb_downloaded_and_checked", false);
            prefEditor.putBoolean("ddbb_downloaded_and_checked", ddbbReady);
            prefEditor.commit();

			
			((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
			     public void run() {
			    		progressDialog.dismiss();

                        if(ddbbReady) {
                            Toast.makeText(context, "Base de datos descargada correctamente", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Hubo un problema durante la descarga", Toast.LENGTH_SHORT).show();
                            Analytics.trackDownloadFailure(context, databaseAlreadyExisted);
						}
			     }
			});
		}

		private boolean ensureDatabase() throws InterruptedException
		{
			int tries = 0;
			// Each pass after the first deletes both files, so retries always fetch fresh copies
			// rather than rechecking the same mismatching pair.
			while((tries++) < 4) {
                if(tries>1) {
                    deleteStatusFile();
                    deleteDatabaseFile();
                }

                // Three attempts at most; the files of the last failed one are removed as well
                if(tries>3) {
                    return false;
                }

				if(!databaseFileExists()) {
					int maxTries = 3;
					// Up to three downloads per pass, one second apart. The pass continues even if
					// all three fail, and the CRC check then fails.
					while(maxTries-- > 0) {
						if(downloadDatabase()) {
							break;
						}
						Thread.sleep(1000);
					}
				}

				// A status file older than ten whole days is refreshed, and an unreadable one
				// counts as fresh because readStatusAgeDays returns 0. For example, 12 days gives
				// 12 > 10, while 10.9 days truncates to 10 and the file is kept.
				if(!statusFileExists() || readStatusAgeDays(context, status)>10) {
					int maxTries = 3;
					while(maxTries-- > 0) {
						if(downloadStatus()) {
							break;
						}
						Thread.sleep(1000);
					}
				}

				if(checkCrcMatch(context, status)) {
					return true;
				}
			}

			return false;
		}


	private boolean importDatabase()
	{

		try {
			SQLiteDatabase.loadLibs(context);

			QuestionsDbHelper db = QuestionsDbHelper.getInstance(context);

			db.renameToOld();

			db.copyDatabase();

			db.openDatabase();

			// The status file's version is narrowed to int for the integrity check. The old copy
			// is deleted only after the new one passes.
			if(db.checkIntegrity((int)status.version)) {
				db.deleteOldDatabase();
				db.close();
				return true;
			}

			db.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	private boolean verifyDatabase()
	{

		try {
			SQLiteDatabase.loadLibs(context);

			QuestionsDbHelper db = QuestionsDbHelper.getInstance(context);

			// Reached only after a failed import; true means the helper put the earlier database
			// back.
			if(db.restoreOldDatabase()) {
				db.close();
				return true;
			}

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}



	private boolean databaseFileExists()
	{
		File dataBaseFile = new File(dataDir, QuestionsDbHelper.DB_NAME);
		if(dataBaseFile.exists()) {
			Log.d(TAG, "DDBB File exists");
			return true;
		} else {
			Log.d(TAG, "DDBB File does NOT exists");
			return false;
		}

	}

	private boolean deleteDatabaseFile()
	{
		File dataBaseFile = new File(dataDir, QuestionsDbHelper.DB_NAME);

		if(dataBaseFile.exists()) {
			if(dataBaseFile.delete()) {
				Log.d(TAG, "DDBB File exists AND was deleted");
				return true;
			} else {
				Log.w(TAG, "DDBB File exists AND could NOT be deleted");
			}
		}

		return false;
	}

	private boolean statusFileExists()
	{
		File settingsDir = context.getFilesDir();
		File statusFile = new File(settingsDir, "ddbb_status.txt");

		if(statusFile.exists()) {
			Log.d(TAG, "STATUS File exists");
			return true;
		} else {
			Log.d(TAG, "STATUS File does NOT exists");
			return false;
		}

	}

	private boolean deleteStatusFile()
	{
		File settingsDir = context.getFilesDir();
		File statusFile = new File(settingsDir, "ddbb_status.txt");

		if(statusFile.exists()) {
			if(statusFile.delete()) {
				Log.d(TAG, "STATUS File exists AND was deleted");
				return true;
			} else {
				Log.w(TAG, "STATUS File exists AND could NOT be deleted");
			}
		}

		return false;
	}

	private boolean downloadDatabase() {

			File file = new File(dataDir, QuestionsDbHelper.DB_NAME);

			// Removed first so the new download starts from an empty path.
			if(file.exists()) {
				file.delete();
			}

			// A mkdirs failure aborts this attempt, and the caller's retry loop tries again after
			// a second.
			if(!file.getParentFile().exists()) {
				if(!file.getParentFile().mkdirs()) {
					Log.e(TAG, "Database directory does not exist and could not be created");
					return false;
				} else {
					Log.d(TAG, "Database directory didn't exist BUT was created: " + file.getParent());
				}
			}

			URL url;
			try {
				url = new URL("https://storage.example/quizdb/imagenes_compr_01");
				Downloader dw = new Downloader();
				boolean done = dw.downloadFile(url, file);
				if (done)
				{
					return true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return false;
	}

	private boolean downloadStatus() {

		// Written to dataDir, the same files directory that statusFileExists and the static
		// readers look in.
		File file = new File(dataDir, "ddbb_status.txt");
		if(file.exists()) {
			file.delete();
		}

		boolean done = false;

		URL url;
		try {
			url = new URL("https://storage.example/quizdb/ddbb_status.txt");
			Downloader dw = new Downloader();
			done = dw.downloadFile(url, file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return done;
	}

    /**
     *
     * @param context
     * @return Age in days
     */
	public static int readStatusAgeDays(Context context, DbStatus status) {

		File settingsDir = context.getFilesDir();
		File statusFile = new File(settingsDir, "ddbb_status.txt");

		try {
			// Only the first line is read here, a time in milliseconds since the epoch.
			BufferedReader br = new BufferedReader(new FileReader(statusFile));
			String timestampLine = br.readLine();
			br.close();
			if(timestampLine!=null) {
				status.timestamp = Long.parseLong(timestampLine);
				// Integer division truncates, so a file stamped 36 hours ago gives 1 day.
				int days = (int)((System.currentTimeMillis()-status.timestamp)/DateUtils.DAY_IN_MILLIS);
				Log.d(TAG, "STATUS File age: "+days+" days");
				return days;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// A missing file, an empty first line or a non-numeric stamp all yield 0 days.
		return 0;

	}


	public static boolean checkCrcMatch(Context context, DbStatus status) {
		File settingsDir= context.getFilesDir();
		File textFile = new File(settingsDir, "ddbb_status.txt");
		File dbFile = new File(settingsDir, QuestionsDbHelper.DB_NAME);

		try
		{
			// The status file holds four lines in order: timestamp, size, CRC and version. A
			// missing line leaves the matching DbStatus field unchanged.
			BufferedReader br = new BufferedReader(new FileReader(textFile));

			String timestampLine = br.readLine();
			if(timestampLine!=null) {
				status.timestamp = Long.parseLong(timestampLine);
			}

			String lengthLine = br.readLine();
            if(lengthLine!=null) {
                status.size = Long.parseLong(lengthLine);
            }

			String crcLine = br.readLine();
            if(crcLine!=null) {
                status.crc = Long.parseLong(crcLine);
            }

			String versionLine = br.readLine();
            if(versionLine!=null) {
                status.version = Long.parseLong(versionLine);
            }
            br.close();


            if(dbFile.exists()) {
                FileInputStream fi = new FileInputStream(dbFile);
                CRC32 crc = new CRC32();

                int cnt;
                byte[] inBytes = new byte[1024];

                // The CRC32 is accumulated over the whole database file in 1024-byte chunks and
                // then compared with the status file's value.
                while ((cnt = fi.read(inBytes)) != -1) {
                    crc.update(inBytes, 0, cnt);
                }
                fi.close();

                if (crc.getValue() == status.crc) {
                    Log.d(TAG, "DDBB local and Status file CRC match!");
                    return true;
                } else {
                    Log.d(TAG, "DDBB local and Status file CRC does NOT match!");
                }
            } else {
                Log.d(TAG,"DDBB File does not exists so CRC match could NOT be checked");
            }

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Reached when the CRC differs, either file is missing, or a line fails to parse.
		return false;

	}		

}

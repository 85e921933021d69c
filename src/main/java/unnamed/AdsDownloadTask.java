/*
 * Refreshes the database status file and the adverts on a background thread. When a network is
 * active, it downloads the status file and compares it with the local question database using
 * DatabaseDownloader.checkCrcMatch. On a mismatch it may set a preference asking for a
 * new-database announcement. It then downloads the ads report and hands it to AdsUpdateManager; if
 * that reports an update, it fetches the ad list from the report's configured URL, loads it into
 * AdvertManager and downloads each missing ad image. Without a network, files left on disk by
 * earlier runs are used instead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import es.lormevik.util.Advert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class AdsDownloadTask extends AsyncTask<Void, Void, Void>
{
		/**
		 * Must be non-null, because both onPostExecute and onCancelled call it without a check.
		 */
		CompletionListener listener = null;

		Context context = null;

        static final String TAG = AdsDownloadTask.class.getSimpleName();

		public AdsDownloadTask(CompletionListener listener, Context context)
		{
			this.listener = listener;
			this.context = context;
		}

		protected Void doInBackground(Void... urls)
		{
			// Decided once from the active network. When false, every download below is skipped
			// and the rest of the task works only on files already on disk.
			boolean ISCONNECTED = false;

			AdvertManager adManager = AdvertManager.getInstance();
			AdsUpdateManager reportManager = AdsUpdateManager.getInstance();

			File file;
			URL url;
			File dir;

			try
			{
				ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnectedOrConnecting())
				{
					ISCONNECTED = true;
				}

                File settingsDir = context.getFilesDir();
                File statusFile = new File(settingsDir, "ddbb_status.txt");
				if (ISCONNECTED)
				{
					Log.d("ADS", "Connection available, trying to download status file");

                    // Deleting first means the CRC check below reads only the freshly downloaded
                    // file. If that download fails there is no file at all, and checkCrcMatch
                    // returns false.
                    if(statusFile.exists()) {
                        statusFile.delete();
                    }
                    url = new URL("https://storage.example/quizdb/ddbb_status.txt");
                    Downloader dw = new Downloader();
                    dw.downloadFile(url, statusFile);
				}
				else
				{
					Log.d("ADS", "Connection disabled, can't download status file");
				}

                DbStatus status = new DbStatus();
                if(DatabaseDownloader.checkCrcMatch(context, status)) {
                    Log.v(TAG, "DDBB file and Status file MATCH");
                } else {
                    Log.d(TAG, "DDBB file and Status file doesn't match. Writing an announce if necessary.");

                    SharedPreferences dpref = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean ddbbThatComesInTheInstallerMatched = dpref.getBoolean("ddbb_downloaded_and_checked", false);

                    // The announcement is raised only when an earlier full database download
                    // passed its check. This task sets the flag but never clears it.
                    if(ddbbThatComesInTheInstallerMatched) {
                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        prefEditor.putBoolean("announce_a_new_ddbb_is_available", true);
                        prefEditor.commit();
                    }
                }


                // Obtenemos el informe de anuncios actualizado

				dir = context.getDir("general", Context.MODE_PRIVATE);
				// The report goes in the general directory. The ad list below uses the same file
				// name in the adverts directory, so the two files never overwrite each other.
				file = new File(dir, "anuncios.json");

				url = new URL("https://reports.example/restclients/informe/4/.json");
				Downloader dw = new Downloader();
				
				if (ISCONNECTED)
				{
					Log.d("ADS", "Connection available, trying to download report");
					dw.downloadFile(url, file);
				}
				else
				{
					Log.d("ADS", "Connection disabled, can't download report");
				}

				// Checked even when offline, so a report saved by an earlier run is still
				// processed.
				if(file.exists())
				{
					Log.d("ADS", "Report file exists, trying to process...");
					reportManager.load(dw.readStream(new FileInputStream(file)), context);
					Log.d("ADS", "Existe fichero de report y se ha procesado");

					// Si hay más anuncios, se descarga de nuevo el informe
					File advertsDir = context.getDir("adverts", Context.MODE_PRIVATE);
					file = new File(advertsDir, "anuncios.json");
					if (!reportManager.wasReportUpdated())
					{
						// Lo leemos de local
						Log.d("ADS", "No se han encontrado novedades en anuncios");
						if (file.exists())
							adManager.loadAdverts(dw.readStream(new FileInputStream(file)), context);
					}
					else 
					{
						// Descargamos los anuncios
						Log.d("ADS", "Se han encontrado novedades en anuncios");

						// The ad list URL comes from the configuration that the report just
						// loaded.
						url = new URL(reportManager.getConfig().URL_Ads);
						dw = new Downloader();
						
						// The report's date is stored only once its ad list is here
						if (ISCONNECTED && dw.downloadFile(url, file))
						{
							reportManager.saveReportDate(context);
						}
						
						if (file.exists())
						{
							adManager.loadAdverts(dw.readStream(new FileInputStream(file)), context);

							// Descargamos las imagenes de los anuncios que no estén en local
							ArrayList<Advert> all = adManager.getAdverts();
							// Images are fetched only for ads not yet marked downloaded. A
							// successful fetch sets the flag on the in-memory Advert; a failed one
							// leaves it false so a later run tries again.
							dw = new Downloader();
							for (Advert ad : all)
							{
								if (!ad.downloaded && ISCONNECTED)
								{
									file = new File(advertsDir, ad.getFileName());
									// A file name that resolves outside advertsDir, for example
									// one containing '../', is skipped rather than written.
									if (!isInsideDir(advertsDir, file))
									{
										Log.d("ADS", "Advert file name outside adverts directory: " + ad.getFileName());
										continue;
									}
									url = new URL(ad.imageUrl);

									boolean ok = dw.downloadFile(url, file);
									if (ok) ad.downloaded = true;
								}
							}
						}
						else
						{
							// No ad list is on disk after the attempt, so the task is cancelled,
							// and onCancelled then runs in place of onPostExecute.
							this.cancel(true);

						}
					}


				}
				else 
				{
					Log.d("ADS", "No existe fichero de report, no se procesará");
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				Log.d("ADS", "There was some problem downloading or processing: "+e.getMessage());
				e.printStackTrace();
			}
			
			
			return null;
		}

		private static boolean isInsideDir(File dir, File file) throws IOException
		{
			// The trailing separator stops a sibling such as 'adverts2' from passing as inside
			// 'adverts'. Canonical paths resolve '..' and symbolic links before the prefix test.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			listener.onComplete();
		}

		// A task cancelled for want of its ad list has ended too
		@Override
		protected void onCancelled()
		{
			listener.onComplete();
		}

}

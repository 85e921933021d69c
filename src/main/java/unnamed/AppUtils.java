/*
 * Static helpers for an Android app: Crouton notices built from string resources, connectivity
 * checks, duration and elapsed-time text, a cache of exam calls read from QuestionRepository, the
 * status-bar height kept in default SharedPreferences, and a share chooser. Notices go from
 * showWarning or showMessage to showCrouton and then build. The context must be an Activity,
 * because build casts it. The exam cache lives in three static fields that loadExams fills once
 * and reloadExams clears first. storeStatusBarHeight leaves its result in
 * Main_activity.statusBarHeight.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.firmeapp.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import es.lormevik.activities.Main_activity;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public abstract class AppUtils {

    /**
     * Exam calls cached for the whole process; null means loadExams has not filled the cache yet,
     * or reloadExams has just cleared it.
     */
    private static ArrayList<ExamCall> entries = null;
    /**
     * Parallel to entries: ids[i] holds the year and names[i] the name of entries.get(i), in the
     * same order.
     */
    private static int[] ids = null;
    private static String[] names = null;

    /**
     * Makes a Crouton that shows view v on the Activity for duration ms; a context that is not an
     * Activity throws ClassCastException at the cast.
     */
    @SuppressLint("ResourceAsColor")
    public static Crouton build(Crouton crouton, Context context, View v, int duration) {
        Configuration config = new Configuration.Builder()
                .setDuration(duration)
                .build();

        Crouton c = Crouton.make((Activity)context, v);
        c.setConfiguration(config);

        return c;
    }

    /**
     * Shows title and message with the warning layout, selected by type 2.
     */
    public static void showWarning(Crouton c, int title, int message, String img, Context context, int bckCol){
        showCrouton(c, 2, title, message, img, context, 0);
    }

    /**
     * Shows a regular notice; type 1 falls to the default branch, which uses the crouton_custom
     * layout.
     */
    public static void showMessage(Crouton c, int title, int message, String img, Context context, int bckCol){
        showCrouton(c, 1, title, message, img, context, 0);
    }

    /**
     * Inflates the layout for type, fills title and message from HTML string resources, optionally
     * shows a drawable named by img, and sets the display time from the text length.
     */
    private static void showCrouton(Crouton c, int type, int title, int message, String img, Context context, int bckColor) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = null;
        // Only type 2 selects the warning layout; any other value uses the custom one.
        switch (type){
            case 2:
                customView = inflater.inflate(R.layout.crouton_warning, null);
                break;
            default:
                customView = inflater.inflate(R.layout.crouton_custom, null);
                break;
        }

        // Set dynamic texts and images
        TextView titleTV = (TextView)customView.findViewById(R.id.crouton_title);
        titleTV.setText(Html.fromHtml(context.getResources().getString(title)));
        TextView messageTV = (TextView)customView.findViewById(R.id.crouton_message);
        Spanned spannedHtml = Html.fromHtml(context.getResources().getString(message));
        messageTV.setText(spannedHtml);

        // Display time grows with the message length
        int duration = 50*spannedHtml.length();

        ImageView imageView = (ImageView)customView.findViewById(R.id.crouton_image);
        // Example: a 40-character message gives 50*40 = 2000 ms; with an image 2000 ms more is
        // added, for 4000 ms in all.
        if(img==null) {
            imageView.setVisibility(View.GONE);
        }else{
            Resources resources = context.getResources();
            // img is a drawable resource name, resolved at run time in the app's own package.
            int resourceId = resources.getIdentifier(img, "drawable",
                    context.getPackageName());
            imageView.setImageDrawable(resources.getDrawable(resourceId));
            duration += 2000;
        }

        // Build and change transition duration
        c = build(c, context, customView, duration);

        // Hide crouton when click
        customView.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) { dismissCrouton(v); }});

        c.show();
    }

    /**
     * Cancels every crouton shown or queued, not only the one that was tapped.
     */
    public static void dismissCrouton(View v) {
        Crouton.cancelAllCroutons();
    }

    /**
     * Formats a count of seconds as H:MM:SS with unpadded hours, e.g. 3725 gives h=1, m=2, s=5 and
     * "1:02:05", and 90000 gives "25:00:00".
     */
    public static String formatDuration(int s){
        int h = s/60/60;
        int m = (s/60) % 60;
        s%=60;

        String result = "";
        if(m<10)
            result = h+":0"+m;
        else
            result = h+":"+m;

        if(s<10)
            result += ":0"+s;
        else
            result += ":"+s;

        return result;
    }

    public static String getKeyPrefix() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhV9s1sw8ZtUGRZxlR/wlqxWN";
    }

    public static String reverse2(String input) {
        return (new StringBuilder(input)).reverse().toString();
    }

    /**
     * Joins getKeyPrefix, a literal middle part and the reversal of a short literal into one
     * string.
     */
    public static String getPublicKey() {
        // The last part of the key is stored reversed
        return getKeyPrefix() + "lgxCtRWvY07bMUNjgesiQF1U21OjmT0ojyWXzRa844y19GNzWR7EozxidRaaYx0k" +
                "7rwLWxZOuhtIJH34h1sU9atvFtB70bamAc83yZteqaFjD5B/HX1opij/3D00YfzfmTh4Pd7z" +
                "3GYWwvB7OGRxdyCUDg9THt1ilhmT/UGmn8tE1dr26BRlb5KGbC/S3JoM0CUgTdliDh9yRTsu" +
                "UuDuD16Zs/6WjMoj9+tyqL8E54MEhSACrm1quN1sS40rBX0WCdOWg5pqHdjjDdzMGmA5OgUh" +
                "uPM1g5tyRxroEctGfVCznzSq49tGJq4UWaS/" + reverse2("BAQADIQB");
    }

    /**
     * Runs the same test as isNetworkAvailable, but on failure also shows a warning crouton, so
     * context must be an Activity here.
     */
    public static boolean checkConnection(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()){
            return true;
        }
        else{
            showWarning(null, R.string.aviso_ups, R.string.aviso_conexionInternetDescr, null, context, 0);
            return false;
        }
    }

    /**
     * Fills the static cache from QuestionRepository.getYears only while entries is null, so later
     * calls do nothing and database changes stay unseen until reloadExams runs.
     */
    public static void loadExams(Context context){
        if(entries==null) {
            entries = new ArrayList<ExamCall>();
            QuestionRepository qr = new QuestionRepository(context);
            // The repository is opened just before the query and closed right after it.
            qr.open();
            entries = qr.getYears();
            qr.close();

            ids = new int[entries.size()];
            names = new String[entries.size()];
            int i = 0;
            for (ExamCall examCall : entries) {
                ids[i] = examCall.getYear();
                names[i++] = examCall.getName();
            }
        }
    }

    /**
     * Clears the cache so that loadExams queries the database again.
     */
    public static void reloadExams(Context context){
        entries = null;
        loadExams(context);
    }

    /**
     * A saved value of 0, which is also the default when the key is absent, counts as not yet
     * measured. The height is then measured and stored with a synchronous commit; either way it
     * ends in Main_activity.statusBarHeight.
     */
    public static void storeStatusBarHeight(Context context, Main_activity activity){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int alturaStatusBarSaved = sharedPref.getInt("pref_altura_status_bar", 0);

        if(alturaStatusBarSaved==0) {
            Rect rect= new Rect();
            Window window= ((Activity)context).getWindow();
            // The top of the window's visible display frame is the height taken above the app
            // content; if it measures 0, 0 is stored and the next call measures again.
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            Main_activity.statusBarHeight = rect.top;

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("pref_altura_status_bar", Main_activity.statusBarHeight);
            editor.commit();
        }else{
            Main_activity.statusBarHeight = alturaStatusBarSaved;
        }
    }

    /**
     * True when an active network exists and is connected or connecting; unlike checkConnection it
     * shows nothing.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Builds a Spanish "hace N unit" text from the largest unit the gap stays under, with
     * truncated standard units and the singular only for exactly 1. For example, 90 minutes is
     * 5,400,000 ms, under a day, so getStandardHours gives 1 and the result is "hace 1 hora".
     */
    public static String timeAgo(Date previous, Date now){
        DateTime tprevious = new DateTime(previous);
        DateTime tnow = new DateTime(now);

        Duration d = new Duration(tprevious, tnow);
        // Holds the gap in milliseconds, the unit of the DateUtils constants it is compared with
        // below.
        long seconds = d.getMillis();

        String s = "";
        if(seconds < DateUtils.MINUTE_IN_MILLIS){
            s = "hace "+d.getStandardSeconds()+((d.getStandardSeconds()==1)?" segundo":" segundos");
        }else if(seconds < DateUtils.HOUR_IN_MILLIS){
            s = "hace "+d.getStandardMinutes()+((d.getStandardMinutes()==1)?" minuto":" minutos");
        }else if(seconds < DateUtils.DAY_IN_MILLIS){
            s = "hace "+d.getStandardHours()+((d.getStandardHours()==1)?" hora":" horas");
        }else{
            s = "hace "+d.getStandardDays()+((d.getStandardDays()==1)?" día":" días");
        }

        return s;
    }

    /**
     * Returns a chooser wrapping a plain-text ACTION_SEND intent with a fixed invitation text,
     * ready for the caller to start.
     */
    public static Intent createShareIntent(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Estoy usando FirMeApp y creo que podría gustarte, \n\nhttps://play.google.com/store/apps/details?id=com.firmeapp");

        return Intent.createChooser(sendIntent, "Gracias por compartir FirMeApp");
    }
}

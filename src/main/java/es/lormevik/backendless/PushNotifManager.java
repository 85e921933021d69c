/*
 * Turns Backendless push messages into Android notifications. onMessage reads the "message" extra
 * as JSON and hands it to the inner NotificationBuilder. Its constructor parses the title, text,
 * action and optional id, then attaches a tap action. show() posts the notification and records an
 * analytics event. A JSONException from parsing is caught in onMessage, so a malformed payload
 * posts nothing. Errors reported by the push service go to ErrorReporter as warnings.
 */
package es.lormevik.backendless;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.backendless.push.BackendlessPushService;
import com.firmeapp.R;
import com.raizlabs.android.dbflow.config.FlowManager;

import es.lormevik.activities.Main_activity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ErrorReporter;

public class PushNotifManager extends BackendlessPushService
{
    public static final String TAG = PushNotifManager.class.getSimpleName();

    @Override
    public void onRegistered(Context context, String registrationId)
    {
    }

    @Override
    public boolean onMessage(Context context, Intent intent)
    {
        String message = intent.getStringExtra("message");
        Log.d(TAG, message);

        try
        {
            // Parsing happens entirely in the constructor, so a missing required field throws
            // before show() is reached and nothing is posted.
            NotificationBuilder notificationBuilder = new NotificationBuilder(context, message);
            notificationBuilder.show();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Returns false whether or not a notification was built.
        return false;
    }

    @Override
    public void onError(Context context, String message)
    {
        ErrorReporter.report("Backendless[PushNotifManager.java]: " + message,
                "warning");
    }

    @Override
    public void onUnregistered(Context context, Boolean unregistered)
    {
    }

    /**
     * A non-static inner class, so show() can call getSystemService on the enclosing push service.
     */
    public class NotificationBuilder
    {
        Context context;
        NotificationCompat.Builder builder;
        int action;
        JSONObject payload;

        String title;
        String text;
        /**
         * Payloads without "id" all share this value. Each new one then replaces the previous
         * notification, and because the id is also the PendingIntent request code, it overwrites
         * that intent's extras.
         */
        int notificationId = Integer.MAX_VALUE;

        NotificationBuilder(Context context, String message) throws JSONException
        {
            this.context = context;

            payload = new JSONObject(message);

            // getString and getInt throw JSONException when a key is absent, so title, text and
            // action are required; only "id" is optional.
            title = payload.getString("title");
            text = payload.getString("text");
            action = payload.getInt("action");
            // The id must be read before the switch below, because both intent setters copy
            // notificationId into extras and request codes.
            if (payload.has("id"))
                notificationId = payload.getInt("id");


            builder = new NotificationCompat.Builder(this.context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_iconnotification)
                    .setContentTitle(title)
                    .setContentText(text);

            // 1: open the app and show a dialog, 2: open a URL
            switch (action)
            {
                case 1:
                    setDialogIntent(payload);
                    break;
                case 2:
                    setUrlIntent(payload);
                    break;
            }
        }


        /**
         * Builds a one-entry back stack to Main_activity carrying the dialog title, dialog text
         * and notification id as string extras; the payload must contain dialog_title and
         * dialog_text.
         */
        void setDialogIntent(JSONObject payload) throws JSONException
        {
            Intent activityIntent = new Intent(context, Main_activity.class);

            Bundle extras = new Bundle();
            extras.putString("dialog_title", payload.getString("dialog_title"));
            extras.putString("dialog_text", payload.getString("dialog_text"));
            extras.putString("notification", String.valueOf(notificationId));
            activityIntent.putExtras(extras);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(activityIntent);
            // The request code is the notification id, so dialog notifications with distinct ids
            // keep their own extras.
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(notificationId,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
        }

        /**
         * Requires "url". Tapping opens the URL with Main_activity placed beneath it in the back
         * stack.
         */
        void setUrlIntent(JSONObject payload) throws JSONException
        {
            String url = payload.getString("url");

            Intent activityIntent = new Intent(context, Main_activity.class);

            Bundle extras = new Bundle();
            extras.putString("notification", String.valueOf(notificationId));
            activityIntent.putExtras(extras);

            Intent urlIntent = new Intent(Intent.ACTION_VIEW);
            urlIntent.setData(Uri.parse(url));

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(activityIntent);
            // The last intent added sits on top of the stack, so the URL view opens first and Back
            // returns to Main_activity.
            stackBuilder.addNextIntent(urlIntent);

            // The same request-code rule applies here: distinct ids keep separate extras, while
            // equal ids update the existing PendingIntent.
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(notificationId,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
        }

        void show()
        {
            // Resolves to the enclosing PushNotifManager, since this class has no getSystemService
            // of its own.
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // Posting again with an id already shown replaces that notification instead of adding
            // another.
            notificationManager.notify(notificationId, builder.build());

            // Uses FlowManager's stored context rather than the builder's, and labels the event
            // with the notification id, e.g. "2147483647" when the payload had no id.
            Analytics.sendAppTrackerEvent(FlowManager.getContext(), "Push_notification",
                    "Push_notification_received",
                    String.valueOf(notificationId), 1);
        }
    }
}

/*
 * Delivers push payloads as the C2DM receive broadcast and follows them through the receiver and
 * PushNotifManager to the notifications that get posted. push sends the broadcast and checks that
 * the receiver started PushNotifManager. It then runs that service's start command itself, because
 * Robolectric only records started services. Notifications are looked up by id in the shadow
 * NotificationManager, and opened reads back the intents their content PendingIntent would launch.
 */
package es.lormevik.backendless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import es.lormevik.activities.Main_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message as the device delivers it: to PushReceiver, which starts PushNotifManager, which
 * shows a notification that opens the app with a dialog (action 1) or a URL (action 2).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(String message) {
        // Action and category are those of a device push; the payload is the JSON string in the
        // message extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.firmeapp").putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushNotifManager.class.getName(), started.getComponent().getClassName());
        // create and startCommand run the service's onCreate and onStartCommand with the recorded
        // intent, and the assertions expect the notification to be posted by then.
        Robolectric.buildService(PushNotifManager.class, started).create().startCommand(0, 1);
    }

    private Intent[] opened(Notification notification) {
        // getSavedIntents returns every intent the PendingIntent holds, in launch order.
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    @Test
    public void dialogMessageOpensTheAppWithTheDialog() {
        push("{\"title\":\"Nuevo examen\",\"text\":\"Ya está el de 2016\",\"action\":1,\"id\":7,"
                + "\"dialog_title\":\"Examen 2016\",\"dialog_text\":\"Ya puedes hacerlo\"}");

        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Nuevo examen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ya está el de 2016", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] intents = opened(notification);
        // The last intent is taken because the PendingIntent can hold a stack of intents.
        Intent main = intents[intents.length - 1];
        assertEquals(Main_activity.class.getName(), main.getComponent().getClassName());
        assertEquals("Examen 2016", main.getStringExtra("dialog_title"));
        assertEquals("Ya puedes hacerlo", main.getStringExtra("dialog_text"));
        // The id arrives as a JSON number but is checked as the string extra "notification".
        assertEquals("7", main.getStringExtra("notification"));

        // A later dialog push with another id leaves this one its own dialog
        push("{\"title\":\"Aviso\",\"text\":\"Otro\",\"action\":1,\"id\":8,"
                + "\"dialog_title\":\"Examen 2017\",\"dialog_text\":\"Pronto\"}");
        // Notification 7 still carries its own dialog extras after notification 8 is posted.
        intents = opened(shadowOf(notifications).getNotification(7));
        assertEquals("Examen 2016", intents[intents.length - 1].getStringExtra("dialog_title"));
        intents = opened(shadowOf(notifications).getNotification(8));
        assertEquals("Examen 2017", intents[intents.length - 1].getStringExtra("dialog_title"));
    }

    @Test
    public void urlMessageOpensTheUrlOverTheApp() {
        push("{\"title\":\"Novedades\",\"text\":\"Mira esto\",\"action\":2,"
                + "\"url\":\"https://news.example/fir\"}");

        // With no id in the payload, the notification is posted under Integer.MAX_VALUE.
        Notification notification = shadowOf(notifications).getNotification(Integer.MAX_VALUE);
        Intent[] intents = opened(notification);
        // Main_activity sits under the VIEW intent for the URL, so the URL opens over the app.
        assertEquals(2, intents.length);
        assertEquals(Main_activity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intents[1].getAction());
        assertEquals(Uri.parse("https://news.example/fir"), intents[1].getData());
    }

    @Test
    public void malformedMessagesShowNoNotification() {
        // Covers invalid JSON, a missing action, and an action 1 message without dialog_title or
        // dialog_text; none of them posts a notification.
        push("no es JSON");
        push("{\"title\":\"Sin acción\",\"text\":\"falta action\"}");
        push("{\"title\":\"Diálogo\",\"text\":\"sin textos\",\"action\":1}");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertTrue(shown.isEmpty());
    }
}

/*
 * Drives UsoundFirebaseMessagingService with built RemoteMessages and checks the notification it
 * posts. The data keys messageid, messagetitle and messagebody supply the id, title and body, and
 * a notification payload overrides the data title. The saved content and delete intents are then
 * fed to MainActivity and UsoundNotificationManager to check what each does with a push.
 */
package co.solvotia.usoundporsamsung.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.activity.MainActivity;
import co.solvotia.usoundporsamsung.manager.UsoundNotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushNotificationTest extends AppTestBase {

    @Test
    public void aPushBecomesANotificationThatOpensMainActivityAndReportsItsCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsoundFirebaseMessagingService service = Robolectric.buildService(UsoundFirebaseMessagingService.class).create().get();
        // A token arrives before the first message, and nothing is asserted about it.
        service.onNewToken("token-1");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("messageid", "42").addData("messagetitle", "Novedades")
                .addData("messagebody", "https://example.org/novedades").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // The "uSxS main" channel exists after the first message, and the notification is always
        // posted under id 102, so a later push replaces it, as the second test reads 102 again.
        assertNotNull(manager.getNotificationChannel("uSxS main"));
        Notification notification = notifications.getNotification(102);
        assertEquals("uSxS main", notification.getChannelId());
        assertEquals("Novedades", notification.extras.getString(Notification.EXTRA_TITLE));

        // Tapping it opens MainActivity with the push bundle, which opens the URL body in a browser.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Running the lifecycle with the push intent makes MainActivity open a body that holds a
        // URL as an ACTION_VIEW intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent browse = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.org/novedades", browse.getDataString());

        // A later push reaches the running activity (singleTop); a plain text body opens nothing.
        Bundle plain = new Bundle();
        plain.putString("messageid", "43");
        plain.putString("messagebody", "Hola");
        // newIntent hands the bundle to the same instance, and the plain text body "Hola" starts
        // no activity.
        controller.newIntent(new Intent(app, MainActivity.class).putExtras(plain));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Swiping it away sends the message id to the receiver the manifest declares.
        Intent cancel = shadowOf(notification.deleteIntent).getSavedIntent();
        // The delete intent has the action "notification_cancelled" and carries messageid as the
        // "id" extra.
        assertEquals("notification_cancelled", cancel.getAction());
        assertEquals("42", cancel.getStringExtra("id"));
        // getReceiverInfo succeeds only for a component the manifest declares, which shows that
        // the intent targets UsoundNotificationManager.
        assertEquals(UsoundNotificationManager.class.getName(),
                app.getPackageManager().getReceiverInfo(cancel.getComponent(), 0).name);
        // The receiver is called directly, and the test only requires that this call not throw.
        new UsoundNotificationManager().onReceive(app, cancel);
    }

    @Test
    public void aNotificationPayloadOverridesTheDataAndAMessageWithoutTitleShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        UsoundFirebaseMessagingService service = Robolectric.buildService(UsoundFirebaseMessagingService.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("messageid", "7").addData("messagebody", "Sin titulo").build());
        // With no messagetitle and no notification payload, nothing is posted.
        assertEquals(0, notifications.size());

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("messageid", "8").addData("messagetitle", "Datos").addData("messagebody", "Cuerpo")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Aviso").build());
        assertEquals("Aviso", notifications.getNotification(102).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cuerpo", notifications.getNotification(102).extras.getString(Notification.EXTRA_TEXT));
    }
}

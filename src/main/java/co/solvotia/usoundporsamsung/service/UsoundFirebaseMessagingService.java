/*
 * Receives Firebase Cloud Messaging pushes and token refreshes and hands them to the app's
 * notification manager and NetworkBridge. For each message, the data payload is copied into a
 * Bundle and the title and body are read from it. Title and body from the notification payload
 * replace them when present. A notification is shown only when both end up non-null, but a
 * delivery report carrying the message id is sent for every message. Refreshed tokens go to the
 * server through the same NetworkBridge handle.
 */
package co.solvotia.usoundporsamsung.service;

import android.os.Bundle;
import android.util.Log;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;
import co.solvotia.usoundporsamsung.manager.UsoundNotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class UsoundFirebaseMessagingService extends FirebaseMessagingService {

    private final void sendRegistrationToServer(String token) {
        // A null token is dropped without logging or sending anything.
        if (token != null) {
            Log.i("PUSH_NOTIFICATION_CHECK", "sendRegistrationToServer");
            NetworkBridge.INSTANCE.getInstanceHandle(this).sendTokenFirebaseHandle(new MessageContainer("tokenfirebase", token));
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("PUSH_NOTIFICATION_CHECK", "onMessageReceived");
        // The Bundle holds every data key, so it reaches the notification manager with extra
        // fields beyond title and body.
        Bundle bundle = new Bundle();
        if (!remoteMessage.getData().isEmpty()) {
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        String messagetitle = bundle.getString("messagetitle");
        String messagebody = bundle.getString("messagebody");
        String messageid = bundle.getString("messageid");
        // The notification payload overrides the data keys field by field: data messagetitle "A"
        // with notification title "B" gives "B", while the body can still come from the data.
        RemoteMessage.Notification titleNotification = remoteMessage.getNotification();
        if (titleNotification != null) {
            String title = titleNotification.getTitle();
            if (title != null) {
                messagetitle = title;
            }
        }
        RemoteMessage.Notification bodyNotification = remoteMessage.getNotification();
        if (bodyNotification != null) {
            String body = bodyNotification.getBody();
            if (body != null) {
                messagebody = body;
            }
        }
        // If either text is missing, no notification is shown, yet the delivery report below is
        // still sent.
        if (messagetitle != null && messagebody != null) {
            new UsoundNotificationManager().showNotification(this, bundle, messagetitle, messagebody);
        }
        // messageid is whatever the data held, or null when the key is absent.
        NetworkBridge.INSTANCE.getInstanceHandle(this).sendPushNotificationDeliveryHandle(new MessageContainer("pushid", messageid));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
        Log.i("PUSH_NOTIFICATION_CHECK", "token received");
    }
}

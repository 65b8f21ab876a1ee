/*
 * Base activity that checks for a "messageid" extra both on first launch and on later intents
 * delivered to a running instance. It sends a matching bundle through handlePushMessage, which
 * reports the opened push through NetworkBridge and passes the whole bundle to
 * UsoundNotificationManager for in-app handling.
 */
package co.solvotia.usoundporsamsung.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.usoundporsamsung.manager.UsoundNotificationManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class PushNotificationActivity extends AppCompatActivity {
    // Reports the opened push and shows its in-app message.
    private final void handlePushMessage(Bundle bundle) {
        if (bundle != null) {
            // An empty message id skips the open report, but the notification bundle is still
            // handed on below.
            if (!Intrinsics.areEqual(bundle.getString("messageid"), "")) {
                MessageContainer message = new MessageContainer("pushid", bundle.getString("messageid"));
                NetworkBridge.INSTANCE.getInstanceHandle(this)
                        .sendPushNotificationOpenHandle(message);
            }

            Log.i("PUSH_NOTIFICATION_CHECK", "handleInAppMessage");
            UsoundNotificationManager.Companion.handleNotificationIntent(this, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PUSH_NOTIFICATION_CHECK", "onCreate");
        // Covers a push that starts the activity; onNewIntent covers one arriving while it already
        // exists.
        if (this.getIntent().hasExtra("messageid")) {
            Log.i("PUSH_NOTIFICATION_CHECK", "hasExtra(messageid)");
            Intent intent = this.getIntent();
            this.handlePushMessage(intent.getExtras());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("PUSH_NOTIFICATION_CHECK", "onNewIntent");
        // Same guard as onCreate, but it checks the new intent rather than getIntent(), which
        // still holds the launch intent.
        if (intent.hasExtra("messageid")) {
            this.handlePushMessage(intent.getExtras());
        }
    }
}

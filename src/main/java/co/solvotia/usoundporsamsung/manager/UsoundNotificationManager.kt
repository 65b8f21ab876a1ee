package co.solvotia.usoundporsamsung.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import co.solvotia.uSoundLib.nsp.network.MessageContainer
import co.solvotia.uSoundLib.nsp.network.NetworkBridge
import co.solvotia.uSoundLib.uSoundCore.iface.Log
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.activity.MainActivity

/**
 * The [UsoundNotificationManager] builds and shows push [Notification]s and reports
 * their cancellation.
 * @see [BroadcastReceiver]
 */
class UsoundNotificationManager : BroadcastReceiver() {

    /**
     * Builds and returns a [PendingIntent] to cancel the notification.
     * @param context: The [Context] to build the requiring services.
     * @param messageId: The [String] that services as an identifier.
     * @return [PendingIntent]
     */
    private fun buildCancelIntent(context: Context, messageId: String?): PendingIntent {
        val intent = Intent(context, UsoundNotificationManager::class.java)
        intent.action = "notification_cancelled"
        // Without a message id the extra is left out, and onReceive then sends the cancellation
        // with a null id.
        messageId?.apply {
            intent.putExtra("id", this)
        }
        // Every cancel intent shares request code 102. FLAG_CANCEL_CURRENT drops the previous one
        // so the delete action carries the id of the latest message, not a stale extra.
        return PendingIntent.getBroadcast(
            context,
            102,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT,
        )
    }

    /**
     * Builds and returns a [Notification].
     * @param context: The [Context] for creating needed services.
     * @param bundle: The provided [Bundle] containing information for this [Notification].
     * @param messageTitle: The title of this [Notification].
     * @param messageBody: The body/contents of this [Notification].
     * @return [Notification]
     */
    private fun buildNotification(
        context: Context,
        bundle: Bundle,
        messageTitle: String,
        messageBody: String
    ): Notification {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtras(bundle)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT there is one content intent whose extras are
        // replaced, so tapping opens MainActivity with the latest push bundle.
        val contentIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // On API 26 and above the "uSxS main" channel must already exist, or the notification is
        // not shown.
        val builder = NotificationCompat.Builder(context, "uSxS main").apply {
            setSmallIcon(R.drawable.ic_push)
            color = ContextCompat.getColor(context, R.color.color_accent)
            setContentTitle(messageTitle)
            setContentText(messageBody)
            setContentIntent(contentIntent)
            setCategory(NotificationCompat.CATEGORY_MESSAGE)
            setAutoCancel(true)
            priority = NotificationCompat.PRIORITY_HIGH
            // The expanded view shows the whole body, while the collapsed line from setContentText
            // may be cut short.
            val bigTextStyle = NotificationCompat.BigTextStyle().bigText(messageBody) // Overflow
            setStyle(bigTextStyle)
            // The delete intent is sent when the user clears the notification. The "messageid"
            // value travels as the "id" extra read in onReceive.
            val cancelIntent = buildCancelIntent(context, bundle.getString("messageid"))
            setDeleteIntent(cancelIntent)
        }
        return builder.build()
    }

    /**
     * Notifies and shows this instance [Notification] to the user.
     * @param context: The [Context] that serves as our base for creating required services.
     * @param bundle: The [Bundle] containing information about this [Notification].
     * @param messageTitle: The title of this [Notification] as a [String].
     * @param messageBody: The content of this [Notification] as a [String].
     */
    fun showNotification(
        context: Context,
        bundle: Bundle,
        messageTitle: String,
        messageBody: String
    ) {
        val notification = buildNotification(context, bundle, messageTitle, messageBody)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Fixed id 102, so each new push replaces the one still shown and at most one of these
        // notifications is visible at a time.
        notificationManager.notify(102, notification)
    }

    /**
     * Responses of our interest will be asserted and acted upon.
     * @param context: The [Context] that serves as our base for creating required services.
     * @param intent: The [Intent] provided to this function.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Only the action set in buildCancelIntent is handled, and any other broadcast is ignored.
        if (intent.action == "notification_cancelled") {
            val id = intent.getStringExtra("id")
            NetworkBridge.getInstanceHandle(context)
                .sendPushNotificationCancelledHandle(MessageContainer("pushid", id))
        }
    }

    companion object {

        /**
         * Creates the "uSxS main" channel that [buildNotification] posts on. Called when the app
         * starts, so it exists before the first push arrives.
         * @param context: The [Context] that serves as our base for creating required services.
         */
        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "uSxS main",
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * Handles a [Bundle] from an opened push notification.
         * @param context: The [Context] that serves as our base for creating required services.
         * @param extras: The [Bundle] containing information about this response.
         */
        fun handleNotificationIntent(context: Context, extras: Bundle) {
            Log.d("PUSH_NOTIFICATION_CHECK", "handleNotificationIntent")
            // If message body contains url - open web page
            if (URLUtil.isValidUrl(extras.getString("messagebody"))) {
                Log.d("PUSH_NOTIFICATION_CHECK", "isValidUrl")
                // URLUtil.isValidUrl is false for a null body, so only a body that is itself a URL
                // gets here. The same string is parsed as the URI to view.
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(extras.getString("messagebody"))
                    )
                )
            }
        }
    }
}

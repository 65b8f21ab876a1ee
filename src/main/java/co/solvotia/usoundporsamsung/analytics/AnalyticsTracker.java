/*
 * Fire-and-forget analytics. Each Companion method checks the activity and, when it is non-null,
 * submits a lambda object to Anko's doAsync so the reporting runs off the calling thread. Screen
 * views and events go to Firebase and to NetworkBridge, while test results go only to Firebase. A
 * null activity drops the report; for events it also logs an error with the three strings.
 */
package co.solvotia.usoundporsamsung.analytics;

import android.app.Activity;

import co.solvotia.uSoundLib.uSoundCore.iface.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.AsyncKt;

public final class AnalyticsTracker {
    public static final AnalyticsTracker.Companion Companion = new AnalyticsTracker.Companion(null);

    // Kotlin callers reach the Companion's methods as static members of the class.
    public static void trackEvent(Activity ctx, String category, String action, String event) {
        Companion.trackEvent(ctx, category, action, event);
    }

    public static void trackEvent(Activity ctx, String category) {
        // The short form sends empty strings for both action and event.
        Companion.trackEvent(ctx, category, "", "");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void trackScreen(Activity ctx, String screenName, String timeInScreen, String timestamp) {
            if (ctx != null) {
                // The null argument fills doAsync's exception-handler slot.
                AsyncKt.doAsync(this, null, new ScreenLambda(ctx, screenName, timeInScreen, timestamp));
            }

        }

        public final void trackEvent(Activity ctx, String category, String action, String event) {
            if (ctx != null) {
                // EventLambda takes event before category and action, unlike this method's
                // parameter order.
                AsyncKt.doAsync(this, null, new EventLambda(ctx, event, category, action));
            } else {
                Log.e("AnalyticsTracker-Event ERROR!", "Category: " + category + " -Action: " + action + " -Event: " + event);
            }

        }

        public final void trackTestResult(Activity ctx, String result) {
            if (ctx != null) {
                AsyncKt.doAsync(this, null, new TestResultLambda(ctx, result));
            }

        }
    }
}

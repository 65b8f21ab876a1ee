package co.solvotia.usoundporsamsung.analytics;

import android.app.Activity;

import co.solvotia.uSoundLib.uSoundCore.iface.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.AsyncKt;

public final class AnalyticsTracker {
    public static final AnalyticsTracker.Companion Companion = new AnalyticsTracker.Companion(null);
    // The other names callers reach the same Companion by.
    public static final AnalyticsTracker.Companion companion = Companion;
    public static final AnalyticsTracker.Companion instance = Companion;
    public static final AnalyticsTracker.Companion INSTANCE = Companion;
    public static final AnalyticsTracker.Companion Analytics = Companion;

    // Kotlin callers reach the Companion's methods as static members of the class.
    public static void trackEvent(Activity ctx, String category, String action, String event) {
        Companion.trackEvent(ctx, category, action, event);
    }

    public static void trackEvent(Activity ctx, String category) {
        AnalyticsTracker.Companion.trackEvent$default(Companion, ctx, category, null, null, 12, null);
    }

    public static void logEvent(Activity ctx, String category, String action, String event) {
        Companion.trackEvent(ctx, category, action, event);
    }

    public static void track(Activity ctx, String category, String action, String event) {
        Companion.trackEvent(ctx, category, action, event);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void trackScreen(Activity ctx, String screenName, String timeInScreen, String timestamp) {
            // A null Activity drops the screen record without any log, unlike trackEvent.
            if (ctx != null) {
                AsyncKt.doAsync(this, null, new ScreenLambda(ctx, screenName, timeInScreen, timestamp));
            }

        }

        public final void trackEvent(Activity ctx, String category, String action, String event) {
            if (ctx != null) {
                // EventLambda takes event before category and action, which differs from this
                // method's parameter order.
                AsyncKt.doAsync(this, null, new EventLambda(ctx, event, category, action));
            } else {
                // With no Activity, the event only goes to the local log and is never sent.
                Log.e("AnalyticsTracker-Event ERROR!", "Category: " + category + " -Action: " + action + " -Event: " + event);
            }

        }

        public final void logEvent(Activity ctx, String category, String action, String event) {
            trackEvent(ctx, category, action, event);
        }

        public final void postTrack(Activity ctx, String category, String action, String event) {
            trackEvent(ctx, category, action, event);
        }

        public final void trackTestResult(Activity ctx, String result) {
            if (ctx != null) {
                AsyncKt.doAsync(this, null, new TestResultLambda(ctx, result));
            }

        }

        // Replaces the arguments flagged in mask with empty defaults.
        public static void trackScreen$default(AnalyticsTracker.Companion companion, Activity activity, String screenName, String timeInScreen, String timestamp, int mask, Object marker) {
            // Each mask bit matches a parameter position. 4 is timeInScreen and 8 is timestamp.
            // Bits 1 and 2 are ignored.
            if ((mask & 4) != 0) {
                timeInScreen = "";
            }

            if ((mask & 8) != 0) {
                timestamp = "";
            }

            companion.trackScreen(activity, screenName, timeInScreen, timestamp);
        }

        // Same mask as trackScreen$default: 4 is action and 8 is event.
        public static void trackEvent$default(AnalyticsTracker.Companion companion, Activity activity, String category, String action, String event, int mask, Object marker) {
            if ((mask & 4) != 0) {
                action = "";
            }

            if ((mask & 8) != 0) {
                event = "";
            }

            companion.trackEvent(activity, category, action, event);
        }
    }
}

/*
 * Background task for one screen view: it sets the current screen in Firebase Analytics. It then
 * sends the screen name, time on screen and timestamp to NetworkBridge as three key-value pairs.
 * The activity is needed twice, to reach the application for Firebase and to get the NetworkBridge
 * handle.
 */
package co.solvotia.usoundporsamsung.analytics;

import android.app.Activity;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;

final class ScreenLambda extends Lambda<Unit> implements Function1<AnkoAsyncContext<AnalyticsTracker.Companion>, Unit> {
    final Activity activity;
    final String screenName;
    final String timeInScreen;
    final String timestamp;

    ScreenLambda(Activity activity, String screenName, String timeInScreen, String timestamp) {

        // Arity one, for the single receiver argument of invoke.
        super(1);
        this.activity = activity;
        this.screenName = screenName;
        this.timeInScreen = timeInScreen;
        this.timestamp = timestamp;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<AnalyticsTracker.Companion> receiver) {
        logScreen(receiver);
        return Unit.INSTANCE;
    }

    public final void logScreen(AnkoAsyncContext<AnalyticsTracker.Companion> receiver) {

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity.getApplication());
        // A null class override leaves Firebase to record the activity's own class name beside the
        // screen name.
        instance.setCurrentScreen(activity, screenName, null);
        // timeInScreen and timestamp may be empty strings.
        NetworkBridge.INSTANCE.getInstanceHandle(activity).sendScreenHandle(new MessageContainer("screenscreen", this.screenName), new MessageContainer("time_per_screen", timeInScreen), new MessageContainer("timestamp", timestamp));
    }
}

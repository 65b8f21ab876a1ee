/*
 * Background task that marks the user in Firebase Analytics as having taken the test and stores
 * its result. Both values are user properties, so they attach to this user's later events rather
 * than forming an event of their own.
 */
package co.solvotia.usoundporsamsung.analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;

final class TestResultLambda extends Lambda<Unit> implements Function1<AnkoAsyncContext<AnalyticsTracker.Companion>, Unit> {
    final Activity activity;
    final String result;

    TestResultLambda(Activity activity, String result) {
        super(1);
        this.activity = activity;
        this.result = result;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<AnalyticsTracker.Companion> receiver) {
        logTestResult(receiver);
        return Unit.INSTANCE;
    }

    public final void logTestResult(AnkoAsyncContext<AnalyticsTracker.Companion> receiver) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this.activity.getApplication());
        // User property values are strings, so the flag is the text True rather than a boolean.
        instance.setUserProperty("did_test", "True");
        // Overwrites any earlier result; a null result clears the property.
        instance.setUserProperty("test_result", this.result);
    }
}

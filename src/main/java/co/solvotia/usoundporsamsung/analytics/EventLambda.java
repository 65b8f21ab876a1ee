/*
 * Background task that reports one user event twice. Firebase gets a select_content event with the
 * event string as item_id and the category as content_type. NetworkBridge gets category, action
 * and tag pairs, so the action reaches only NetworkBridge.
 */
package co.solvotia.usoundporsamsung.analytics;

import android.app.Activity;
import android.os.Bundle;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;

final class EventLambda extends Lambda<Unit> implements Function1<AnkoAsyncContext<AnalyticsTracker.Companion>, Unit> {
    final String action;
    final String category;
    final String event;
    final Activity activity;

    /**
     * Argument order is activity, event, category, action; callers must match it because all three
     * are strings.
     */
    EventLambda(Activity activity, String event, String category, String action) {
        super(1);
        this.activity = activity;
        this.event = event;
        this.category = category;
        this.action = action;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<AnalyticsTracker.Companion> receiver) {
        logEvent(receiver);
        return Unit.INSTANCE;
    }


    public final void logEvent(AnkoAsyncContext<AnalyticsTracker.Companion> receiver) {
        // Takes the Firebase instance from the application context, not the activity itself.
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this.activity.getApplication());
        Bundle bundle = new Bundle();
        bundle.putString("item_id", this.event);
        bundle.putString("content_type", this.category);
        instance.logEvent("select_content", bundle);
        // The keys are sent exactly as written here.
        NetworkBridge.INSTANCE.getInstanceHandle(this.activity).sendEventScreenHandle(new MessageContainer("category", this.category), new MessageContainer("actionaction", this.action), new MessageContainer("tag", this.event));
    }
}

/*
 * Measures how long a fragment stays on screen and reports the total in seconds to analytics.
 * trackFragment selects the fragment and resets the count. startTracking and pauseTracking bracket
 * the visible periods, and stopTracking adds the last period, reports it and resets everything. A
 * call that names a different fragment than the current one is ignored.
 */
package co.solvotia.usoundporsamsung.manager;

import android.util.Log;

import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker;
import co.solvotia.usoundporsamsung.activity.person.DateUtils;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clase que permite hacer un registro del tiempo en que el usuario esta en un fragmento
 */
public final class FragmentTracker {

    private String currentFragment = "";
    /**
     * Marks the beginning of the period being counted; stopTracking sets it back to null.
     */
    private Date startTime;
    private long accumulatedSeconds;


    public final void trackFragment(String fragmentName) {
        Intrinsics.checkNotNullParameter(fragmentName, "fragmentName");
        // A new fragment starts from zero seconds.
        currentFragment = fragmentName;
        accumulatedSeconds = 0;
        startTime = DateUtils.INSTANCE.now();
    }

    public final void startTracking(String fragmentName) {
        Intrinsics.checkNotNullParameter(fragmentName, "fragmentName");
        if (Intrinsics.areEqual(currentFragment, fragmentName))
            startTime = DateUtils.INSTANCE.now();
    }

    /**
     * Restarting the clock after adding keeps a later pause or stop from counting the same seconds
     * twice. For example: track at 0 s, pause at 30 s (total 30), start at 50 s, stop at 70 s
     * gives a reported total of 50.
     */
    public final void pauseTracking(String fragmentName) {
        Intrinsics.checkNotNullParameter(fragmentName, "fragmentName");
        if (Intrinsics.areEqual(currentFragment, fragmentName)) {
            accumulatedSeconds += DateUtils.INSTANCE.secondsSince(startTime);
            startTime = DateUtils.INSTANCE.now();
        }
    }

    public final void stopTracking(androidx.fragment.app.FragmentActivity activity, String fragmentName) {
        Intrinsics.checkNotNullParameter(fragmentName, "fragmentName");
        if (Intrinsics.areEqual(currentFragment, fragmentName)) {
            accumulatedSeconds += DateUtils.INSTANCE.secondsSince(startTime);
            Log.d("TrackingManagerTime", "end--" + fragmentName + "- en " + accumulatedSeconds + " seg");

            AnalyticsTracker.Companion.trackScreen(activity, fragmentName, String.valueOf(accumulatedSeconds), DateUtils.INSTANCE.todayDateTime());
            // Resetting currentFragment to "" makes later calls with any non-empty name do nothing
            // until trackFragment runs again.
            startTime = null;
            accumulatedSeconds = 0;
            currentFragment = "";
        }
    }
}

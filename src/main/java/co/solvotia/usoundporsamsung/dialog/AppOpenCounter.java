/*
 * Counts app openings in shared preferences under two keys. One counter grows by one on every call
 * with no upper bound. The other wraps back to 1 after 2.
 */
package co.solvotia.usoundporsamsung.dialog;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenCounter {

    public static final AppOpenCounter INSTANCE = new AppOpenCounter();

    private AppOpenCounter() {
    }

    public final void recordAppOpen(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Reads the stored total, treating a missing value as 0, and writes it back plus one, so
        // the first call stores 1.
        BasePrefs.putInt( context, "app_opened_count", BasePrefs.getInt( context, "app_opened_count", 0) + 1);
        int count = BasePrefs.getInt( context, "app_opened_count_popup", 0) + 1;
        String key = "app_opened_count_popup";
        // The popup counter cycles through 1..2
        if (count > 2) {
            // Example: a stored value of 2 becomes 3 here and is reset to 1, so successive calls
            // store 1, 2, 1, 2.
            count = 1;
        }

        BasePrefs.putInt( context, key, count);
    }
}

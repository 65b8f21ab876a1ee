/*
 * Prepares every Robolectric test of the app the same way: before each test it writes the secure
 * device id, clears the message store's static singleton by reflection and sets the report-URL
 * preference. Subclasses inherit the runner, the lazy application and this setup, so they begin
 * with the same device state and a report URL that no test reaches by accident.
 */
package co.solvotia.usoundporsamsung;

import android.provider.Settings;

import co.solvotia.uSoundLib.nsp.db.DataBaseHandler;
import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Gives the host the ANDROID_ID every device has before the application starts (Robolectric
 * leaves it unset and the app reads it in UsoundPorSamsungApplication.onCreate), and points the
 * report URLs ("tser") at a port of this machine where nothing listens: no test reaches the
 * default hosts. Tests that need the server start ReportServerProcess.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {
    @Before
    public void setUpDevice() throws Exception {
        // This must stay above the first getApplication call below, because with lazy loading that
        // call is what creates the application.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
        // As in a new process, the message store opens in this test's data dir, not an earlier one's.
        Field store = DataBaseHandler.class.getDeclaredField("instance");
        // The private static field is set to null by reflection. If DataBaseHandler renames the
        // field, getDeclaredField throws and every subclass fails in setup.
        store.setAccessible(true);
        store.set(null, null);
        BasePrefs.putString(RuntimeEnvironment.getApplication(), "tser", "http://127.0.0.1:9");
    }
}

/*
 * Checks the two-way exchange with the companion app. The app's own export provider always answers
 * a version row, and it serves the exported user and test JSON only while the send_test preference
 * is set. The companion's provider feeds AppIntroActivity and UsoundBridge, which copy its flags
 * and last user into preferences and decide how to launch it. Each test writes preferences or
 * provider rows first and then reads back through a ContentResolver, so the puts must come before
 * the queries.
 */
package co.solvotia.usoundporsamsung.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.activity.AppIntroActivity;

import com.solvotia.usound.UsoundCompanionProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class CompanionExchangeTest extends AppTestBase {
    /**
     * EXPORT is reached through the application's own resolver with no setup call, so it resolves
     * to the provider the manifest declares. COMPANION needs Robolectric.setupContentProvider in
     * the second test.
     */
    private static final Uri EXPORT = Uri.parse("content://co.solvotia.usoundporsamsung.export_content_provider");
    private static final Uri COMPANION = Uri.parse("content://" + UsoundCompanionProvider.AUTHORITY);

    @Test
    public void theProviderAnswersVersionAndTheExportedTestOnlyWhileSendTestIsSet() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // "version_code" is passed as the selection, not the projection, and that selection alone
        // picks the version row, whose first column holds 1.
        Cursor version = resolver.query(EXPORT, null, "version_code", null, null);
        assertTrue(version.moveToFirst());
        assertEquals(1L, version.getLong(0));
        version.close();

        BasePrefs.putString(app, "export_user", "{\"mName\":\"Ana\"}");
        BasePrefs.putString(app, "export_test", "{\"values\":[10,20]}");
        // With user and test stored but send_test unset, the query returns null rather than an
        // empty cursor, so callers must check for null.
        assertNull(resolver.query(EXPORT, null, null, null, null));

        BasePrefs.putBoolean(app, "send_test", true);
        // The rows come back with the user first and the test second, each as one JSON string in
        // column 0.
        Cursor test = resolver.query(EXPORT, null, null, null, null);
        assertEquals(2, test.getCount());
        test.moveToFirst();
        assertEquals("{\"mName\":\"Ana\"}", test.getString(0));
        test.moveToNext();
        assertEquals("{\"values\":[10,20]}", test.getString(0));
        test.close();
        // Served once: the flag is cleared.
        assertNull(resolver.query(EXPORT, null, null, null, null));
    }

    @Test
    public void theBridgeReadsTheCompanionAndLaunchesItWithTheTestExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the provider under its authority makes the test's inserts and the bridge's
        // reads reach the same instance.
        Robolectric.setupContentProvider(UsoundCompanionProvider.class, UsoundCompanionProvider.AUTHORITY);
        ContentValues companion = new ContentValues();
        companion.put("version_code", 400L);
        companion.put("send_test", 1);
        companion.put("user", "{\"mName\":\"Luis\"}");
        app.getContentResolver().insert(COMPANION, companion);
        ContentValues unnamed = new ContentValues();
        unnamed.put("user", "{\"mName\":\" \",\"mAge\":30}");
        // This second row carries only a user with a blank name and an age. The bridge takes the
        // newest user row as the last user.
        app.getContentResolver().insert(COMPANION, unnamed);

        // The intro asks the companion for send_test and so keeps return_to_usound.
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // setup() runs the intro through its lifecycle, and by the end of it both flags are stored
        // in BasePrefs.
        assertTrue(BasePrefs.getBoolean(app, "send_test", false));
        assertTrue(BasePrefs.getBoolean(app, "return_to_usound", false));
        // The last user is the unnamed one, who gets the name "Yo".
        assertEquals("Yo", new UsoundBridge().getLastUser(app).getName());
        // Only the blank name is replaced. The age of 30 comes through from the same JSON.
        assertEquals(30, new UsoundBridge().getLastUser(app).getAge());

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName launcher = new ComponentName("com.solvotia.usound", "com.solvotia.usound.MainActivity");
        // The activity and its MAIN/LAUNCHER filter are registered so the package manager can
        // resolve the companion's launcher component.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        new UsoundBridge().launchUsound(intro);
        Intent launch = shadowOf(intro).getNextStartedActivity();
        assertEquals(launcher, launch.getComponent());
        // Both extras are strings, so "true" is compared as text and not as a boolean.
        assertEquals("test", launch.getStringExtra("linker_type"));
        assertEquals("true", launch.getStringExtra("test"));

        // An older companion (below version code 400) gets its store page instead.
        companion.clear();
        companion.put("version_code", 399L);
        // A row holding only version 399 is enough to send the next launch to the store. The
        // bridge therefore reads the newest version value, and 400 is the lowest version that gets
        // the direct launch.
        app.getContentResolver().insert(COMPANION, companion);
        new UsoundBridge().launchUsound(intro);
        Intent store = shadowOf(intro).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.solvotia.usound", store.getDataString());
        // The store intent carries none of the test extras.
        assertFalse(store.hasExtra("linker_type"));
    }
}

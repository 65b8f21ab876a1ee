/*
 * Robolectric tests that run the app against a report server started per test in a temporary
 * folder, and check what reaches it. They cover the intro screen's device, version and licence
 * reports, callbacks from the native helper, screen reports, failed reports kept in the local
 * database and sent later, a refused licence in the preferences, audiometry bodies and the
 * fallback unique id. sent() narrows the server's accepted bodies by their typesend field, and
 * stored() reads the unsent rows straight from the SQLite file. Network checks go through await
 * because the sends finish on other threads.
 */
package co.solvotia.uSoundLib.nsp.network;

import static co.solvotia.usoundporsamsung.ReportServerProcess.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import co.solvotia.uSoundLib.uSoundCore.cppGlueIface.helper.LibuacHelper;
import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.uSoundLib.uSoundCore.logic.DeviceUuidFactory;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.ReportServerProcess;
import co.solvotia.usoundporsamsung.activity.AppIntroActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class NetworkBridgeTest extends AppTestBase {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private ReportServerProcess server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh server rooted in its own temporary folder, and the returned
        // instance is what the tests query.
        server = new ReportServerProcess(dir.getRoot().toPath()).pointAppAtIt(app);
    }

    @After
    public void stopServer() {
        // JUnit runs this even after a failed test, so no server outlives its folder.
        server.close();
    }

    @Test
    public void theIntroSendsDeviceVersionAndLicenceWithTheBridgeFields() throws Exception {
        // setup() drives the activity through its lifecycle steps, so reports sent during those
        // steps reach the server.
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        // The sum reaches 3 when each of the three actions has arrived with typesend "L"; await
        // returns whether that came true.
        assertTrue(await(() -> sent("device", "L").size() + sent("version", "L").size() + sent("checklicense", "L").size() == 3));
        assertEquals(Build.MODEL, sent("device", "L").get(0).getString("model"));
        for (String action : new String[] {"device", "version", "checklicense"}) {
            JSONObject body = sent(action, "L").get(0);
            assertEquals(DeviceUuidFactory.getUniqueIdHandle(app), body.getString("uniqueid"));
            assertEquals(1, body.getInt("versioncode"));
            assertEquals("1.0", body.getString("versionname"));
            assertEquals(app.getPackageName(), body.getString("appname"));
            // Only the shape is checked: fourteen digits, not whether they form a valid time.
            assertTrue(body.getString("timestamp").matches("\\d{14}"));
        }

        // The same version is not sent again.
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        // After the second launch checklicense has arrived twice in total while version stays at
        // one.
        assertTrue(await(() -> sent("checklicense", "L").size() == 2));
        assertEquals(1, sent("version", "L").size());
    }

    @Test
    public void theNativeLibrarysCallbacksReachTheHandlerAndItsPerformanceDataTheServer() throws Exception {
        List<Message> results = new ArrayList<>();
        LibuacHelper.setMessageHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                results.add(Message.obtain(msg));
            }
        });
        LibuacHelper.getLeftVRMSValue(0.25);
        LibuacHelper.getTestResult(1);
        // Runs the queued messages now; without it the list would still be empty when it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(LibuacHelper.USB_LEFT_VRMS_RESULT_MSG, results.get(0).what);
        assertEquals(0.25, results.get(0).getData().getDouble("vrmsResult"), 0);
        assertTrue(results.get(1).getData().getBoolean("testResult"));

        NetworkBridge.INSTANCE.withContext(app);
        LibuacHelper.getPerformanceData("[{\"latency\":12}]");
        assertTrue(await(() -> !server.bodies("performance", 200).isEmpty()));
        // The JSON text passed in arrives as the "array" field of the body, so its first element
        // still carries latency 12.
        assertEquals(12, server.bodies("performance", 200).get(0).getJSONArray("array").getJSONObject(0).getInt("latency"));
    }

    @Test
    public void aSlideLeftReachesTheServerAsAScreenReport() throws Exception {
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // Clicking done leaves the first slide, and the report checked below names that slide.
        activity.findViewById(R.id.done).performClick();
        assertTrue(await(() -> !server.bodies("screen", 200).isEmpty()));
        JSONObject screen = server.bodies("screen", 200).get(0);
        assertEquals("Slide1", screen.getString("screenscreen"));
        // Time on screen is checked only to be digits, since its value depends on how long the
        // test ran.
        assertTrue(screen.getString("time_per_screen").matches("\\d+"));
        assertEquals(DeviceUuidFactory.getUniqueIdHandle(app), screen.getString("uniqueid"));
        assertEquals("L", screen.getString("typesend"));
    }

    @Test
    public void aFailedReportIsStoredAndSentByTheNextFlush() throws Exception {
        // While this file names checklicense, that action is not accepted, so its body must end up
        // in the unsent table.
        Path fail = Files.write(server.dataDir.resolve("fail"), "checklicense".getBytes());
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        assertTrue(await(() -> stored().size() == 1));
        JSONObject kept = new JSONObject(stored().get(0));
        assertEquals("checklicense", kept.getString("action"));
        // The kept body carries typesend "G", unlike the live "L" reports, and the resend below is
        // matched on that value.
        assertEquals("G", kept.getString("typesend"));

        Files.delete(fail);
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        // Both parts must hold at once: the body arrived with "G" and the table is empty, so the
        // row was deleted after it was sent.
        assertTrue(await(() -> sent("checklicense", "G").size() == 1 && stored().isEmpty()));
    }

    @Test
    public void theRefusedLicenceIsWrittenToThePreferences() throws Exception {
        // A stored activation and user name are put in first, so the test can see both being
        // reset.
        BasePrefs.putBoolean(app, "licence_activated", true);
        BasePrefs.putString(app, "user_name", "20310101");
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        assertTrue(await(() -> !BasePrefs.getBoolean(app, "licence_activated")));
        // The name is set to "", not removed; the null default would come back if the key were
        // missing.
        assertEquals("", BasePrefs.getString(app, "user_name", null));
    }

    @Test
    public void anAudiometryReportCarriesItsLists() throws Exception {
        ListContainer left = new ListContainer("left_ear");
        left.addMessage(new MessageContainer("1000", "20"));
        left.addMessage(new MessageContainer("2000", "35"));
        NetworkBridge.INSTANCE.getInstanceHandle(app).sendAudiometryNoiseHandle(new JSONObject().put("db", 30),
                new MessageContainer("testid", "7"), left);
        assertTrue(await(() -> !server.bodies("audiometry", 200).isEmpty()));
        JSONObject body = server.bodies("audiometry", 200).get(0);
        // The pair ("2000", "35") added to left_ear comes back as the field 2000 of the left_ear
        // object.
        assertEquals("35", body.getJSONObject("left_ear").getString("2000"));
        assertEquals("7", body.getString("testid"));
        assertEquals(30, body.getJSONObject("noise").getInt("db"));
    }

    @Test
    public void aDeviceWithoutAnAndroidIdStillGetsAUniqueId() throws Exception {
        // A null ANDROID_ID and no saved device_id leave only the fallback way of making an id.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, null);
        app.getSharedPreferences("sharedPrefs", 0).edit().remove("device_id").commit();
        // Both classes keep the id in a static field, which is cleared here so the next call
        // computes it again.
        for (Field uuid : new Field[] {DeviceUuidFactory.class.getDeclaredField("uuid"),
                co.solvotia.usoundkitpro.nsplib.utils.DeviceUuidFactory.class.getDeclaredField("mUuid")}) {
            uuid.setAccessible(true);
            uuid.set(null, null);
        }
        // Only the shape is checked: 32 lowercase hex digits from each class.
        assertTrue(DeviceUuidFactory.getUniqueIdHandle(app).matches("[0-9a-f]{32}"));
        assertTrue(co.solvotia.usoundkitpro.nsplib.utils.DeviceUuidFactory.Companion.getUniqueIdHandle(app).matches("[0-9a-f]{32}"));
    }

    private List<JSONObject> sent(String action, String typesend) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Only bodies the server answered with 200 are looked at, and each is kept when its
        // typesend matches.
        for (JSONObject body : server.bodies(action, 200)) if (typesend.equals(body.getString("typesend"))) found.add(body);
        return found;
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        File file = app.getDatabasePath("DBNSP.DB");
        // No file yet means nothing was stored, so an empty list is returned instead of opening a
        // missing database.
        if (!file.exists()) return rows;
        // Opened read-only, so reading never changes the rows the app will send later.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT JSON FROM MESSAGES", null);
        while (cursor.moveToNext()) rows.add(cursor.getString(0));
        cursor.close();
        db.close();
        return rows;
    }
}

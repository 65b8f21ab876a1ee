/*
 * Drives MainActivity's hearing test from choosing a person to the saved result, under
 * Robolectric. A real UtestService is bound through the shadow application, wired earphones read
 * as plugged in, and a shadow Geocoder always answers Rosario. Some tests also run an external
 * report server. Tests reach later screens by chaining helpers that click views and advance the
 * paused main looper by set times. They then read state back through fragment names, preferences,
 * UpsStore and the reports the server logged. The idle times follow the tone schedule the activity
 * runs, so changing the app's delays means changing these numbers.
 */
package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import com.github.anastr.speedviewlib.SpeedView;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.service.UtestService;

import co.solvotia.usoundporsamsung.ReportServerProcess;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.service.LocationService;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import com.google.gson.Gson;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import org.junit.Rule;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.junit.rules.TemporaryFolder;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A class-level Config applies the shadow to every test method here, including those that never
 * touch location.
 */
@Config(shadows = HearingTestFlowTest.RosarioGeocoder.class)
public class HearingTestFlowTest extends AppTestBase {
    /** The device's geocoder: every Geocoder built (LocationService builds its own) finds Rosario. */
    @Implements(Geocoder.class)
    public static class RosarioGeocoder {
        /**
         * Latitude, longitude and max are ignored. The result is always one Address in the default
         * locale with only the locality set, so any other field read from it is empty.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address rosario = new Address(Locale.getDefault());
            rosario.setLocality("Rosario");
            return Collections.singletonList(rosario);
        }
    }

    /**
     * A fresh folder per test gives each report server its own received.jsonl, so counts such as
     * size() == 1 see only this test's reports.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private Application app;
    private UtestService service;
    private ReportServerProcess server;
    private MainActivity activity;

    @org.junit.After
    public void stopServer() {
        // server is set only by the tests that need a report server. JUnit builds a new instance
        // for each test, so in the other tests it is still null here.
        if (server != null) server.close();
    }

    @Before
    public void startWithEarphones() throws Exception {
        // FileProvider keeps each authority's roots from the first test that used it.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // A real service instance is created so its binder can be handed to the activity's
        // bindService. Without it, binding UtestService would reach nothing.
        service = Robolectric.buildService(UtestService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UtestService.class), service.onBind(null));
        // This is set before MainActivity is built, so the activity's first reads of the headset
        // state already see earphones.
        audio().setWiredHeadsetOn(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle(0) runs only tasks already due, without moving the clock. Here that covers whatever
        // the activity posted while starting.
        idle(0);
    }

    private AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private static void idle(long ms) {
        // The main looper's clock moves ahead by ms, and every task due by then runs. Later tests
        // use this to step through the tone timers.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void grant() {
        // Grants apply to the permission checks the activity makes, but they deliver no
        // onRequestPermissionsResult. Tests call that callback by hand.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // The resource entry name is the assertion message, so a missing view fails naming its id
        // instead of throwing a NullPointerException.
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(0);
    }

    private void clickDialog(int id) {
        // This searches only the most recently built AlertDialog. Any dialog created after the
        // intended one would be searched instead.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle(0);
    }

    private static int dialogsOnScreen() {
        int shown = 0;
        // getShownDialogs keeps every dialog ever shown, even after it closes, so isShowing
        // filters to the ones still on screen.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (dialog.isShowing()) shown++;
        return shown;
    }

    private boolean started(Class<?> service) {
        // Each getNextStartedService removes one intent from the shadow's queue. A call therefore
        // consumes every start up to and including the match, and a later call sees only starts
        // made after it.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    private void pick(int position) {
        // Opens the person grid from the home button, then performItemClick with a null view and
        // id 0 goes straight to the item listener, without touch or layout.
        click(R.id.ftoq_b_test);
        ((GridView) activity.findViewById(R.id.gv_people)).performItemClick(null, position, 0);
        idle(0);
    }

    @Test
    public void pickingAPersonAsksForTheMicrophoneThenTestsThatPerson() {
        pick(3);
        // A pick made before any grant makes the activity request RECORD_AUDIO and stay on
        // select_person.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.RECORD_AUDIO));
        assertEquals("select_person", activity.getCurrentFragmentName());
        grant();
        // Robolectric never answers permission requests, so the grant is made first and then the
        // result is delivered by hand for the pending pick.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        // Grid position 3 is stored as active person id 3. The default -1 would mean nothing was
        // stored.
        assertEquals(3, BasePrefs.getInt(activity, "active_person_ups", -1));
        assertEquals("requirements", activity.getCurrentFragmentName());
    }

    /** The settings dialog of a "don't ask again" and a reason dialog, each left with back, still let the next request out; its grant tests the person picked last. */
    @Test
    public void permissionDialogsLeftWithBackStillLetTheRequestOut() {
        pick(3);
        // Robolectric's rationale flag is still false at this point, so this denial is handled as
        // "don't ask again" and the latest dialog is the settings one.
        activity.onRequestPermissionsResult(30, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(0);
        // From here on the rationale flag is true, so the next pick shows the reason dialog before
        // asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // The last request is kept so that assertNotSame can prove, by identity, that cancelling
        // the reason dialog issues a new one. The screen is still select_person, so position 4 is
        // picked directly on the grid.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        ((GridView) activity.findViewById(R.id.gv_people)).performItemClick(null, 4, 0);
        idle(0);
        // Only the reason dialog is on screen; the cancelled settings dialog no longer counts.
        assertEquals(1, dialogsOnScreen());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(0);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        grant();
        activity.onRequestPermissionsResult(30, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        // The grant goes to the last pick, 4, and not to the first, 3.
        assertEquals(4, BasePrefs.getInt(activity, "active_person_ups", -1));
    }

    /** Each cell of the person grid is laid out on a phone's screen and a touch where it is drawn picks it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyCellOfThePersonGridIsPickedByATouchWhereItIsDrawn() {
        // Permissions are granted up front, so every stored person goes straight to requirements
        // without a dialog. A 360 by 640 dp screen makes the height check below prove that each
        // cell fits inside the window.
        grant();
        List<Person> people = new UpsStore(app).getPeople();
        for (int position = 0; position < people.size(); position++) {
            // Each round returns to select_person, because the previous touch moved to another
            // screen or activity.
            activity.showScreen("select_person");
            idle(0);
            // getChildAt counts only attached children. The index equals the adapter position only
            // while the grid is unscrolled and every cell fits, which the height assertion checks.
            View cell = ((GridView) activity.findViewById(R.id.gv_people)).getChildAt(position);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            assertTrue(cell.getHeight() > 0 && at[1] + cell.getHeight() <= activity.getWindow().getDecorView().getHeight());
            long now = android.os.SystemClock.uptimeMillis();
            float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
            // A real down and up pair at the cell's centre goes through GridView's touch handling,
            // unlike performItemClick. The up event comes 50 ms after the down.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // 500 ms is enough for the tap's click and the following screen change to run.
            idle(500);
            // Position 0 adds a new person. Position 1 leaves for another activity with
            // fragment_name "share". Every other cell is a stored person who goes on to
            // requirements.
            if (position == 0) {
                assertEquals("data_name", activity.getCurrentFragmentName());
            } else if (position == 1) {
                assertEquals("share", shadowOf(activity).getNextStartedActivity().getStringExtra("fragment_name"));
            } else {
                assertEquals(people.get(position).getId(), BasePrefs.getInt(app, "active_person_ups", -1));
                assertEquals("requirements", activity.getCurrentFragmentName());
            }
        }
    }

    @Test
    public void aNewPersonIsNamedGivenGenderAgeAndPhotoThenStored() throws Exception {
        grant();
        pick(0);
        assertEquals("data_name", activity.getCurrentFragmentName());
        EditText name = activity.findViewById(R.id.fdn_acatv_name);
        Button next = activity.findViewById(R.id.fdn_b_next);
        // The first ClickableSpan in the privacy text is the policy link; clicking it starts a
        // view of name_pp_link.
        TextView privacy = activity.findViewById(R.id.fdn_tv_privacy);
        ((android.text.Spanned) privacy.getText()).getSpans(0, privacy.length(), android.text.style.ClickableSpan.class)[0].onClick(privacy);
        assertEquals(activity.getString(R.string.name_pp_link), shadowOf(activity).getNextStartedActivity().getDataString());
        // The rule lies between these two inputs: " Al " leaves Siguiente off and " Eva " turns it
        // on. A change that accepts the first or rejects the second breaks this test.
        name.setText(" Al ");
        assertFalse(next.isEnabled());
        name.setText(" Eva ");
        assertTrue(next.isEnabled());
        click(R.id.fdn_b_next);
        assertEquals("data_gender_age", activity.getCurrentFragmentName());
        // Siguiente stays off until a gender is checked. No age is entered here, yet the stored
        // person ends up with age 21.
        assertFalse(activity.findViewById(R.id.fdga_b_next1).isEnabled());
        ((RadioButton) activity.findViewById(R.id.fdga_rb_male)).setChecked(true);
        click(R.id.fdga_b_next1);
        assertEquals("data_photo", activity.getCurrentFragmentName());

        // Robolectric plays the camera app: it writes a picture where the FileProvider points.
        ResolveInfo camera = new ResolveInfo();
        // A fake activity is registered for ACTION_IMAGE_CAPTURE, so resolving the capture intent
        // succeeds under Robolectric.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(R.id.fdp_b_take_photo);
        // The intent that was started for a result is kept; it is passed back below so the result
        // reaches that same request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must use the app's FileProvider authority. That is why setup clears the
        // provider's static root cache.
        assertEquals("co.solvotia.usoundporsamsung.fileprovider", output.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // A 40 by 40 PNG is written into the provider's file. The stored picture name still
            // ends in .jpg, because that name is the app's own.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult finds the request code of capture and calls onActivityResult with
        // RESULT_OK and no data intent.
        shadowOf(activity).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        idle(0);
        click(R.id.fdp_b_next);

        assertEquals("requirements", activity.getCurrentFragmentName());
        List<Person> people = new UpsStore(app).getPeople();
        Person eva = people.get(people.size() - 1);
        // The name is stored as typed, spaces included.
        assertEquals(" Eva ", eva.getName());
        assertEquals("M", eva.getGender());
        assertEquals(21, eva.getAge());
        assertTrue(eva.getUriPicture().endsWith(".jpg"));
        assertEquals(eva.getId(), BasePrefs.getInt(app, "active_person_ups", -1));
    }

    private void toRequirements() {
        grant();
        pick(2);
        assertEquals("requirements", activity.getCurrentFragmentName());
    }

    @Test
    public void requirementsReadTheNoiseMeterAndWarnOfNoiseAndBluetooth() throws Exception {
        // The server starts before any screen, so the vumeter report sent on leaving requirements
        // reaches it.
        server = new ReportServerProcess(dir.getRoot().toPath()).pointAppAtIt(app);
        toRequirements();
        Button next = activity.findViewById(R.id.fru_b_next);
        // After 1 s, at the default volume and with no level set, Siguiente is still off.
        idle(1000);
        assertFalse(next.isEnabled());
        // Maximum music volume together with a level of 90 on band 0xA005 turns Siguiente on
        // within 2 s.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 90f);
        idle(2000);
        assertTrue(next.isEnabled());
        // The meter is read by one loop: the main thread's queue does not grow (but for a frame) while it runs.
        org.robolectric.shadows.ShadowPausedMessageQueue queue = (org.robolectric.shadows.ShadowPausedMessageQueue) shadowOf(android.os.Looper.getMainLooper().getQueue());
        // internalGetSize counts messages waiting in the paused queue. If the meter posted a new
        // callback per reading without dropping the old one, 4 s of idling would raise this count
        // well past one.
        int queued = queue.internalGetSize();
        idle(4000);
        assertTrue(queue.internalGetSize() <= queued + 1);
        // The gauge shows exactly the 90 set above. The title is compared as the literal text
        // "Ruido alto", so this check depends on the strings of the test locale.
        assertEquals(90f, ((SpeedView) activity.findViewById(R.id.fru_cpb_vumeter)).getSpeed(), 0f);
        assertEquals("Ruido alto", ((TextView) activity.findViewById(R.id.fru_tv_title_vumeter)).getText().toString());
        // The level is set again and 400 ms pass before leaving, so the loud warning appears on
        // Siguiente and its accept button moves on.
        UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 90f);
        idle(400);
        click(R.id.fru_b_next);
        clickDialog(R.id.dwn_b_accept);
        assertEquals("ear_selector", activity.getCurrentFragmentName());
        // Leaving the screen stops the noise meter, which reports what it heard.
        assertTrue(ReportServerProcess.await(() -> server.bodies("vumeter", 200).size() == 1));

        // A second visit reads the meter again and warns of a loud room.
        activity.onBackPressed();
        // Back returns to requirements. The first idle runs that change, and the second lets 2 s
        // of quiet readings pass before the loud room starts.
        idle(0);
        idle(2000);
        // The meter keeps the loudest level since its last reading: an 88 dB room at each one.
        for (int reading = 0; reading < 3; reading++) {
            // 88 is set again before each 400 ms, so every one of the three readings finds 88.
            UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 88f);
            idle(400);
        }
        // The earlier warning is kept so the next assertion proves that the click opened a new
        // dialog and did not reuse it.
        AlertDialog firstWarning = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.fru_b_next);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != firstWarning);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dwn_b_accept));
        // Cancel closes the warning and stays on requirements for the headset part.
        clickDialog(R.id.dwn_b_cancel);

        // Earphones unplugged and plugged in again on this screen turn Siguiente off and on (the
        // first broadcast is the plug state a device sends as the meter starts).
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // AudioManager's headset flag is changed before each broadcast, so what the screen reads
        // from AudioManager matches the broadcast state.
        idle(0);
        audio().setWiredHeadsetOn(false);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(1000);
        assertFalse(activity.findViewById(R.id.fru_b_next).isEnabled());
        audio().setWiredHeadsetOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(1000);
        assertTrue(activity.findViewById(R.id.fru_b_next).isEnabled());

        // With Bluetooth A2DP reported on, entering requirements shows the dialog with dse_b_yes
        // at once, before any click on Siguiente.
        audio().setBluetoothA2dpOn(true);
        activity.showScreen("requirements");
        idle(0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dse_b_yes));
    }

    private void toEarSelector() {
        toRequirements();
        // Only the volume is raised here and no level is set, so after 2 s Siguiente is on and no
        // noise warning comes between the click and ear_selector.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        idle(2000);
        click(R.id.fru_b_next);
        assertEquals("ear_selector", activity.getCurrentFragmentName());
    }

    private void toDemoTone() {
        // From check_earphones on: the instructions button opens a dialog that has a button with
        // the same id, fiu_b_next. The two clicks therefore hit that id first on the screen, then
        // in the dialog.
        click(R.id.fcke_b_next);
        assertEquals("instructions", activity.getCurrentFragmentName());
        click(R.id.fiu_b_next);
        clickDialog(R.id.fiu_b_next);
        assertEquals("demo_tone", activity.getCurrentFragmentName());
    }

    @Test
    public void theChosenEarIsPreparedAndLocationStarts() {
        toEarSelector();
        // The ear buttons are kept before the screen changes, so stale clicks can be sent to them
        // afterwards.
        View left = activity.findViewById(R.id.fes_b_left), right = activity.findViewById(R.id.fes_b_right);
        click(R.id.fes_b_right);
        // Right gives side 5, the same value the full test finds once it switches to the right
        // ear.
        assertEquals(5, activity.getSide());
        // started() drains the started-service queue, so the earlier starts are discarded along
        // the way.
        assertTrue(started(co.solvotia.usoundporsamsung.service.LocationService.class));
        assertEquals("check_earphones", activity.getCurrentFragmentName());
        assertEquals(activity.getString(R.string.chk_earphones_subtitle_right), ((TextView) activity.findViewById(R.id.fcke_tv_subtitle)).getText().toString());
        // The animation blinks the earphone the subtitle names.
        android.graphics.drawable.AnimationDrawable blink = (android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) activity.findViewById(R.id.fcke_iv_check_ep)).getDrawable();
        // getCreatedFromResId tells which drawable resource the first frame was loaded from.
        assertEquals(R.drawable.frame_ep_right, shadowOf(blink.getFrame(0)).getCreatedFromResId());
        // A tap that reaches the ear buttons after their screen has gone does nothing.
        left.performClick();
        // Both stale taps are made after the screen changed, and the fragment name must not move.
        right.performClick();
        assertEquals("check_earphones", activity.getCurrentFragmentName());
        toDemoTone();
        // The right side carries through to the demo tone's title.
        assertEquals(activity.getString(R.string.test_right_title), ((TextView) activity.findViewById(R.id.fdt_tv_title)).getText().toString());
    }

    @Test
    public void theDemoToneCountsDownPromptsAndEndsOnATouch() throws Exception {
        server = new ReportServerProcess(dir.getRoot().toPath()).pointAppAtIt(app);
        toEarSelector();
        click(R.id.fes_b_left);
        toDemoTone();
        Button circle = activity.findViewById(R.id.fdt_b_touch_circle);
        // 5 ms in, the circle is still off; by 1.5 s it is on and the tone plays.
        idle(5);
        assertFalse(circle.isEnabled());
        idle(1500);
        assertTrue(circle.isEnabled());
        // Values are read straight from the library adapter: 1000 on band 0xB001 while the demo
        // plays, and 1 on band 0xB000 after the touch.
        assertEquals(1000f, UsoundLibAdapter.getInstance().getBandGain(0xB001), 0f);
        circle.performClick();
        idle(0);
        assertEquals(1f, UsoundLibAdapter.getInstance().getBandGain(0xB000), 0f);
        // The noise heard during the demo tone is reported.
        assertTrue(ReportServerProcess.await(() -> server.bodies("demo_tone", 200).size() == 1));
        // The touch opened the start dialog; its dwd_b_start_test button leads to the test screen.
        clickDialog(R.id.dwd_b_start_test);
        assertEquals("test", activity.getCurrentFragmentName());
    }

    @Test
    public void earphonesUnpluggedDuringTheDemoToneLeaveNoDialogOnceBack() {
        toEarSelector();
        click(R.id.fes_b_left);
        toDemoTone();
        // The headset flag is changed before posting, so the handler's own check agrees with
        // message 9. That message sends the flow back to instructions.
        audio().setWiredHeadsetOn(false);
        post(9, 0);
        assertEquals("instructions", activity.getCurrentFragmentName());
        audio().setWiredHeadsetOn(true);
        // With earphones back and message 8 posted, no dialog may remain on screen.
        post(8, 0);
        assertEquals(0, dialogsOnScreen());
    }

    @Test
    public void aLostFrequencyGoesOnWithTheNextToneByItself() {
        toEarSelector();
        click(R.id.fes_b_left);
        toDemoTone();
        toTest();
        // Two tones are answered at once. Even with lateMs 0, each tone still takes 2.5 s to start
        // and begin its climb.
        answer(2, 0);
        // The third tone climbs 20 s and falls 3 s unanswered.
        idle(1500 + 1000 + 20000 + 3000);
        // 1.5 s to start, 1 s before the climb, the 20 s climb and the 3 s fall add up to 25.5 s
        // of clock before this dialog is read.
        assertEquals(activity.getString(R.string.lost_freq_title), ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dlf_tv_title)).getText().toString());
        clickDialog(R.id.dlf_b_accept);
        // The rest of the ear, the retest included, then the other ear.
        answer(5, 0);
        // Two answered, one lost and five more make the eight tones of this ear, the same count as
        // the 1 + 7 of the full test; the other ear then takes eight.
        clickDialog(R.id.dne_b_next);
        answer(8, 0);
        // The result reaches the next activity as Gson JSON under currentTest, and is parsed back
        // into a TestRecord here.
        TestRecord test = new Gson().fromJson(shadowOf(activity).getNextStartedActivity().getStringExtra("currentTest"), TestRecord.class);
        // Every stored value, including the lost tone, stays between 10 and 100.
        for (int value : test.getTestResult()) assertTrue(value >= 10 && value <= 100);
    }

    private void toTest() {
        // After 1.5 s the demo circle is on; touching it opens the start dialog.
        idle(1500);
        activity.findViewById(R.id.fdt_b_touch_circle).performClick();
        idle(0);
        clickDialog(R.id.dwd_b_start_test);
        assertEquals("test", activity.getCurrentFragmentName());
    }

    /** LocationService under Robolectric's location and geocoder shadows: a fix in Rosario. */
    private void locationFix() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the shadow LocationManager delivers simulated locations to listeners
        // registered for that provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is built directly and only created, not started by intent. Its onCreate
        // registers for the update simulated below.
        Robolectric.buildService(LocationService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are the ones later asserted in the record and in the results intent.
        fix.setLatitude(-32.95);
        fix.setLongitude(-60.66);
        // simulateLocation delivers to the registered listeners. The following idle runs what the
        // service posts, including the hand-off to MainActivity.
        shadowOf(manager).simulateLocation(fix);
        idle(0);
    }

    @Test
    public void locationServiceHandsTheFixAndCityToMainActivityAndIsStopped() {
        locationFix();

        assertEquals("Rosario", activity.getCityName());
        // Index 1 of the coordinate pair is longitude, matching the latitude, longitude order of
        // the record's location list.
        assertEquals(-60.66, activity.getLocationCoords()[1], 0);
        // getNextStoppedService returns the intent of the service stop that followed the hand-off.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void bothEarsAreTestedWithTheDeviceProfileAndTheResultIsSavedSentAndShown() throws Exception {
        server = new ReportServerProcess(dir.getRoot().toPath()).pointAppAtIt(app);
        // The device model is set before any screen, so the tone levels come from that model's
        // profile.
        org.robolectric.shadows.ShadowBuild.setModel("SM-J500FN");
        toEarSelector();
        click(R.id.fes_b_left);
        locationFix();
        toDemoTone();
        toTest();
        // 1.5 s in, the first tone has started but not yet climbed, so its gain is still the
        // starting level.
        idle(1500);
        // The first tone (2000 Hz) starts 10 dB over the device and earphone profile's minimum.
        assertEquals(-85.5f, UsoundLibAdapter.getInstance().getBandGain(0xB002), 0f);
        // The left ear answers each tone at once, the right one 6 s into its climb.
        idle(1000);
        // The first tone is touched after the 1 s wait. answer(7, 0) then takes the other seven,
        // making eight tones for the left ear.
        click(R.id.fut_b_touch_circle);
        answer(7, 0);
        // The subtitle is the two strings joined without a space, naming the right ear as next.
        assertEquals(activity.getString(R.string.next_ear_subtitle_lets_go) + activity.getString(R.string.next_ear_subtitle_right),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dne_tv_subtitle)).getText().toString());
        clickDialog(R.id.dne_b_next);
        assertEquals(5, activity.getSide());
        assertEquals("test", activity.getCurrentFragmentName());
        // Eight right-ear tones, each answered 6 s into its climb: 1.5 + 1 + 6 = 8.5 s per tone,
        // 68 s in all.
        answer(8, 6000);
        idle(0);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsIntroActivity.class.getName(), results.getComponent().getClassName());
        TestRecord test = new Gson().fromJson(results.getStringExtra("currentTest"), TestRecord.class);
        // Person id 2 is the one picked at grid position 2 in toRequirements.
        assertEquals(2, test.getPersonId());
        // Fourteen values, seven per ear, even though each ear was played eight tones.
        assertEquals(14, test.getTestResult().length);
        assertEquals(Arrays.asList(-32.95, -60.66), test.getLocation());
        assertEquals("Rosario", test.getCityAddress());
        // The record saved in UpsStore for person 2 has the same timestamp as the one passed on,
        // so both come from the same result.
        assertEquals(test.getTimeStamp(), new UpsStore(app).getTestsForPerson(2).get(0).getTimeStamp());
        assertEquals(-32.95, results.getDoubleArrayExtra("testlocation")[0], 0);
        assertEquals("Rosario", results.getStringExtra("testCityLocation"));
        // Three fragment names go to the results activity; page index 2 is read further down.
        assertEquals(3, results.getStringArrayExtra("fragments").length);
        // The export preferences hold the record exactly as Gson writes it, and the person JSON
        // with field mId 2.
        assertEquals(new Gson().toJson(test), BasePrefs.getString(app, "export_test", ""));
        assertTrue(BasePrefs.getString(app, "export_user", "").contains("\"mId\":2"));
        assertTrue(ReportServerProcess.await(() -> server.bodies("audiometry", 200).size() == 1));
        JSONObject report = server.bodies("audiometry", 200).get(0);
        // Arrays.toString gives "[10, 10, …]"; removing brackets and spaces leaves "10,10,…", the
        // form the report's audiometry field must have.
        assertEquals(Arrays.toString(test.getTestResult()).replaceAll("[\\[\\] ]", ""), report.getString("audiometry"));
        assertTrue(report.getJSONObject("noise").has("total"));
        int[] values = test.getTestResult();
        for (int i = 0; i < 7; i++) {
            // The first seven values are the left ear, all 10 from immediate answers. The next
            // seven were answered late, so they are above 20 and at most 100.
            assertEquals(10, values[i]);
            assertTrue(values[7 + i] > 20 && values[7 + i] <= 100);
        }

        // Answered at once the left ear is without risk; answered late the right one is at risk.
        ResultsIntroActivity shown = Robolectric.buildActivity(ResultsIntroActivity.class, results).setup().get();
        ((androidx.viewpager.widget.ViewPager) shown.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The results activity is built from the same intent the test caught. Page index 2 holds
        // the risk value for each ear.
        idle(0);
        assertEquals(activity.getString(R.string.risk_level_without_risk), ((TextView) shown.findViewById(R.id.fpf_tv_loss_left_value)).getText().toString());
        assertEquals(activity.getString(R.string.risk_level_medium), ((TextView) shown.findViewById(R.id.fpf_tv_loss_right_value)).getText().toString());
    }

    private void post(int what, int state) {
        // Builds a message of the given kind, whose bundle carries utest_state and two empty
        // texts. It goes straight to MainActivity's companion handler and runs in the idle(0) at
        // the end.
        Message message = Message.obtain();
        message.what = what;
        Bundle data = new Bundle();
        data.putInt("utest_state", state);
        data.putStringArray("utest_text", new String[]{"", ""});
        message.setData(data);
        MainActivity.Companion.getHandler().sendMessage(message);
        idle(0);
    }

    /** Each tone starts 1.5 s after the last and climbs after 1 s; lateMs later the person answers. */
    private void answer(int steps, long lateMs) {
        // Three idle calls advance 1.5 s, then 1 s, then lateMs. With lateMs 0 the last call only
        // runs tasks already due.
        for (int step = 0; step < steps; step++) {
            idle(1500);
            idle(1000);
            idle(lateMs);
            click(R.id.fut_b_touch_circle);
        }
    }

    @Test
    public void aPausedTestResumesOrRestartsAndALostFrequencyIsShown() {
        toEarSelector();
        click(R.id.fes_b_left);
        toDemoTone();
        toTest();
        // Three tones are answered, so the pause falls in the middle of the ear.
        answer(3, 0);
        // Earphones unplugged during the test (message 9) pause it: one pause screen, one dialog.
        audio().setWiredHeadsetOn(false);
        post(9, 0);
        assertEquals("pause_test", activity.getCurrentFragmentName());
        assertEquals(1, dialogsOnScreen());
        // Resume while unplugged stays on pause_test and opens the earphones dialog with
        // tv_title_ed instead.
        click(R.id.frp_acb_resume_test);
        assertEquals("pause_test", activity.getCurrentFragmentName());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_title_ed));
        audio().setWiredHeadsetOn(true);
        post(8, 0);
        // Message 8, posted with earphones back in, closes that dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(R.id.frp_acb_resume_test);
        assertEquals("test", activity.getCurrentFragmentName());
        // Resumed where it stopped: five answers finish the ear.
        answer(5, 0);
        // 3 tones before the pause and 5 after make the ear's eight, so the next-ear dialog is up.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dne_b_next) != null);
        clickDialog(R.id.dne_b_next);

        // Message 1 with state 2 is posted by hand and shows the lost-frequency dialog without
        // running a climb out.
        post(1, 2);
        assertEquals(activity.getString(R.string.lost_freq_title), ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dlf_tv_title)).getText().toString());
        clickDialog(R.id.dlf_b_accept);

        // pause_test is opened directly. Restart is then confirmed with play again and goes back
        // to demo_tone.
        activity.onTestAction("pause_test");
        idle(0);
        click(R.id.frp_acb_restart_test);
        clickDialog(R.id.dcep_b_play_again);
        assertEquals("demo_tone", activity.getCurrentFragmentName());
    }

    @Test
    public void screensFollowInOrderAndAnUnansweredDemoToneAsksWhy() {
        String[] order = {"data_name", "data_gender_age", "data_photo", "requirements", "ear_selector", "check_earphones", "instructions"};
        // Each screen's successor follows the order array. pause_test leads back to test, and test
        // has no successor, so nextScreen returns null.
        for (int i = 0; i + 1 < order.length; i++) assertEquals(order[i + 1], activity.nextScreen(order[i]));
        assertEquals("test", activity.nextScreen("pause_test"));
        assertNull(activity.nextScreen("test"));

        toEarSelector();
        click(R.id.fes_b_left);
        toDemoTone();
        idle(1500);
        // 480 × 50 ms plus 100 ms of slack, 24.1 s in all, runs the demo tone out unanswered, so
        // the dialog asking why appears.
        idle(480 * 50 + 100);
        // "Not understood" returns to instructions; "not heard", further down, returns to
        // check_earphones.
        clickDialog(R.id.div_b_not_understood);
        assertEquals("instructions", activity.getCurrentFragmentName());
        click(R.id.fiu_b_next);
        clickDialog(R.id.fiu_b_next);
        idle(1500);
        idle(480 * 50 + 100);
        clickDialog(R.id.div_b_not_hear);
        assertEquals("check_earphones", activity.getCurrentFragmentName());
        // Two backs from check_earphones pass ear_selector and land on requirements, without
        // finishing the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        idle(0);
        assertEquals("requirements", activity.getCurrentFragmentName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aResultWithoutNoiseDataIsStillStoredForTheActivePersonAndShowsNothingOffTheTestScreen() {
        // Person 4 is made active directly; no grid pick happens and no test screen is shown.
        BasePrefs.putInt(app, "active_person_ups", 4);
        Message message = Message.obtain();
        // Message 15 carries only array_audiometry, fourteen values of -40, and no noise data.
        // After message 3 is posted and the looper runs, the record must be in UpsStore.
        message.what = 15;
        Bundle data = new Bundle();
        int[] values = new int[14];
        Arrays.fill(values, -40);
        data.putIntArray("array_audiometry", values);
        message.setData(data);
        MainActivity.Companion.getHandler().sendMessage(message);
        post(3, 0);
        List<TestRecord> tests = new UpsStore(app).getTestsForPerson(4);
        assertEquals(1, tests.size());
        // The -40 comes back as stored, outside the 10 to 100 range that real answers give.
        assertEquals(-40, tests.get(0).getTestResult()[13]);
        // The exported user JSON contains the sel_person_dad string for person 4.
        assertTrue(BasePrefs.getString(app, "export_user", "").contains(activity.getString(R.string.sel_person_dad)));
        // No results activity starts, because the activity was not on the test screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

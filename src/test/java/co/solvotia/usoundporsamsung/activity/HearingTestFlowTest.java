package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import co.solvotia.usoundporsamsung.model.Person2;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.service.UtestService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HearingTestFlowTest extends AppTestBase {
    private Application app;
    private UtestService service;
    private MainActivity activity;

    @Before
    public void startWithEarphones() throws Exception {
        // FileProvider keeps each authority's roots from the first test that used it.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(UtestService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UtestService.class), service.onBind(null));
        audio().setWiredHeadsetOn(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    private AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(0);
    }

    private void clickDialog(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle(0);
    }

    private boolean started(Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    private void pick(int position) {
        click(R.id.ftoq_b_test);
        ((GridView) activity.findViewById(R.id.gv_people)).performItemClick(null, position, 0);
        idle(0);
    }

    @Test
    public void pickingAPersonAsksForTheMicrophoneThenTestsThatPerson() {
        pick(3);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.RECORD_AUDIO));
        assertEquals("select_person", activity.getCurrentFragmentName());
        grant();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(3, BasePrefs.getInt(activity, "active_person_ups", -1));
        assertEquals("requirements", activity.getCurrentFragmentName());
    }

    @Test
    public void aNewPersonIsNamedGivenGenderAgeAndPhotoThenStored() throws Exception {
        grant();
        pick(0);
        assertEquals("data_name", activity.getCurrentFragmentName());
        EditText name = activity.findViewById(R.id.fdn_acatv_name);
        Button next = activity.findViewById(R.id.fdn_b_next);
        name.setText(" Al ");
        assertFalse(next.isEnabled());
        name.setText(" Eva ");
        assertTrue(next.isEnabled());
        click(R.id.fdn_b_next);
        assertEquals("data_gender_age", activity.getCurrentFragmentName());
        ((RadioButton) activity.findViewById(R.id.fdga_rb_male)).setChecked(true);
        click(R.id.fdga_b_next1);
        assertEquals("data_photo", activity.getCurrentFragmentName());

        // Robolectric plays the camera app: it writes a picture where the FileProvider points.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(R.id.fdp_b_take_photo);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("co.solvotia.usoundporsamsung.fileprovider", output.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        idle(0);
        click(R.id.fdp_b_next);

        assertEquals("requirements", activity.getCurrentFragmentName());
        List<Person2> people = new UpsStore(app).getPeople();
        Person2 eva = people.get(people.size() - 1);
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
    public void requirementsReadTheNoiseMeterAndWarnOfNoiseAndBluetooth() {
        toRequirements();
        Button next = activity.findViewById(R.id.fru_b_next);
        idle(1000);
        assertFalse(next.isEnabled());
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 90f);
        idle(2000);
        assertTrue(next.isEnabled());
        assertEquals(90f, ((SpeedView) activity.findViewById(R.id.fru_cpb_vumeter)).getSpeed(), 0f);
        assertEquals("Ruido alto", ((TextView) activity.findViewById(R.id.fru_tv_title_vumeter)).getText().toString());
        UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 90f);
        idle(400);
        click(R.id.fru_b_next);
        clickDialog(R.id.dwn_b_accept);
        assertEquals("ear_selector", activity.getCurrentFragmentName());

        audio().setBluetoothA2dpOn(true);
        activity.showScreen("requirements");
        idle(0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dse_b_yes));
    }

    private void toEarSelector() {
        toRequirements();
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        idle(2000);
        click(R.id.fru_b_next);
        assertEquals("ear_selector", activity.getCurrentFragmentName());
    }

    private void toDemoTone() {
        click(R.id.fcke_b_next);
        assertEquals("instructions", activity.getCurrentFragmentName());
        click(R.id.fiu_b_next);
        clickDialog(R.id.fiu_b_next);
        assertEquals("demo_tone", activity.getCurrentFragmentName());
    }

    @Test
    public void theChosenEarIsPreparedAndLocationStarts() {
        toEarSelector();
        click(R.id.fes_b_right);
        assertEquals(5, activity.getSide());
        assertTrue(started(co.solvotia.usoundporsamsung.service.LocationService.class));
        assertEquals("check_earphones", activity.getCurrentFragmentName());
        assertEquals(activity.getString(R.string.chk_earphones_subtitle_right), ((TextView) activity.findViewById(R.id.fcke_tv_subtitle)).getText().toString());
        toDemoTone();
        assertEquals(activity.getString(R.string.test_right_title), ((TextView) activity.findViewById(R.id.fdt_tv_title)).getText().toString());
    }

    @Test
    public void theDemoToneCountsDownPromptsAndEndsOnATouch() {
        toEarSelector();
        click(R.id.fes_b_left);
        toDemoTone();
        Button circle = activity.findViewById(R.id.fdt_b_touch_circle);
        idle(5);
        assertFalse(circle.isEnabled());
        idle(1500);
        assertTrue(circle.isEnabled());
        assertEquals(1000f, UsoundLibAdapter.getInstance().getBandGain(0xB001), 0f);
        circle.performClick();
        idle(0);
        assertEquals(1f, UsoundLibAdapter.getInstance().getBandGain(0xB000), 0f);
        clickDialog(R.id.dwd_b_start_test);
        assertEquals("test", activity.getCurrentFragmentName());
    }
}

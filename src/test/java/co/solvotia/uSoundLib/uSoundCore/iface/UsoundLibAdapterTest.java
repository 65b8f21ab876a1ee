/*
 * Robolectric tests that drive the adapter returned by getInstanceHandle through its engine types
 * and read back the values it exposes. A Host context stands in for the app: it logs each callback
 * as a short event string and keeps every update Bundle, the last result arrays and the last
 * report text, so tests assert on sequences rather than timing. Time moves only through idle(),
 * which runs the main looper for the given milliseconds, so each tone, countdown and cycle happens
 * exactly when a test lets it. Because the route session outlives a test, the route test first
 * sets a known state before asserting.
 */
package co.solvotia.uSoundLib.uSoundCore.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.media.AudioManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analysis.noise.NoiseAnalyzer;
import app.audio.session.ActivityTestRunner;
import app.device.profile.HeadphoneProfiles;
import app.emission.EmissionCallback;
import co.solvotia.uSoundLib.uSoundCore.cppGlueIface.header.NativeSoundBridge;
import co.solvotia.usoundporsamsung.AppTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.robolectric.Shadows.shadowOf;

public class UsoundLibAdapterTest extends AppTestBase {
    /** The app's side as the sessions see it: the context they cast to their callbacks. */
    static class Host extends ContextWrapper implements EmissionCallback, ActivityTestRunner.Callback, IUpdateMessage {
        final List<String> events = new ArrayList<>();
        final List<Bundle> updates = new ArrayList<>();
        /**
         * Stay null until the first onResult call.
         */
        float[] up, down;
        String report;

        Host(Context base) { super(base); }
        public void onProgress(int progress) { events.add("progress " + progress); }
        public void onPause() { events.add("pause"); }
        public void onSecondHalf() { events.add("start2"); }
        public void onResult(float[] up, float[] down, String report) { this.up = up; this.down = down; this.report = report; }
        public void onStepComplete() { events.add("step"); }
        public void onComplete() { events.add("lost"); }
        public void onMessage(String message) { report = message; }
        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void updateApp(Bundle b) { updates.add(b); }
    }

    private Host host;
    private final UsoundLibAdapter lib = UsoundLibAdapter.getInstanceHandle();

    @Before
    public void setUpHost() {
        host = new Host(RuntimeEnvironment.getApplication());
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms and moves the clock that far; tasks due later
        // stay queued.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void hearingTestStepsInOrderRetestsTheFarthestAnswerAndReportsALostTone() throws Exception {
        lib.setEngineTypeHandle(1, host);
        // Matched against the list asserted below, index 3 plays 1000 Hz, 6 plays 8000 Hz and 0
        // plays 125 Hz.
        lib.setTestFrequenciesOrderHandle(new int[]{3, 6, 5, 4, 2, 1, 0});
        lib.setTestCalibrationHandle("SM-J700F", "Samsung-Ear-Buds");
        lib.setTestActualChannelHandle(4);
        lib.runTestHandle(0, false);
        // Reports true until the seven table steps are done, when the second half begins.
        assertTrue(lib.isTestFirstHalfHandle());
        List<Integer> played = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            idle(2500);
            // Reads the frequency now playing, as the expected list below shows.
            played.add((int) lib.getBandGainHandle(0xB001));
            if (i == 0) {
                // The ramp climbs 1 ms: answering 20 ms later gives the top, 77 dB over the start.
                lib.setBandGainAtHandle(0xB004, 1f);
                idle(20);
            }
            // Called on every pass, the last one included, which is what ends the first half and
            // sends "start2".
            lib.runEngineHandle();
        }
        // Table order, then the extra step on the answer farthest from the ear's mean.
        assertEquals(java.util.Arrays.asList(1000, 8000, 4000, 2000, 500, 250, 125, 1000), played);
        assertTrue(host.events.contains("start2"));
        assertFalse(lib.isTestFirstHalfHandle());

        lib.setTestActualChannelHandle(5);
        lib.runTestHandle(0, true);
        // Each step is ended only by runEngineHandle after 2500 ms, with no earlier answer.
        for (int i = 0; i < 7; i++) {
            idle(2500);
            lib.runEngineHandle();
        }
        // No answer: after the climb (20 s) and the fall (3 s) the frequency is lost.
        idle(2500 + 23000);
        assertEquals("lost", host.events.get(host.events.size() - 1));
        // One more step after the lost tone ends the test and fills host.report and the result
        // arrays read below.
        lib.runEngineHandle();
        // The report text is JSON, and its "total" object holds the summary values checked here.
        JSONObject report = new JSONObject(host.report).getJSONObject("total");
        // Left: 87 dB HL (the top) answered against 10 retested, which is kept; the right ear
        // answered each tone at its start (10), and its lost retest of 1000 Hz keeps the level
        // where the tone ended: 20 dB of climb, then a fall three times as fast for 3 s.
        assertEquals(77.0, report.getDouble("left_threshold_difference"), 0.5);
        assertEquals(10.0f, host.up[0], 0f);
        assertEquals(10.0f, host.up[3], 0f);
        assertEquals(10.0f, host.down[6], 0f);
        // Traced from the comment above: 10 at the start plus 20 of climb is 30, and the fall at 3
        // dB per second for 3 s takes off 9, leaving 21.
        assertEquals(21.0f, host.down[3], 0f);
        lib.setEngineRunningHandle(false);
        // Stopping the engine also stops the native sound bridge.
        assertFalse(NativeSoundBridge.isRunning());
    }

    @Test
    public void aHearingTestRestartedOnItsExtraStepBeginsAtTheTableAgain() {
        lib.setEngineTypeHandle(1, host);
        lib.setTestCalibrationHandle("SM-J700F", "Samsung-Ear-Buds");
        lib.setTestActualChannelHandle(4);
        lib.runTestHandle(0, false);
        for (int i = 0; i < 8; i++) {
            idle(2500);
            if (i == 1) {
                // 8000 Hz answered at the top: the extra step retests it.
                lib.setBandGainAtHandle(0xB004, 1f);
                idle(20);
            }
            // runEngineHandle is skipped on the last pass, so the run stays on its extra step,
            // which reads 8000.
            if (i < 7) lib.runEngineHandle();
        }
        assertEquals(8000f, lib.getBandGainHandle(0xB001), 0f);
        // Stopped while on the extra step, so the next run shows whether that step is kept or
        // dropped.
        lib.setEngineRunningHandle(false);
        lib.runTestHandle(0, false);
        idle(2500);
        // 1000 Hz is the first tone played in the hearing test above, so the new run began at the
        // table again.
        assertEquals(1000f, lib.getBandGainHandle(0xB001), 0f);
        lib.setEngineRunningHandle(false);
        // An ear with no tone stopped yet has no peak.
        NoiseAnalyzer analyzer = new NoiseAnalyzer();
        analyzer.startAnalysis(1000, 4);
        assertEquals(-1, analyzer.peakFrequency(4));
    }

    @Test
    public void calibrationIsLookedUpByDeviceAndEarphoneModel() {
        // Built on its own, without the adapter, so only the table lookup is tested.
        HeadphoneProfiles profiles = new HeadphoneProfiles();
        // A device listed after the first name of its key, and a longer model name.
        assertEquals(-47.5f, profiles.findProfile("SM-J700F", "Samsung-Ear-Buds").getLevels()[0], 0f);
        assertEquals(-47.5f, profiles.findProfile("SM-J730GM", "Samsung-Ear-Buds").getLevels()[0], 0f);
        // One device under two earphone models.
        assertEquals(-43.5f, profiles.findProfile("Galaxy Tab S4", "EO-IG955").getLevels()[0], 0f);
        assertEquals(-44.0f, profiles.findProfile("Galaxy Tab S4", "Samsung-Level-On").getLevels()[0], 0f);
        // Only the array references are compared, so an unlisted device just has to get some other
        // level array.
        assertTrue(profiles.findProfile("Pixel 9", "Samsung-Ear-Buds").getLevels() != profiles.findProfile("SM-J700F", "Samsung-Ear-Buds").getLevels());
    }

    @Test
    public void aSpectrumEngineListsTheGenericEarphonesAndHasNoNoiseLevel() {
        lib.setEngineTypeHandle(1, host);
        assertEquals(4, lib.getTestEarphoneListHandle().size());
        assertTrue(lib.getTestEarphoneListHandle().toString().contains("over-ear-generic"));
        // -1 is what this engine type gives for the noise level, matching the test's name.
        assertEquals(-1, lib.getVumeterAverageLevelHandle());
    }

    @Test
    public void demoToneRunsItsCountdownAndReportsTheNoiseWhenStopped() throws Exception {
        lib.setEngineTypeHandle(2, host);
        assertTrue(lib.runTestHandle(1));
        assertTrue(NativeSoundBridge.isRunning());
        // The last event is "stop" after 5 ms and "start" after 1500 ms more, so the countdown
        // ends somewhere between those two times.
        idle(5);
        assertEquals("stop", host.events.get(host.events.size() - 1));
        idle(1500);
        assertEquals("start", host.events.get(host.events.size() - 1));
        assertTrue(lib.enableEngineModeHandle(1));
        assertEquals(1000f, lib.getBandGainHandle(0xB001), 0f);
        assertEquals(0f, lib.getBandGainHandle(0xB000), 0f);
        // One more second of idle is needed before the value read at 0xB007 reaches 1.
        idle(1000);
        assertEquals(1f, lib.getBandGainHandle(0xB007), 0f);

        assertTrue(lib.setEngineRunningHandle(false));
        assertFalse(NativeSoundBridge.isRunning());
        assertEquals(1f, lib.getBandGainHandle(0xB000), 0f);
        // The first entry of the report's list describes the tone that was playing: 1000 Hz on
        // channel 1.
        JSONObject sample = new JSONObject(host.report).getJSONArray("list").getJSONObject(0);
        assertEquals(3, sample.getInt("type_tone"));
        assertEquals(1000, sample.getInt("frequency"));
        assertEquals(1, sample.getInt("channel"));
    }

    @Test
    public void noiseMeterSortsReadingsIntoBandsAndReportsThem() throws Exception {
        lib.setEngineTypeHandle(5, host);
        lib.runTestHandle();
        // Read in pairs with bands: 64.9 gives 1, 65 and 74.9 give 2, 75 gives 3, 85 gives 4 and
        // 70 gives 2, so 65 and 75 each belong to the band above them.
        float[] readings = {64.9f, 65f, 74.9f, 75f, 85f, 70f};
        int[] bands = {1, 2, 2, 3, 4, 2};
        for (int i = 0; i < readings.length; i++) {
            lib.setBandGainAtHandle(0xA005, readings[i]);
            // 400 ms matches the cycle time asserted below, so each reading lands in its own
            // cycle.
            idle(400);
            assertEquals(bands[i], lib.getVumeterAverageLevelHandle());
            assertEquals(readings[i], lib.getVumeterVolumeLevelHandle(), 0f);
        }
        // Band 2 occurs three times out of six, and 2 is returned here rather than the loudest
        // band, 4.
        assertEquals(2, lib.getVumeterMaxNoiseLevelHandle());
        assertEquals(400, lib.getVumeterCycleTimeHandle());
        lib.setEngineRunningHandle(false);
        Bundle last = host.updates.get(host.updates.size() - 1);
        assertEquals(10, last.getInt("message"));
        JSONObject noise = new JSONObject(last.getString("noise"));
        // The counts follow the bands above: one reading in band 1, three in band 2, one in band 3
        // and one in band 4.
        assertEquals(1, noise.getInt("accumulated_quiet_level"));
        assertEquals(3, noise.getInt("accumulated_level_slight_noise"));
        assertEquals(1, noise.getInt("accumulated_level_noise"));
        assertEquals(1, noise.getInt("accumulated_very_loud_level"));
    }

    @Test
    public void eachProgramWritesItsEffectParameters() {
        lib.setEngineTypeHandle(3, host);
        lib.setProgramHandle(EProgram.CONVERSATION_CONFIG);
        // Each program writes its own values to the same ids, e.g. the value read at 12305 is
        // 7000, 16000 and 5500 for conversation, home and noisy.
        assertEquals(0.5f, lib.getBandGainHandle(0x5004), 0f);
        assertEquals(7000f, lib.getBandGainHandle(12305), 0f);
        assertEquals(-40f, lib.getBandGainHandle(24579), 0f);
        assertEquals(50f, lib.getBandGainHandle(16386), 0f);
        lib.setProgramHandle(EProgram.HOME_CONFIG);
        assertEquals(0.75f, lib.getBandGainHandle(0x5004), 0f);
        assertEquals(16000f, lib.getBandGainHandle(12305), 0f);
        assertEquals(-45f, lib.getBandGainHandle(24579), 0f);
        lib.setProgramHandle(EProgram.NOISY_CONFIG);
        assertEquals(-25f, lib.getBandGainHandle(0x5003), 0f);
        assertEquals(5500f, lib.getBandGainHandle(12305), 0f);
        assertEquals(-35f, lib.getBandGainHandle(24579), 0f);
        assertEquals(-35f, lib.getBandGainHandle(32771), 0f);
        assertEquals(EProgram.NOISY_CONFIG, lib.getCurrentProgramHandle());
        // Volume 1 raises the six high bands' gains (first at 0x2082) to level 90, read back as 1.
        float high = lib.getBandGainHandle(0x2082);
        lib.setVolumeHandle(1f);
        assertTrue(lib.getBandGainHandle(0x2082) > high);
        assertEquals(1f, lib.getMaxGainHandle(), 0f);
    }

    private List<Integer> messagesAfter(Intent broadcast) {
        // Counting the updates first means only the codes that arrive within 200 ms of this
        // broadcast are returned.
        int from = host.updates.size();
        host.sendBroadcast(broadcast);
        idle(200);
        List<Integer> got = new ArrayList<>();
        for (Bundle b : host.updates.subList(from, host.updates.size())) got.add(b.getInt("message"));
        return got;
    }

    @Test
    public void routeReceiversAndFocusSendTheirMessages() throws Exception {
        lib.setEngineTypeHandle(3, host);
        // The route session outlives a test: start from unplugged earphones.
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        // The result is discarded, because this broadcast only settles the route to unplugged.
        messagesAfter(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        // Plugging in sends 6 and gives one channel; unplugging sends 7 then 0 and leaves none.
        assertEquals(java.util.Arrays.asList(6), messagesAfter(plug));
        assertEquals(1, lib.getSessionChannelCountHandle());
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
        assertEquals(java.util.Arrays.asList(7, 0), messagesAfter(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0)));
        assertEquals(0, lib.getSessionChannelCountHandle());
        AudioManager am = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        am.setBluetoothA2dpOn(true);
        // A2DP follows the wired pattern: connecting sends 6 and disconnecting sends 7 then 0.
        assertEquals(java.util.Arrays.asList(6), messagesAfter(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));
        assertEquals(1, lib.getSessionChannelCountHandle());
        am.setBluetoothA2dpOn(false);
        assertEquals(java.util.Arrays.asList(7, 0), messagesAfter(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)));
        assertEquals(0, lib.getSessionChannelCountHandle());
        // Becoming noisy sends the same 7 then 0 as an unplug.
        assertEquals(java.util.Arrays.asList(7, 0), messagesAfter(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));

        // Focus loss pauses (0) and regaining it resumes (1); a call pauses until it ends.
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // A test is started first, so that a focus request exists whose listener can be taken.
        assertTrue(lib.runTestHandle());
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) host.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        int from = host.updates.size();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A change within 100 ms of the last one counts as a double call.
        idle(200);
        // Both idle time and a real 120 ms sleep separate the two changes, so the gain lands
        // outside the 100 ms window on either clock.
        Thread.sleep(120);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE));
        // Ringing and then idle give the second 0, 1 pair: pause during the call, resume when it
        // ends.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        List<Integer> got = new ArrayList<>();
        for (Bundle b : host.updates.subList(from, host.updates.size())) got.add(b.getInt("message"));
        assertEquals(java.util.Arrays.asList(0, 1, 0, 1), got);
        // Kept so the request made after the restart can be compared with it.
        Object request = shadowOf(am).getLastAudioFocusRequest();
        lib.setEngineRunningHandle(false);
        // Focus given back on stop is asked for again on the next start.
        assertTrue(lib.runTestHandle());
        assertTrue(shadowOf(am).getLastAudioFocusRequest() != request);
        lib.setEngineRunningHandle(false);
    }
}

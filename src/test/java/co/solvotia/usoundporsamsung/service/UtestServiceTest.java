/*
 * Runs UtestService on Robolectric's paused main looper. A Handler set as MainActivity's active
 * handler records every message the service sends, and idle moves the looper clock forward to fire
 * the service's timed steps. last reads back the newest message of each code: 1 carries
 * utest_state and utest_text, and 15 carries array_audiometry and noiseTag_audiometry. The tests
 * depend on calling configure, idle and answer in that order.
 */
package co.solvotia.usoundporsamsung.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class UtestServiceTest extends AppTestBase {
    /**
     * Messages are copied with Message.obtain because the looper recycles the originals after
     * handleMessage returns.
     */
    private final List<Message> messages = new ArrayList<>();
    private UtestService service;

    @Before
    public void bindService() {
        // The handler is set before the service is built, so everything the service sends from
        // creation on is recorded.
        MainActivity.Companion.setActiveHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
        service = Robolectric.buildService(UtestService.class).create().get();
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
    }

    private void idle(long ms) {
        // This runs the tasks that fall due within ms. idle(0) runs only those already due.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private Message last(int what) {
        Message found = null;
        // Each match overwrites found, so the newest message with that code wins, or null if none
        // came.
        for (Message m : messages) if (m.what == what) found = m;
        return found;
    }

    /** Runs one ear: each step waits its delay and the ramp start, then the user answers lateMs later. */
    private void answerSteps(int steps, long lateMs) {
        for (int i = 0; i < steps; i++) {
            idle(1500);
            idle(1000);
            idle(lateMs);
            // idle(0) right after each answer flushes what the service posts in reply before the
            // next step's delays.
            service.startTest();
            idle(0);
        }
    }

    @Test
    public void hearingTestRunsBothEarsAndReportsTheThresholds() throws Exception {
        // Seven frequency entries make seven values per ear, which matches the halves 0..6 and
        // 7..13 of the result.
        service.setFrequencies(new int[]{3, 6, 5, 4, 2, 1, 0});
        service.setSetting("SM-J500FN", "Samsung-Ear-Buds");
        service.setLevel(4);
        service.setEnabled(false);
        idle(1500);
        assertEquals(1, last(1).getData().getInt("utest_state"));
        assertEquals(service.getString(co.solvotia.usoundporsamsung.R.string.test_presscircle),
                last(1).getData().getStringArray("utest_text")[0]);
        answerSteps(8, 0);
        assertTrue(last(10) != null);
        // After the first ear's eight steps, code 10 has been sent but code 15 has not. Results
        // come only after both ears.
        assertTrue(last(15) == null);

        service.setLevel(5);
        service.setEnabled(true);
        answerSteps(8, 5000);
        Message result = last(15);
        int[] values = result.getData().getIntArray("array_audiometry");
        // The left ear answered at once: 10 dB HL, where each tone starts. The right one answered
        // 5 s into the climb from the start (10 dB over the Samsung-Ear-Buds minimum) to its
        // maximum in 20 s: a quarter of that span higher (125..8000 Hz), the 8th step's retest of
        // 8000 Hz climbing from the same start to 30 dB over its first answer.
        assertArrayEquals(new int[]{10, 10, 10, 10, 10, 10, 10}, java.util.Arrays.copyOfRange(values, 0, 7));
        // The right ear's answer came 5000 ms late, a quarter of the 20 s climb, so each value
        // sits above the left ear's immediate 10.
        assertArrayEquals(new int[]{19, 25, 28, 29, 30, 28, 27}, java.util.Arrays.copyOfRange(values, 7, 14));
        assertTrue(result.getData().getString("noiseTag_audiometry").contains("\"total\""));
        assertEquals(3, last(3).what);
        // The finished test is also stored, as Audiometry.isSaved reports.
        assertTrue(co.solvotia.usoundporsamsung.model.Audiometry.isSaved(service));
    }

    @Test
    public void demoToneNoiseMeterAndStatusCallsReachTheEngine() {
        // Demo tone: the countdown tells the activity it stopped (state 0) then started (state 1).
        service.setChannel(1);
        // Five milliseconds are enough for the state 0 message. The state 1 message needs the
        // further 1500 ms.
        idle(5);
        assertEquals(0, last(1).getData().getInt("utest_state"));
        idle(1500);
        assertEquals(1, last(1).getData().getInt("utest_state"));
        // The adapter's band gain at the first key reads 1000 while the demo plays. After
        // stopTest, the second key reads 1.
        assertEquals(1000f, UsoundLibAdapter.getInstance().getBandGain(0xB001), 0f);
        service.stopTest();
        assertEquals(1f, UsoundLibAdapter.getInstance().getBandGain(0xB000), 0f);

        // Noise meter: a started run answers status 1, then reads the meter every 400 ms.
        messages.clear();
        service.stepUp(0);
        idle(0);
        assertEquals(0, last(1).getData().getInt("utest_state"));
        UsoundLibAdapter.getInstance().setBandGainAt(0xA005, 80f);
        // After one 400 ms tick, getVolume returns the gain set just before, and getProgress has
        // counted 400.
        idle(400);
        assertEquals(80f, service.getVolume(), 0f);
        assertEquals(400, service.getProgress());
        messages.clear();
        // toggleOption(true) sends exactly one message and leaves the service stopped.
        service.toggleOption(true);
        idle(0);
        assertEquals(1, messages.size());
        assertFalse(service.isRunning());
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // isCalibrated is true at the maximum music volume and false at volume 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        assertTrue(service.isCalibrated());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        assertFalse(service.isCalibrated());
    }
}

/*
 * Bound service that runs an audiometric test through AudioControl and reports every stage to
 * MainActivity's static handler as Message objects. The audio engine calls back through the
 * EmissionCallback and ActivityTestRunner methods, and each callback becomes a state message whose
 * bundle carries utest_state and utest_text. The bound activity drives the test through the public
 * methods, which delegate to the controller. Those methods need onCreate to have built the
 * controller first, and onDestroy releases it. A final result is saved as an Audiometry, posted as
 * message 15 and followed by status 3, while engine JSON is forwarded to NetworkBridge.
 */
package co.solvotia.usoundporsamsung.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import co.solvotia.uSoundLib.nsp.network.NetworkBridge;
import co.solvotia.uSoundLib.uSoundCore.iface.IUpdateMessage;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.uSoundLib.uSoundCore.utility.ConvertUtility;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.MainActivity;
import co.solvotia.usoundporsamsung.manager.VolumeController;
import co.solvotia.usoundporsamsung.model.AudioControl;
import co.solvotia.usoundporsamsung.model.Audiometry;

import app.emission.EmissionCallback;
import app.audio.session.ActivityTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UtestService extends Service implements IUpdateMessage, EmissionCallback, ActivityTestRunner.Callback {
    /**
     * Set once in onCreate, not when a test starts, and sent with each audiometry result.
     */
    private long startTime;
    private AudioControl controller;
    private final IBinder binder = new UtestBinder();

    /**
     * what selects the message kind and newState the test phase. Messages are silently dropped
     * while MainActivity has no handler.
     */
    private void sendStateMessage(int what, int newState, String[] strings) {
        /* send message to activity */
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt("utest_state", newState);
        bundle.putStringArray("utest_text", strings);
        msg.setData(bundle);
        if (MainActivity.Companion.getHandler() != null) {
            MainActivity.Companion.getHandler().sendMessage(msg);
        }
    }

    /**
     * Message 15 carries the flattened result, the service start time and the noise tag for the
     * activity to store or display.
     */
    private void sendAudiometryResult(Audiometry audiometry, long startTime, String noiseTag) {
        Message msg = Message.obtain();
        msg.what = 15;
        Bundle bundle = new Bundle();

        /* send message to activity */
        bundle.putIntArray("array_audiometry", audiometry.flatten());
        bundle.putLong("startTime_audiometry", startTime);
        bundle.putString("noiseTag_audiometry", noiseTag);
        msg.setData(bundle);
        if (MainActivity.Companion.getHandler() != null) {
            MainActivity.Companion.getHandler().sendMessage(msg);
        }
    }

    private void sendDemoToneNoise(JSONObject jsonObject) {
        NetworkBridge.INSTANCE.getInstanceHandle(this).sendDemoToneNoiseHandle(jsonObject);
    }

    /* the status code goes into the message's what, the utest state stays 0 */
    private void sendStatus(int newState) {
        sendStateMessage(newState, 0,
                new String[]{"", "", ""});
    }

    private void initController() {
        /* init variable */
        startTime = System.currentTimeMillis();
        controller = new AudioControl(this);
    }

    /**
     * Returns the service object itself, so a bound client calls the public methods below
     * directly.
     */
    public class UtestBinder extends Binder {
        public UtestService getService() {
            return UtestService.this;
        }
    }

    @Override
    public void onStart() {
        // Phase 1 with the press-circle prompt. onPause sends the identical message.
        sendStateMessage(1,
                1,
                new String[]{getResources().getString(R.string.test_presscircle), ""});
    }

    @Override
    public void onProgress(int progress) {
        // Phase 0 with the progress value as the second string.
        sendStateMessage(1,
                0,
                new String[]{"", String.valueOf(progress)});
    }

    @Override
    public void onMessage(String json) {
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendDemoToneNoise(jobj);
    }

    public void setSetting(String deviceModel, String earphoneModel) {
        controller.setDeviceModels(deviceModel, earphoneModel);
    }

    public void setEnabled(boolean enabled) {
        controller.setEnabled(enabled);
    }

    @Override
    public void onResult(float[] data0, float[] data1, String noise) {
        /* send message to activity */
        sendStateMessage(1,
                3,
                new String[]{"", ""});

        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // Only the first seven values per side are kept. copyOfRange pads shorter arrays with 0f,
        // so five values become seven with two zeros.
        data0 = Arrays.copyOfRange(data0, 0, 7);
        data1 = Arrays.copyOfRange(data1, 0, 7);
        // Row 0 comes from data0 and row 1 from data1, each converted through ConvertUtility.
        int[][] test = {ConvertUtility.toIntArray(data0), ConvertUtility.toIntArray(data1)};

        Audiometry audiometry = new Audiometry(test, "T", date.toString());
        audiometry.save(this);
        sendAudiometryResult(audiometry, startTime, noise);
        // The result (what 15) is queued before status 3, so the handler sees them in that order.
        sendStatus(3);
    }

    public void setFrequencies(int[] testOrder) {
        controller.setTestOrder(testOrder);
    }

    @Override
    public void onStepComplete() {
    }

    @Override
    public void onStop() {
        sendStateMessage(1,
                0,
                new String[]{"", String.valueOf(0)});

    }

    @Override
    public void onComplete() {
        /* send message to activity */
        sendStateMessage(1,
                2,
                new String[]{"", ""});
    }

    public void startTest() {
        controller.runEngine();
    }

    public void stepUp(int frequency) {
        // Status 1 is reported only when checkLevel returns true. toggleOption follows the same
        // rule with setEarphone.
        if (controller.checkLevel(frequency))
            sendStatus(1);
    }

    public void toggleOption(boolean open) {
        if (controller.setEarphone(open))
            sendStatus(1);
    }

    public void stopTest() {
        controller.cancelDemoTone();
    }

    @Override
    public void onSecondHalf() {
        sendStatus(10);
    }

    public void setLevel(int level) {
        controller.setFrequency(level);
    }

    @Override
    public void onPause() {
        sendStateMessage(1,
                1,
                new String[]{getResources().getString(R.string.test_presscircle), ""});
    }

    public void setChannel(int channel) {
        controller.setLevel(channel);
    }

    public void stopSelfService() {
        this.stopSelf();
    }

    public int getProgress() {
        return controller.getVumeterCycleTime();
    }


    public float getVolume() {
        return controller.getCurrentLevel();
    }

    public boolean isRunning() {
        return controller.isReady();
    }

    /**
     * Counts as calibrated only when the media volume equals its maximum exactly.
     */
    public boolean isCalibrated() {
        float currentvolume = VolumeController.INSTANCE.getCurrentVolume(this);
        float maxvolume = VolumeController.INSTANCE.getMaxVolume(this);
        return currentvolume == maxvolume;
    }

    public void resetTest() {
        controller.stopEngine();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initController();
    }

    @Override
    public void onDestroy() {
        Log.d("RELEASE_CONTEXT_CHECK", "onDestroy utest");
        controller.releaseContext();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind on later binds instead of onBind.
        return true;
    }


    @Override
    public void updateApp(Bundle bundle) {
        // A bundle without a message key yields 0, which falls to the default branch and does
        // nothing.
        int state = bundle.getInt("message");
        // message 6 reports status 8, message 7 status 9, message 10 forwards the noise
        int result = 8;
        JSONObject jobj = null;
        switch (state) {
            case 10:
                try {
                    // On a parse error the stack trace is printed and no vumeter data is sent.
                    jobj = new JSONObject(bundle.getString("noise"));
                    NetworkBridge.INSTANCE.getInstanceHandle(this).sendVumeter(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                result = 9;
            // Case 7 has no break, so it falls through to this shared call with result already set
            // to 9.
            case 6:

                sendStatus(result);
                break;
            default:
                break;
        }
    }
}

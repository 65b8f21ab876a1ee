/*
 * Receives measurement results one call at a time, records some of them in static fields and
 * reposts each one as an Android Message on the handler given to setMessageHandler. Each result
 * kind has its own what code and a Bundle key, so the handler's thread tells left and right
 * results apart by msg.what even where the key is shared. The handler must be set before results
 * arrive; while it is null, each result is dropped after the fields are updated. Performance data
 * takes another path and goes to the NspClient singleton instead.
 */
package co.solvotia.uSoundLib.uSoundCore.cppGlueIface.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;

import co.solvotia.uSoundLib.nsp.iface.NspClient;
import co.solvotia.uSoundLib.nsp.network.CommunicationManager;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;

import org.json.JSONObject;

@Keep
public class LibuacHelper {

    /**
     * Shared by every result method; a later setMessageHandler call replaces it for all of them,
     * and null stops delivery.
     */
    private static Handler sHandler;

    /**
     * Values for Message.what, consecutive from 23 to 31 with one per result kind; the receiving
     * handler switches on them.
     */
    public static final int USB_TEST_RESULT_MSG = 23;
    public static final int USB_LEFT_VRMS_RESULT_MSG = 24;
    public static final int USB_LEFT_WAVE_RESULT_MSG = 25;
    public static final int USB_RIGHT_VRMS_RESULT_MSG = 26;
    public static final int USB_RIGHT_WAVE_RESULT_MSG = 27;
    public static final int USB_LEFT_VRMS_PROM_RESULT_MSG = 28;
    public static final int USB_RIGHT_VRMS_PROM_RESULT_MSG = 29;
    public static final int USB_LEFT_FFT_MSG = 30;
    public static final int USB_RIGHT_FFT_MSG = 31;

    /**
     * Holds the last value from whichever of the four VRMS methods ran most recently, left or
     * right; wave does the same for the two waveform methods.
     */
    private static double vRMS;
    private static float[] wave;
    private static boolean testResult;

    private static CommunicationManager.Callback mCallback = new CommunicationManager.Callback() {
        @Override
        public void success(JSONObject results) {

        }

        @Override
        public void failure(JSONObject error) {

        }
    };

    public static void setMessageHandler(Handler handler) {
        sHandler = handler;
    }

    public static void getTestResult(int result) {
        Log.d("LibuacHelper - C Java Call:", "success");
        // Any nonzero code counts as success: 0 gives false, while 1 or -1 gives true.
        if (result == 0) {
            testResult = false;
        } else {
            testResult = true;
        }
        if (sHandler != null) {
            // Message.obtain reuses a pooled message instead of allocating a new one for each
            // result.
            Message msg = Message.obtain();
            msg.what = USB_TEST_RESULT_MSG;
            Bundle data = new Bundle();
            data.putBoolean("testResult", testResult);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getLeftVRMSValue(double value) {
        vRMS = value;
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_LEFT_VRMS_RESULT_MSG;
            Bundle data = new Bundle();
            // The right-channel method uses the same key, so only USB_LEFT_VRMS_RESULT_MSG versus
            // USB_RIGHT_VRMS_RESULT_MSG tells the channels apart.
            data.putDouble("vrmsResult", vRMS);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getLeftWaveForm(float[] arrayWave) {
        wave = arrayWave;
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_LEFT_WAVE_RESULT_MSG;
            Bundle data = new Bundle();
            data.putFloatArray("waveResult", wave);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getRightVRMSValue(double value) {
        vRMS = value;
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_RIGHT_VRMS_RESULT_MSG;
            Bundle data = new Bundle();
            data.putDouble("vrmsResult", vRMS);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getRightWaveForm(float[] arrayWave) {
        wave = arrayWave;
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_RIGHT_WAVE_RESULT_MSG;
            Bundle data = new Bundle();
            data.putFloatArray("waveResult", wave);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getLeftVRMSPromValue(double value) {
        vRMS = value;
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_LEFT_VRMS_PROM_RESULT_MSG;
            Bundle data = new Bundle();
            data.putDouble("vrmsPromResult", vRMS);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getRightVRMSPromValue(double value) {
        vRMS = value;
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_RIGHT_VRMS_PROM_RESULT_MSG;
            Bundle data = new Bundle();
            data.putDouble("vrmsPromResult", vRMS);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    /**
     * Unlike the waveform methods, this one does not keep the FFT array in a field; it only posts
     * it.
     */
    public static void getLeftFFT(float[] fftArray) {
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_LEFT_FFT_MSG;
            Bundle data = new Bundle();
            data.putFloatArray("fftResult", fftArray);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getRightFFT(float[] fftArray) {
        if (sHandler != null) {
            Message msg = Message.obtain();
            msg.what = USB_RIGHT_FFT_MSG;
            Bundle data = new Bundle();
            data.putFloatArray("fftResult", fftArray);
            msg.setData(data);
            sHandler.sendMessage(msg);
        }
    }

    public static void getPerformanceData(String performanceData) {
        NspClient.getInstance().sendRequest(performanceData);
    }
}

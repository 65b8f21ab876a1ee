/*
 * Tracks audio focus and phone call state and turns their changes into pause and resume messages
 * for the context. The messages travel through IUpdateMessage, with "message" 0 for pause and 1
 * for resume. The constructor gets the audio manager and registers for call state changes, or
 * reports an error through NetworkBridge when there is no telephony service. Full focus losses,
 * transient losses and gains arriving within 100 ms of the last recorded change are logged and
 * ignored. A call pauses on ringing or off-hook, and resumes on idle only if a call had paused.
 */
package app.audio.session;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;
import co.solvotia.uSoundLib.uSoundCore.iface.IUpdateMessage;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;

public class AudioFocusListener extends PhoneStateListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Only accepted full losses and gains update this time, so a transient loss does not restart
     * the 100 ms window.
     */
    private long lastChangeTime = 0;
    /**
     * requestFocus asks the system only while this is false.
     */
    private boolean focusHeld   = false;
    private boolean callActive  = false;

    private Context context = null;

    private AudioManager audioManager = null;
    private IUpdateMessage updateReceiver = null;

    private void notifyResumed() {
        if (updateReceiver != null) {
            Bundle payload = new Bundle();
            payload.putInt("message", 1);
            updateReceiver.updateApp(payload);
        }
    }

    private void notifyPaused() {
        if (updateReceiver != null) {
            Bundle payload = new Bundle();
            payload.putInt("message", 0);
            updateReceiver.updateApp(payload);
        }
    }

    public AudioFocusListener(Context appContext) {
        if (context != null) {
            if (context == appContext)
                return;
            abandonFocus();
            audioManager = null;
        }
        context      = appContext;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        try {
            // A context that does not implement IUpdateMessage leaves updateReceiver null, and
            // pause and resume messages are then dropped.
            updateReceiver = (IUpdateMessage) appContext;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(this, LISTEN_CALL_STATE);
        } else {
            // Index 2 of the stack trace skips getStackTrace and this constructor, naming the code
            // that created the listener.
            String fullClass = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClass.substring(fullClass.lastIndexOf(".") + 1);
            String method    = Thread.currentThread().getStackTrace()[2].getMethodName();
            String lineNumber = String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber());
            NetworkBridge.INSTANCE.getInstanceHandle(appContext).sendErrorHandle(
                   new MessageContainer("errortype", "NullPointerException"),
                   new MessageContainer("errormessage", "mTelManager is null"),
                   new MessageContainer("errorfullclassname", fullClass), new MessageContainer("errorclassname", className),
                   new MessageContainer("errormethodname", method), new MessageContainer("errorline", lineNumber));
        }
    }

    public void abandonFocus() {
        // focusHeld stays true only when abandoning was not granted. With no audio manager it
        // becomes false.
        focusHeld = (audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED != audioManager.abandonAudioFocus(this));
    }

    public boolean requestFocus() {
        if (!focusHeld) {
            // Requests full gain on the music stream, and counts focus as held only when the
            // request is granted.
            focusHeld = (audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
        }
        return focusHeld;
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        switch (focusState) {
            // Ducking only clears the flag and sends no pause message.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                focusHeld = false;
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                // A loss within 100 ms of the last accepted change is treated as a repeated call
                // and ignored.
                long elapsed = System.currentTimeMillis() - lastChangeTime;
                if (elapsed < 100) {
                    Log.i("UAWAY_PLAY/STOP", "onAudioFocusChange - AUDIOFOCUS_LOSS error double call");
                } else {
                    lastChangeTime = System.currentTimeMillis();
                    Log.w("UAWAY_PLAY/STOP", "onAudioFocusChange - AUDIOFOCUS_LOSS call");
                    focusHeld = false;
                    notifyPaused();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                // This branch reads lastChangeTime but never sets it.
                long elapsedTrans = System.currentTimeMillis() - lastChangeTime;
                if (elapsedTrans < 100) {
                    Log.i("UAWAY_PLAY/STOP", "onAudioFocusChange - AUDIOFOCUS_LOSS_TRANSIENT error double call");
                } else {
                    focusHeld = false;
                    notifyPaused();
                    focusHeld = false;
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: {
                long elapsedGain = System.currentTimeMillis() - lastChangeTime;
                // A gain within 100 ms of the last accepted loss or gain is ignored, so no resume
                // message is sent for it.
                if (elapsedGain < 100) {
                    Log.i("UAWAY_PLAY/STOP", "onAudioFocusChange - AUDIOFOCUS_GAIN error double call");
                } else {
                    lastChangeTime = System.currentTimeMillis();
                    focusHeld = true;
                    notifyResumed();
                }
                break;
            }
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                // Resume is sent only after a call had paused, so an idle report with no call
                // before it sends nothing.
                if (callActive) {
                    notifyResumed();
                    callActive = false;
                }
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK:
            // Both states pause, so a ringing call that is then answered sends two pause messages.
            case TelephonyManager.CALL_STATE_RINGING: {
                notifyPaused();
                callActive = true;
                break;
            }
        }
    }
}

/*
 * Wraps an AudioProcessor and an AudioFocusListener into a start and stop session that subclasses
 * adjust. start enables the session through the library adapter, requests focus, starts the
 * processor and schedules a one-shot synthetic key press one second later. If enabling fails, it
 * sends message 5 to the context instead. stop acts only when isAvailable(0) holds: it abandons
 * focus, stops the processor and cancels the key timer.
 */
package app.audio.session;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import co.solvotia.uSoundLib.uSoundCore.iface.IUpdateMessage;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

import java.util.Timer;
import java.util.TimerTask;

public class BaseSession {

    /**
     * Hold the pending one-shot key press. Each start replaces them and stop cancels them.
     */
    private Timer      keyTimer;
    private TimerTask  keyTask;

    private AudioProcessor  analyzer       = null;
    private AudioFocusListener listener       = null;

    private IUpdateMessage updateReceiver = null;

    BaseSession(AudioProcessor analyzer, Context context, AudioFocusListener focusListener) {
        this.analyzer = analyzer;
        this.listener = focusListener;
        try {
            // A context that does not implement IUpdateMessage leaves this null, so start's
            // failure message is not sent.
            updateReceiver = (IUpdateMessage) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing here. SpectrumSession overrides it.
     */
    public void reset() { }

    public void setChannelVolume(int channel, int volume) {
        analyzer.setVolume(channel, volume);
    }

    /**
     * The stream id is ignored here, while subclasses such as ActivityTestRunner use it.
     */
    public boolean isAvailable(int streamId) {
        return analyzer.isRunning();
    }

    public boolean stop(boolean partial) {
        // isAvailable can be overridden, so the subclass decides whether stop acts at all.
        if (isAvailable(0)) {
            listener.abandonFocus();
            analyzer.stop(partial);
            if (keyTimer != null) keyTimer.cancel();
            if (keyTask  != null) keyTask.cancel ();
            return true;
        }
        return false;
    }

    public boolean start(Object... params) {
        if (UsoundLibAdapter.getInstance().setSessionEnabled(true)) {
            listener.requestFocus();
            analyzer.start();
            // Cancelling the old timer also drops its scheduled task, so repeated starts leave at
            // most one key press pending.
            if (keyTimer != null) keyTimer.cancel();
            keyTimer = new Timer();
            // Sends a synthetic key press one second after the session starts
            keyTask = new TimerTask() {
                @Override
                public void run() {
                    Instrumentation instrumentation = new Instrumentation();
                    try {
                        // Instrumentation's sync key injection must run off the main thread, which
                        // the Timer thread provides. A SecurityException, thrown when injection is
                        // not permitted, is only logged.
                        instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACKSLASH);
                    } catch (SecurityException ex) {
                        Log.e("touchscreen timmer task error:", ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            };
            keyTimer.schedule(keyTask, 1000);
            return true;
        }
        if (updateReceiver != null) {
            Bundle payload = new Bundle();
            // Message 5 tells the context that the session could not be enabled.
            payload.putInt("message", 5);
            updateReceiver.updateApp(payload);
        }
        return false;
    }

    public int getMaxVolume() {
        return analyzer.getMaxVolume();
    }
}

/*
 * Runs a session in which a countdown controller tracks the requested stream. start begins the
 * countdown for the stream id in params[0], then starts the base session at full volume on
 * channels 4 and 5, stopping the countdown again if that fails. Availability is answered by the
 * countdown rather than by the processor. The started flag makes stop a no-op when nothing is
 * running.
 */
package app.audio.session;

import android.content.Context;

import app.emission.CountdownController;

import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

public class ActivityTestRunner extends BaseSession {

    private boolean started = false;
    private CountdownController countdown;

    /**
     * Both channels 4 and 5 are set to the maximum volume, and only after the base session
     * started.
     */
    private boolean startTest() {
        if (super.start(new Object[]{Integer.valueOf(0)})) {
            super.setChannelVolume(4, super.getMaxVolume());
            super.setChannelVolume(5, super.getMaxVolume());
            return true;
        }
        return false;
    }

    public ActivityTestRunner(AudioProcessor analyzer, Context context, AudioFocusListener focusListener) {
        super(analyzer, context, focusListener);
        // The context must implement Callback, otherwise this cast throws ClassCastException out
        // of the constructor.
        Callback callback = (Callback) context;
        countdown = new CountdownController(callback);
    }

    @Override
    public boolean isAvailable(int streamId) {
        return countdown.isActiveFor(streamId);
    }

    @Override
    public boolean stop(boolean partial) {
        if (started) {
            // super.stop runs before countdown.stop because the base stop checks isAvailable(0),
            // which this class answers from the countdown.
            boolean ok = super.stop(partial);
            countdown.stop();
            countdown.reportCalibration();
            // started stays true when the base stop fails, so a later stop tries again.
            started = !ok;
            return ok;
        }
        return true;
    }

    @Override
    public boolean start(Object... params) {
        try {
            int streamId = (Integer) params[0];
            countdown.start(streamId);
            started = startTest();
            if (!started) countdown.stop();
            return started;
        } catch (ClassCastException | ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void stopTest() {
        // Unlike stop, this skips the started check and the calibration report.
        started = !super.stop(false);
        countdown.stop();
    }

    public interface Callback {
        void onMessage(String message);
        void onStart();
        void onStop();
    }
}

/*
 * Runs vumeter statistics alongside the base session and forwards IUpdateMessage bundles to its
 * context. start brings up the base session at full volume on channels 4 and 5, then starts the
 * statistics whatever that result was. stop first sends the statistics as JSON under message 10,
 * then stops them and the base session. The getters read live values from the statistics.
 */
package app.audio.session;

import android.content.Context;
import android.os.Bundle;

import app.emission.VumeterManager;

import co.solvotia.uSoundLib.uSoundCore.iface.IUpdateMessage;
import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

public class NoiseSession extends BaseSession implements IUpdateMessage {

    private IUpdateMessage callback;

    private VumeterManager stats = new VumeterManager();

    @Override
    public void updateApp(Bundle bundle) {
        // Bundles are dropped when the context did not implement IUpdateMessage.
        if (callback != null)
            callback.updateApp(bundle);
    }

    private boolean startTest() {
        if (super.start(new Object[]{Integer.valueOf(0)})) {
            super.setChannelVolume(4, super.getMaxVolume());
            super.setChannelVolume(5, super.getMaxVolume());
            return true;
        }
        return false;
    }

    private void sendNoiseReport() {
        if (callback != null) {
            Bundle payload = new Bundle();
            payload.putInt("message", 10);
            payload.putString("noise", stats.toJson().toString());
            callback.updateApp(payload);
        }
    }

    @Override
    public boolean stop(boolean partial) {
        // The report goes out before stats.stop so it reflects the finished run. It is sent even
        // when the base stop then does nothing.
        sendNoiseReport();
        stats.stop();
        return super.stop(partial);
    }

    @Override
    public boolean start(Object... params) {
        boolean status = startTest();
        // Statistics start even when startTest failed, so a later stop still reports and stops
        // them.
        stats.start();
        return status;
    }

    public int getPollIntervalMs() {
        return stats.getPollIntervalMs();
    }

    public int getDominantLevel() {
        return stats.getDominantLevel();
    }

    public int getCurrentLevel() {
        return stats.getCurrentLevel();
    }

    public float getIntensity() {
        return stats.getIntensity();
    }

    public NoiseSession(AudioProcessor analyzer, Context context, AudioFocusListener focusListener) {
        super(analyzer, context, focusListener);
        try {
            callback = (IUpdateMessage) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }
}

package co.solvotia.usoundporsamsung.model;

/**
 * Forwards to UsoundLibWrapper. AudioControl overrides isActive.
 */
public class BaseAudioControl {
    public boolean isActive() {
        return UsoundLibWrapper.INSTANCE.isActive();
    }

    public final void stop() {
        UsoundLibWrapper.INSTANCE.pause();
    }

    public final boolean applyMode(boolean callback) {
        return UsoundLibWrapper.INSTANCE.setFlag(callback);
    }
}

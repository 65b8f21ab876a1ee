/*
 * Gives subclasses such as AudioControl shared engine controls, each of which forwards to
 * UsoundLibWrapper.
 */
package co.solvotia.usoundporsamsung.model;

public class BaseAudioControl {
    public boolean isActive() {
        return UsoundLibWrapper.INSTANCE.isTestFirstHalf();
    }

    public final void releaseContext() {
        UsoundLibWrapper.INSTANCE.releaseContext();
    }

    public final boolean setEngineRunning(boolean enable) {
        return UsoundLibWrapper.INSTANCE.setEngineRunning(enable);
    }
}

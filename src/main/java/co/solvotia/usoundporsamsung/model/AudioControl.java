/*
 * Drives the sound engine for a hearing test. Before each kind of call it switches the engine to a
 * numeric engine type, then forwards the call through UsoundLibWrapper or UsoundLibAdapter. The
 * current type is kept in mode, which starts at 5 and is applied in the constructor. setLevel and
 * cancelDemoTone switch to 2, checkLevel to 5, and setEnabled, setFrequency and setTestOrder to 1.
 * A switch reaches the engine only when the type changes and the context can still be reached
 * through the weak reference.
 */
package co.solvotia.usoundporsamsung.model;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class AudioControl extends BaseAudioControl {
    /**
     * Held weakly so this object does not keep the context alive; once the context is collected,
     * type switches are no longer sent to the engine.
     */
    private WeakReference<Context> contextRef;
    /**
     * Engine type last requested; each switch compares against it so that repeated calls of the
     * same kind do not send the type again.
     */
    private int mode = 5;

    public AudioControl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.contextRef = new WeakReference<>(context);
        UsoundLibWrapper.INSTANCE.setEngineType(this.mode, context);
    }

    public final void runEngine() {
        UsoundLibWrapper.INSTANCE.runEngine();
    }

    public final void stopEngine() {
        UsoundLibWrapper.INSTANCE.stopEngine();
    }

    public final void setDeviceModels(String deviceModel, String earphoneModel) {
        Intrinsics.checkNotNullParameter(deviceModel, "deviceModel");
        Intrinsics.checkNotNullParameter(earphoneModel, "earphoneModel");
        UsoundLibAdapter.getInstanceHandle().setTestCalibrationHandle(deviceModel, earphoneModel);
    }

    public final boolean isReady() {
        return UsoundLibAdapter.getInstanceHandle().isEngineAvailableHandle();
    }

    public final boolean setEarphone(boolean state) {
        return UsoundLibWrapper.INSTANCE.setSessionEnabled(state);
    }

    public final int getVumeterCycleTime() {
        return UsoundLibWrapper.INSTANCE.getVumeterCycleTime();
    }

    public final float getCurrentLevel() {
        return UsoundLibWrapper.INSTANCE.getVumeterVolumeLevel();
    }

    public final boolean setLevel(int value) {
        setModeTwo();
        // The value is passed as the single runTest argument while the engine is in type 2.
        return UsoundLibWrapper.INSTANCE.runTest(Integer.valueOf(value));
    }

    public final boolean checkLevel(int value) {
        setModeFive();
        return UsoundLibWrapper.INSTANCE.runTest(Integer.valueOf(value));
    }

    public final void setEnabled(boolean enable) {
        setModeOne();
        // In type 1, runTest gets two arguments: 0 followed by the enable flag.
        UsoundLibWrapper.INSTANCE.runTest(0, Boolean.valueOf(enable));
    }

    public final void setFrequency(int freq) {
        setModeOne();
        UsoundLibAdapter.getInstanceHandle().setTestActualChannelHandle(freq);
    }

    public final void cancelDemoTone() {
        setModeTwo();
        UsoundLibWrapper.INSTANCE.cancelDemoTone();
    }

    public final void setTestOrder(int[] order) {
        Intrinsics.checkNotNullParameter(order, "order");
        setModeOne();
        UsoundLibAdapter.getInstanceHandle().setTestFrequenciesOrderHandle(order);
    }

    private final void setModeFive() {
        Context context;
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference == null) {
            context = null;
        } else {
            context = weakReference.get();
        }
        // Both conditions must hold: without a context the switch is skipped and mode keeps its
        // old value, so a later call tries it again.
        if (context != null && this.mode != 5) {
            this.mode = 5;
            UsoundLibWrapper.INSTANCE.setEngineType(5, context);
        }
    }

    private final void setModeOne() {
        Context context;
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference == null) {
            context = null;
        } else {
            context = weakReference.get();
        }
        if (context != null && this.mode != 1) {
            this.mode = 1;
            UsoundLibWrapper.INSTANCE.setEngineType(1, context);
        }
    }

    private final void setModeTwo() {
        Context context;
        // Here mode is set to 2 before the context is read, so it stays 2 even when no context is
        // available and the engine type is not sent.
        if (this.mode != 2) {
            this.mode = 2;
            WeakReference<Context> weakReference = this.contextRef;
            if (weakReference == null) {
                context = null;
            } else {
                context = weakReference.get();
            }
            if (context != null) {
                UsoundLibWrapper.INSTANCE.setEngineType(this.mode, context);
            }
        }
    }

    @Override // co.solvotia.usoundporsamsung.model.BaseAudioControl
    public boolean isActive() {
        // Asks the adapter directly; the inherited version makes the same adapter call through
        // UsoundLibWrapper.
        return UsoundLibAdapter.getInstanceHandle().isTestFirstHalfHandle();
    }
}

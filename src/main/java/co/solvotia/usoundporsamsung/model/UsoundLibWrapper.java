package co.solvotia.usoundporsamsung.model;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless singleton. Each method fetches the adapter instance on every call and forwards to it.
 */
public final class UsoundLibWrapper {
    public static final UsoundLibWrapper INSTANCE = new UsoundLibWrapper();

    private UsoundLibWrapper() {
    }

    public final void finish() {
        UsoundLibAdapter.getInstanceHandle().stopEngineHandle();
    }

    public final void release() {
        UsoundLibAdapter.getInstanceHandle().runEngineHandle();
    }

    public final void pause() {
        UsoundLibAdapter.getInstanceHandle().releaseContextHandle();
    }

    public final void reset() {
        UsoundLibAdapter.getInstanceHandle().cancelDemoToneHandle();
    }

    public final boolean isActive() {
        return UsoundLibAdapter.getInstanceHandle().isTestFirstHalfHandle();
    }

    /**
     * AudioControl passes 1, 2 or 5 here.
     */
    public final void startMode(int mode, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        UsoundLibAdapter.getInstanceHandle().setEngineTypeHandle(mode, context);
    }

    public final int getMode() {
        return UsoundLibAdapter.getInstanceHandle().getVumeterCycleTimeHandle();
    }

    public final boolean setFlag(boolean callback) {
        return UsoundLibAdapter.getInstanceHandle().setEngineRunningHandle(callback);
    }

    public final float getLevel() {
        return UsoundLibAdapter.getInstanceHandle().getVumeterVolumeLevelHandle();
    }

    public final boolean sendCommand(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // The varargs array is copied, so the adapter never holds the caller's array.
        return UsoundLibAdapter.getInstanceHandle().runTestHandle(Arrays.copyOf(args, args.length));
    }

    public final boolean setAudioState(boolean mode) {
        return UsoundLibAdapter.getInstanceHandle().setSessionEnabledHandle(mode);
    }
}

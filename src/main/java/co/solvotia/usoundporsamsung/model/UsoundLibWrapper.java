/*
 * Forwards engine calls to the library through one shared instance, INSTANCE. Each call fetches
 * UsoundLibAdapter.getInstanceHandle() anew and returns the adapter's result unchanged.
 */
package co.solvotia.usoundporsamsung.model;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class UsoundLibWrapper {
    public static final UsoundLibWrapper INSTANCE = new UsoundLibWrapper();

    private UsoundLibWrapper() {
    }

    public final void stopEngine() {
        UsoundLibAdapter.getInstanceHandle().stopEngineHandle();
    }

    public final void runEngine() {
        UsoundLibAdapter.getInstanceHandle().runEngineHandle();
    }

    public final void releaseContext() {
        UsoundLibAdapter.getInstanceHandle().releaseContextHandle();
    }

    public final void cancelDemoTone() {
        UsoundLibAdapter.getInstanceHandle().cancelDemoToneHandle();
    }

    public final boolean isTestFirstHalf() {
        return UsoundLibAdapter.getInstanceHandle().isTestFirstHalfHandle();
    }

    public final void setEngineType(int type, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        UsoundLibAdapter.getInstanceHandle().setEngineTypeHandle(type, context);
    }

    public final int getVumeterCycleTime() {
        return UsoundLibAdapter.getInstanceHandle().getVumeterCycleTimeHandle();
    }

    public final boolean setEngineRunning(boolean enable) {
        return UsoundLibAdapter.getInstanceHandle().setEngineRunningHandle(enable);
    }

    public final float getVumeterVolumeLevel() {
        return UsoundLibAdapter.getInstanceHandle().getVumeterVolumeLevelHandle();
    }

    public final boolean runTest(Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // Passes a copy of the argument array, so the adapter cannot change the caller's varargs
        // array.
        return UsoundLibAdapter.getInstanceHandle().runTestHandle(Arrays.copyOf(args, args.length));
    }

    public final boolean setSessionEnabled(boolean enable) {
        return UsoundLibAdapter.getInstanceHandle().setSessionEnabledHandle(enable);
    }
}

/*
 * Keeps one remembered device model for the whole process and reports a (device, model) pair to a
 * callback on each select call. The callback runs synchronously, before select returns.
 */
package co.solvotia.usoundporsamsung.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceModelSelector {
    public static final DeviceModelSelector INSTANCE = new DeviceModelSelector();
    private static Function2<? super String, ? super String, Unit> callback;
    private static String lastModel = "";
    private static boolean selectionMade;
    private static boolean useCustomModel;

    private DeviceModelSelector() {
    }

    public final String getLastModel() {
        return lastModel;
    }

    public final DeviceModelSelector getInstance() {
        return this;
    }

    public final void select(String deviceModel, Function2<? super String, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(deviceModel, "deviceModel");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Stored statically before it is invoked, replacing any earlier callback.
        DeviceModelSelector.callback = callback;
        if (selectionMade) {
            if (!useCustomModel) {
                callback.invoke("generic-device", lastModel);
            } else {
                callback.invoke(deviceModel, lastModel);
            }
        } else {
            // With no recorded selection, the model falls back to this fixed value. After the
            // first select call getLastModel returns it; before any call it returns an empty
            // string.
            lastModel = "Samsung-Level-On";
            callback.invoke(deviceModel, lastModel);
        }
    }
}

package co.solvotia.usoundporsamsung.dialog;

import l.r;
import l.x.c.p_2;
import l.x.d.j_2;

public final class DeviceModelSelector {
    public static final DeviceModelSelector INSTANCE = new DeviceModelSelector();
    private static p_2<? super String, ? super String, r> callback;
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

    public final void select(String deviceModel, p_2<? super String, ? super String, r> callback) {
        j_2.b(deviceModel, "deviceModel");
        j_2.b(callback, "callback");
        DeviceModelSelector.callback = callback;
        if (selectionMade) {
            if (!useCustomModel) {
                callback.a("generic-device", lastModel);
            } else {
                callback.a(deviceModel, lastModel);
            }
        } else {
            lastModel = "Samsung-Level-On";
            callback.a(deviceModel, lastModel);
        }
    }
}

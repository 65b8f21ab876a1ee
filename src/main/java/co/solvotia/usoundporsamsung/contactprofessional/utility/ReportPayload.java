/*
 * Builds a record of when it was created and of the app build and device, filled in by its
 * constructor from DateUtils and AppConfig and exposed through getters. Gson writes each field
 * under the key given in its SerializedName annotation.
 */
package co.solvotia.usoundporsamsung.contactprofessional.utility;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundporsamsung.activity.person.DateUtils;

/**
 * Device and app details serialized with Gson.
 */
public final class ReportPayload {
    /**
     * The JSON keys come from these annotations, so renaming the Java fields does not change the
     * output.
     */
    @SerializedName(value = "send_timestamp")
    private final String sendTimestamp;
    /**
     * typeSend is the only field that is not final; the constructor sets it to "L".
     */
    @SerializedName(value = "typesend")
    private String typeSend;
    @SerializedName(value = "device_uniqueid")
    private final String deviceUniqueId;
    @SerializedName(value = "versionname")
    private final String versionName;
    @SerializedName(value = "versioncode")
    private final int versionCode;
    @SerializedName(value = "appname")
    private final String appName;

    /**
     * All values are captured once, when the payload is built. AppConfig.INSTANCE must already be
     * set up with an app context.
     */
    public ReportPayload() {
        // The timestamp is taken when the object is built, so a payload built early and sent later
        // carries its build time.
        this.sendTimestamp = DateUtils.INSTANCE.formatTrackingTimestamp(new Date());
        this.typeSend = "L";
        this.deviceUniqueId = AppConfig.INSTANCE.getUniqueUUID();
        this.versionName = AppConfig.INSTANCE.getVersionName();
        this.versionCode = AppConfig.INSTANCE.getVersionCode();
        // appName holds the package name, not a display label.
        this.appName = AppConfig.INSTANCE.getAppContext().getPackageName();
    }

    public final String getSendTimestamp() {
        return this.sendTimestamp;
    }

    public final String getTypeSend() {
        return this.typeSend;
    }

    public final String getDeviceUniqueId() {
        return this.deviceUniqueId;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getAppName() {
        return this.appName;
    }
}

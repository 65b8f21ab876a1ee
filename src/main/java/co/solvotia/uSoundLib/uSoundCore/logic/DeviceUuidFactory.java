/*
 * Produces a device UUID that is kept in uSoundLibPrefs and reused once computed. The private
 * constructor fills the static uuid once per process. It prefers the stored device_id, then a
 * name-based UUID from the Android ID, then one from the telephony device ID, then a random one,
 * and saves any newly generated result. calculateUniqueId turns it into a dashless string, stores
 * it as unique_id and returns it; getUniqueId reads that key.
 */
package co.solvotia.uSoundLib.uSoundCore.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.uSoundLib.uSoundCore.utility.uSoundLibPrefs;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Generates and retrieves unique device ID
 */
public class DeviceUuidFactory {
    private static final String TAG = "CustomLog:" + DeviceUuidFactory.class.getSimpleName();

    /**
     * Shared by all instances; once set, it is not recomputed during this process.
     */
    private static UUID uuid;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private DeviceUuidFactory(Context context) {
        // Double-checked locking: the outer test skips the lock once uuid is set, and the inner
        // test stops a thread that waited on the lock from computing it again.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    // Check if the unique device ID is already stored in the preferences
                    final String id = uSoundLibPrefs.getString(context, "device_id", null);
                    // Only a missing device_id triggers generation. A stored value is parsed and
                    // reused, so the UUID carries over between process runs.
                    if (id == null) {
                        Log.i(TAG, "Calculating uniqueId...");
                        // Generate a unique device ID based on the Android device ID
                        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        try {
                            // A name-based UUID, so the same Android ID always maps to the same
                            // UUID. This one listed value, and a missing ID, go to the fallback instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            else {
                                // Fallback chain: use the telephony device ID if one can be read,
                                // otherwise a random UUID.
                                String deviceId = null;
                                try {
                                    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                                    // A null TelephonyManager is reported through NetworkBridge
                                    // instead of being thrown, and deviceId stays null.
                                    if(tm != null) deviceId = tm.getDeviceId();
                                    else {
                                        // The class, method and line of one frame of the current
                                        // stack trace are sent along with the error report.
                                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                                        String line = String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber());
                                        NetworkBridge.INSTANCE.getInstanceHandle(context).sendErrorHandle(new MessageContainer("errortype","NullPointerException"), new MessageContainer("errormessage","tm is null"), new MessageContainer("errorfullclassname",fullClassName), new MessageContainer("errorclassname",className), new MessageContainer("errormethodname",methodName), new MessageContainer("errorline",line));
                                    }
                                } catch (Exception e) {
                                    // Any exception is only logged. If deviceId is still null
                                    // afterwards, the random branch below is taken.
                                    Log.e(TAG, "Exception:" + e.toString());
                                }
                                // A random UUID differs on every generation, so it stays stable
                                // only because it is saved below.
                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, "Exception:" + e.toString());
                            // Rethrown as an unchecked exception, so the constructor needs no
                            // throws clause.
                            throw new RuntimeException(e);
                        }

                        // Saved only after generation, so a later process reads it back instead of
                        // recomputing it.
                        Log.i(TAG, "Saving uniqueId to storage...");
                        // Store the value in the preferences
                        uSoundLibPrefs.putString(context, "device_id", uuid.toString());
                    } else {
                        // UUID.fromString throws IllegalArgumentException if the stored text is
                        // not in UUID form.
                        uuid = UUID.fromString(id);
                    }
                }

            }
        }
    }

    /** Generates and returns unique ID for device */
    @Keep
    public static String calcUniqueIdHandle(Context context) { return calculateUniqueId(context); }
    private static String calculateUniqueId(Context context) {
        // Example: the 36-character UUID text, with four dashes in the 8-4-4-4-12 layout, becomes
        // 32 hex characters.
        String uniqueId = new DeviceUuidFactory(context).getUuid().toString().replace("-","");
        // Also stored under unique_id, the key getUniqueId reads.
        uSoundLibPrefs.putString(context, "unique_id", uniqueId);
        return uniqueId;
    }

    /** Gets and returns unique ID for device */
    private UUID getUuid() { return uuid; }

    /** Returns the unique ID stored for the device */
    @Keep
    public static String getUniqueIdHandle(Context context) { return getUniqueId(context); }
    private static String getUniqueId(Context context) {
        // Java evaluates the default argument first, so calculateUniqueId runs and rewrites
        // unique_id on every call. Because uuid is cached, the stored string and the computed one
        // are the same.
        return uSoundLibPrefs.getString(context, "unique_id", calculateUniqueId(context));
    }
}

package co.solvotia.uSoundLib.uSoundCore.utility;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

/**
 * this util class provides an interface for accessing SharedPreferences
 */

@Keep
public class uSoundLibPrefs {

    /**
     * All keys share this one private file. Renaming it leaves earlier stored values unreadable
     * through this class.
     */
    private static final String KEY_SHARED_PREFS_FILE_NAME = "libsharedPrefs";

    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * get the sharedPreferences with the defined file name
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(KEY_SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * store a String value into SharedPreferences
     */
    public static void putString(Context context, String key, String value) {
        // apply() persists asynchronously and reports no failure. Reads right after still see the
        // value through the in-memory cache.
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * get a String value from SharedPreferences
     */
    public static String getString(Context context, String key) {
        // A missing key yields an empty string, the same result as a stored empty string.
        return getPrefs(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defaultStr) {
        return getPrefs(context).getString(key, defaultStr);
    }


    /**
     * store a long value into SharedPreferences
     */
    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * get a long value from SharedPreferences
     */
    public static long getLong(Context context, String key) {
        // Missing keys read as 0, the same as a stored 0. Use the overload with a default to tell
        // them apart. A key stored with another type throws ClassCastException.
        return getPrefs(context).getLong(key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * store an int value into SharedPreferences
     */
    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * get an int value from SharedPreferences
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defaultInt) {
        return getPrefs(context).getInt(key, defaultInt);
    }

    /**
     * store a boolean value into SharedPreferences
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * get a boolean value from SharedPreferences
     */
    public static boolean getBoolean(Context context, String key) {
        // Missing keys read as false. Use the overload with a default to detect absence.
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultBoolean) {
        return getPrefs(context).getBoolean(key, defaultBoolean);
    }
}

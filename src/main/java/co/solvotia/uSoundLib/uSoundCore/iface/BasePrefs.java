/*
 * Reads and writes typed values in one SharedPreferences file, opening it on each call through
 * getPrefs. Getters without a default return false, 0, 0L or the empty string when the key is
 * absent. Putters stage each change with apply, which updates memory at once and writes to disk in
 * the background.
 */
package co.solvotia.uSoundLib.uSoundCore.iface;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

@Keep
public class BasePrefs {
	
	/**
	 * This is the name of the preferences file, not a key; changing it leaves values stored under
	 * the old name unread.
	 */
	private static final String KEY_SHARED_PREFS_FILE_NAME = "sharedPrefs";

	public static boolean getBoolean(final Context context, final String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
		return getPrefs(context).getBoolean(key, defaultValue);
	}

	/**
	 * The default is turned into long bits too, so a missing key decodes back to exactly
	 * defaultValue; a key written by putLong is read as raw bits and gives whatever double they
	 * encode.
	 */
	public static double getDouble(final Context context, final String key, final double defaultValue) {
		// Can't store doubles, so we store as long
		return Double.longBitsToDouble(getPrefs(context).getLong(key, Double.doubleToLongBits(defaultValue)));
	}

	public static int getInt(final Context context, final String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static int getInt(final Context context, final String key, final int defaultValue) {
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static long getLong(final Context context, final String key) {
		return getPrefs(context).getLong(key, 0L);
	}

	public static long getLong(final Context context, final String key, final long defaultValue) {
		return getPrefs(context).getLong(key, defaultValue);
	}

	/**
	 * A null context throws instead of falling back to defaults, so every getter and putter fails
	 * fast.
	 */
	private static SharedPreferences getPrefs(final Context context) {
		if (context == null) {
			throw new NullPointerException("error: context is null, shared prefs cannot be opened.");
		}
		
		// MODE_MULTI_PROCESS asks the platform to recheck the file on disk when another process
		// may have changed it.
		return context.getSharedPreferences(KEY_SHARED_PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
	}

	public static String getString(final Context context, final String key) {
		return getPrefs(context).getString(key, "");
	}

	public static String getString(final Context context, final String key, final String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}

	public static void putBoolean(final Context context, final String key, final boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Raw bits keep a NaN exactly as given, and getDouble reverses the encoding with
	 * longBitsToDouble.
	 */
	public static void putDouble(final Context context, final String key, final double value) {
		// Can't store doubles, so we store as long
		getPrefs(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
	}

	public static void putInt(final Context context, final String key, final int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static void putLong(final Context context, final String key, final long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}

	public static void putString(final Context context, final String key, final String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}
}

/*
 * Thin wrapper over one SharedPreferences instance for reading and writing string values.
 */
package co.solvotia.usoundkitpro.nsplib.utils;

import android.content.SharedPreferences;

public final class SharedPrefsUtils {
    private final SharedPreferences prefs;

    public SharedPrefsUtils(SharedPreferences sharedPrefs) {
        this.prefs = sharedPrefs;
    }

    public final String getString(String key) {
        // An absent key yields an empty string, not null.
        return this.prefs.getString(key, "");
    }

    public final String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public final void putString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, with
        // no result to report failure.
        this.prefs.edit().putString(key, value).apply();
    }
}

/*
 * Holds two public preference key constants and adds no behavior to BasePrefs.
 */
package co.solvotia.uSoundLib.uSoundCore.spref;

import androidx.annotation.Keep;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;

/**
 * Preference keys used by the app.
 */
@Keep
public class AppPrefs extends BasePrefs {
    public static final String KEY_APP_VERSION_CODE = "app_version_name";
    public static final String KEY_VERSION_SUPPORT = "versionsupport";
}

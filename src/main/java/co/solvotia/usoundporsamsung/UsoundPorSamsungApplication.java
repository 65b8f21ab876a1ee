/*
 * Application entry point that sets up the network handle, typefaces and notification channel,
 * then the shared preferences, then AppConfig. The preferences and their SharedPrefsUtils wrapper
 * sit in public static fields, which the Companion reads and writes for Kotlin-style callers.
 */
package co.solvotia.usoundporsamsung;

import android.app.Application;
import android.content.SharedPreferences;

import co.solvotia.uSoundLib.nsp.network.CommunicationManager;
import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundkitpro.nsplib.utils.SharedPrefsUtils;
import co.solvotia.usoundporsamsung.manager.UsoundNotificationManager;
import co.solvotia.usoundporsamsung.utility.FontManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.AsyncKt;

public final class UsoundPorSamsungApplication extends Application {

    /**
     * Both fields stay null until SharedPrefsInitializer has run.
     */
    public static SharedPreferences appSharedPrefs;
    public static SharedPrefsUtils sharedPrefsUtils;
    public static final Companion companion;

    static {
        // The marker argument only selects the public constructor; the object is the single
        // Companion.
        companion = new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SharedPreferences getAppSharedPrefs() {
            return UsoundPorSamsungApplication.appSharedPrefs;
        }

        public final void setAppSharedPrefs(SharedPreferences sharedPreferences) {
            UsoundPorSamsungApplication.appSharedPrefs = sharedPreferences;
        }

        public final void setSharedPrefsUtils(SharedPrefsUtils sharedPrefsUtils) {
            UsoundPorSamsungApplication.sharedPrefsUtils = sharedPrefsUtils;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommunicationManager.initHandle(this);
        FontManager.INSTANCE.loadTypefaces(this);
        // The push service posts on this channel, and it may run before any activity.
        UsoundNotificationManager.Companion.createNotificationChannel(this);
        // Hands the setup to Anko, which runs it with this application as the context.
        AsyncKt.runOnUiThread(this, SharedPrefsInitializer.INSTANCE);
        AppConfig appConfig = AppConfig.INSTANCE;
        // Passes sharedPrefsUtils as it stands at this point, so AppConfig gets null unless the
        // initializer above has already run.
        appConfig.init(this, sharedPrefsUtils);
    }
}

/*
 * Kotlin function object, run through Anko's runOnUiThread, that opens the preferences file named
 * sharedPrefs. It stores that file in the application's static field, and stores a
 * SharedPrefsUtils wrapping it in a second static field.
 */
package co.solvotia.usoundporsamsung;

import android.content.Context;
import android.content.SharedPreferences;

import co.solvotia.usoundkitpro.nsplib.utils.SharedPrefsUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SharedPrefsInitializer extends Lambda<Unit> implements Function1<Context, Unit> {
    public static final SharedPrefsInitializer INSTANCE = new SharedPrefsInitializer();

    SharedPrefsInitializer() {
        // Declares an arity of one, matching the single Context argument of invoke.
        super(1);
    }

    @Override
    public Unit invoke(Context context) {
        initSharedPrefs(context);
        return Unit.INSTANCE;
    }

    public final void initSharedPrefs(Context context) {
        UsoundPorSamsungApplication.Companion companion = UsoundPorSamsungApplication.companion;
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefs", Context.MODE_MULTI_PROCESS);
        companion.setAppSharedPrefs(sharedPreferences);
        // Wraps the value just stored through the getter, so setAppSharedPrefs must run before
        // this line.
        UsoundPorSamsungApplication.companion.setSharedPrefsUtils(new SharedPrefsUtils(UsoundPorSamsungApplication.companion.getAppSharedPrefs()));
    }
}

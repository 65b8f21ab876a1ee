/*
 * Links this app to the external package named by usoundPackage, through that package's content
 * provider and its launch intent. Queries to the provider pass the request key as the selection
 * argument. version_code checks compatibility, send_test copies the provider's flag into local
 * preferences, and get_user fetches a Person as JSON. launchUsound sets send_test locally, then
 * starts the external app with test extras if its version is supported, and otherwise opens its
 * store page.
 */
package co.solvotia.usoundporsamsung.export;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.model.Person;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.BundleKt;

public final class UsoundBridge {
    private final String usoundPackage = "com.solvotia.usound";
    private final String linkerTypeKey = "linker_type";
    private final String testKey = "test";
    private final String returnToUsoundKey = "return_to_usound";
    private final String sendTestKey = "send_test";
    private final String getUserKey = "get_user";
    private final String versionCodeKey = "version_code";

    private final Person parseUser(Context context, String json) {
        Object fromJson;
        try {
            Type type = new RecordTypeToken().getType();
            fromJson = new Gson().fromJson(json, type);
        } catch (Exception unused) {
            fromJson = null;
        }
        return (Person) fromJson;
    }


    private final void setSendTestFlag(Context context, int sendTest) {
        // Only a value of 1 sets the flag. Any other value leaves the stored flag unchanged; this
        // method never clears it.
        if (sendTest == 1) {
            BasePrefs.putBoolean(context, "send_test", true);
        }
    }

    private final boolean isUsoundVersionSupported(Context context) {
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse("content://com.solvotia.usound.export_content_provider"), null, this.versionCodeKey, null, null);
        // A missing provider gives a null cursor, which counts as unsupported.
        if (cursor != null) {
            long versionCode = 0;
            try {
                // An empty cursor or a read error leaves versionCode at 0, which fails the check
                // below.
                if (cursor.moveToFirst()) {
                    versionCode = cursor.getLong(0);
                }
            } catch (Exception unused) {
            }
            cursor.close();
            // uSound needs at least version code 400
            if (versionCode >= 400L) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final void openPlayStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Points at the store's page for the external package and limits the intent to the store
        // app. startActivity throws ActivityNotFoundException if that app is absent.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solvotia.usound"));
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    public final void storeReturnToUsound(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String key = this.returnToUsoundKey;
        boolean returnToUsound = true;
        Bundle extras = intent.getExtras();
        // A true return_to_usound extra wins. Otherwise the stored send_test flag is copied, so a
        // launch through launchUsound, which sets that flag to true, still counts as returning.
        if (extras == null || !extras.getBoolean(key)) {
            returnToUsound = BasePrefs.getBoolean(context, "send_test", false);
        }
        BasePrefs.putBoolean(context, "return_to_usound", returnToUsound);
    }

    public final void launchUsound(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Written before the version check, so the flag is set even when the store page opens
        // instead.
        BasePrefs.putBoolean(context, "send_test", true);
        if (isUsoundVersionSupported(context)) {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(this.usoundPackage);
            if (launchIntentForPackage != null) {
                // The extras are linker_type set to "test", plus a test entry holding the JSON
                // text of true.
                Bundle bundle = BundleKt.bundleOf(new kotlin.Pair<>(this.linkerTypeKey, this.testKey));
                String key = this.testKey;
                bundle.putString(key, new Gson().toJson(true));
                launchIntentForPackage.putExtras(bundle);
                // NEW_TASK allows starting the activity from a context that is not an Activity.
                // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target at
                // the top instead of stacking a new one.
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntentForPackage);
                return;
            }
        }
        // Reached both when the version is unsupported and when the package has no launch intent.
        openPlayStore(context);
    }

    public final void syncSendTest(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse("content://com.solvotia.usound.export_content_provider"), null, this.sendTestKey, null, null);
        if (cursor != null) {
            // Only the first row's int is read. A null or empty cursor changes nothing.
            if (cursor.moveToFirst()) {
                setSendTestFlag(context, cursor.getInt(0));
            }
            cursor.close();
        }
    }


    public final Person getLastUser(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse("content://com.solvotia.usound.export_content_provider"), null, this.getUserKey, null, null);
        Person lastUser = null;
        if (cursor != null) {
            // The last row is used, so when several rows arrive, the final one wins.
            if (cursor.moveToLast()) {
                String json = cursor.getString(0);
                // A null JSON column fails this check with a NullPointerException before any
                // parsing.
                Intrinsics.checkNotNullExpressionValue(json, "it.getString(0)");
                Person user = parseUser(context, json);
                if (user != null) {
                    // A blank name is replaced by the localized sel_person_me string before the
                    // Person is returned.
                    if (kotlin.text.StringsKt.isBlank(user.getName())) {
                        String meName = context.getString(R.string.sel_person_me);
                        Intrinsics.checkNotNullExpressionValue(meName, "context.getString(R.string.sel_person_me)");
                        user.setName(meName);
                    }
                    lastUser = user;
                }
            }
            cursor.close();
        }
        return lastUser;
    }
}

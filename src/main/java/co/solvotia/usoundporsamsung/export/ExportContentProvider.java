/*
 * Exposes this app's data to other apps as a read-only content provider at a single URI. query
 * answers two kinds of request. A selection equal to the version-code key returns a one-column
 * cursor holding the installed version code. Any other selection returns the exported user and
 * test JSON, but only while the send_test preference is true, and reading it clears that flag. The
 * write methods change nothing, and getType returns null. onCreate must run before query so that
 * exportUri and prefs are loaded from resources and preferences.
 */
package co.solvotia.usoundporsamsung.export;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

import co.solvotia.usoundporsamsung.R;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ExportContentProvider extends ContentProvider {
    /**
     * Starts as a fixed URI from the constructor. onCreate replaces it with the resource value
     * whenever a context exists.
     */
    private Uri exportUri;
    private SharedPreferences prefs;
    /**
     * A selection equal to this value switches query to the version-code branch. It is also used
     * as that cursor's column name.
     */
    private final String versionCodeKey;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            String string = context.getString(R.string.export_content_provider_uri);
            this.exportUri = Uri.parse(string);
            // If the context is null, prefs stays null and the test branch of query always returns
            // null.
            this.prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_MULTI_PROCESS);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        if (Intrinsics.areEqual(uri, this.exportUri) || Intrinsics.areEqual(StringsKt.replace(uri.toString(), "content://", "", false), this.exportUri.toString())) {
            if (Intrinsics.areEqual(selection, this.versionCodeKey)) {
                MatrixCursor versionCursor = new MatrixCursor(new String[]{this.versionCodeKey});
                Context context = getContext();
                if (context != null) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        String packageName = context.getPackageName();
                        if (packageName == null) {
                            // A null package name ends the query with a NullPointerException.
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        PackageInfo packageInfo;
                        try {
                            packageInfo = packageManager.getPackageInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            // If this app's own package is not found, the checked
                            // NameNotFoundException reaches the caller unchanged through rethrow.
                            throw rethrow(e);
                        }
                        if (packageInfo != null) {
                            // Adds one row holding the long version code. The cursor stays empty
                            // if getPackageInfo returned null.
                            versionCursor.addRow(new Long[]{Long.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo))});
                        }
                        return versionCursor;
                    }
                }
                return versionCursor;
            }
        }
        if (Intrinsics.areEqual(uri, this.exportUri) || Intrinsics.areEqual(StringsKt.replace(uri.toString(), "content://", "", false), this.exportUri.toString())) {
            SharedPreferences sharedPreferences = this.prefs;
            // send_test makes this a one-shot read. Without it the query returns null; with it,
            // the flag is cleared below before the data is read.
            if (sharedPreferences == null || !sharedPreferences.getBoolean("send_test", false)) {
                return null;
            }
            SharedPreferences.Editor editor;
            String user;
            String test;
            // apply writes to disk asynchronously, but the in-memory value changes at once, so a
            // second query right after this one already gets null.
            if (!(sharedPreferences == null || (editor = sharedPreferences.edit()) == null || (editor = editor.putBoolean("send_test", false)) == null)) {
                editor.apply();
            }
            // Rows come in a fixed order: the user JSON first, then the test JSON. A missing key
            // skips its row, so the cursor holds zero, one or two rows.
            MatrixCursor testCursor = new MatrixCursor(new String[]{"testJson"});
            if (!(sharedPreferences == null || (user = sharedPreferences.getString("export_user", null)) == null)) {
                testCursor.addRow(new String[]{user});
            }
            if (!(sharedPreferences == null || (test = sharedPreferences.getString("export_test", null)) == null)) {
                testCursor.addRow(new String[]{test});
            }
            return testCursor;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    public ExportContentProvider() {
        this.exportUri = Uri.parse("content://co.solvotia.usoundporsamsung.export_content_provider");
        this.versionCodeKey = "version_code";
    }

    // Lets a checked exception pass without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown as it
        // is. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

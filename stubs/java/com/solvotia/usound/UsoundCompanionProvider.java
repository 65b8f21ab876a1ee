package com.solvotia.usound;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the companion app uSound (package com.solvotia.usound), another program that can't
 * be had here: its export provider, which UsoundBridge queries under the authority
 * com.solvotia.usound.export_content_provider with the selection version_code, send_test or
 * get_user. It answers from its own data (its own preferences file), which the companion writes
 * through insert: version_code, send_test (1 or 0) and user (a person's JSON, appended to its
 * users; the last one is the last user). Not in the app's manifest: tests register it with
 * Robolectric.setupContentProvider and install the package with a launcher activity through
 * ShadowPackageManager, so its launch can be received.
 */
public class UsoundCompanionProvider extends ContentProvider {
    public static final String AUTHORITY = "com.solvotia.usound.export_content_provider";

    private SharedPreferences data;

    @Override
    public boolean onCreate() {
        data = getContext().getSharedPreferences("usound_companion", 0);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SharedPreferences.Editor editor = data.edit();
        if (values.containsKey("version_code")) {
            editor.putLong("version_code", values.getAsLong("version_code"));
        }
        if (values.containsKey("send_test")) {
            editor.putInt("send_test", values.getAsInteger("send_test"));
        }
        if (values.containsKey("user")) {
            editor.putString("users", users().put(values.getAsString("user")).toString());
        }
        editor.apply();
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("version_code".equals(selection)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version_code"});
            cursor.addRow(new Object[]{data.getLong("version_code", 0L)});
            return cursor;
        }
        if ("send_test".equals(selection)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"send_test"});
            cursor.addRow(new Object[]{data.getInt("send_test", 0)});
            return cursor;
        }
        if ("get_user".equals(selection)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"user"});
            JSONArray users = users();
            for (int i = 0; i < users.length(); i++) {
                cursor.addRow(new Object[]{users.optString(i)});
            }
            return cursor;
        }
        return null;
    }

    private JSONArray users() {
        try {
            return new JSONArray(data.getString("users", "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

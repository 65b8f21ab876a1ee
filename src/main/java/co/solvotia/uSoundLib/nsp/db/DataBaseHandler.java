/*
 * Keeps pending JSON messages in the MESSAGES table of one shared database and hands them back one
 * at a time. getInstance must run once with a Context before requireInstance can be used. Each
 * operation raises openCount, opens the database, and closes it only when its own decrement brings
 * the count back to zero. Nested calls therefore share one open connection.
 */
package co.solvotia.uSoundLib.nsp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Keep;

import co.solvotia.uSoundLib.uSoundCore.iface.Log;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DataBaseHandler {

    /**
     * Set once by initialize and never cleared afterwards.
     */
    private static DataBaseHandler instance;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();


    private DataBaseHandler(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Synchronized so that two first calls cannot build two handlers; later calls ignore the
     * Context they pass.
     */
    private static synchronized void initialize(Context context) {
        if (null == instance)
			instance = new DataBaseHandler(context);
    }

    /**
     * Throws until getInstance has been called at least once.
     */
    public static DataBaseHandler requireInstance() {
        if (instance == null)
            throw new NullPointerException("DataBaseHandler not instanced correctly");

        return instance;
    }

    @Keep
    public static DataBaseHandler getInstance(Context context) {
        initialize(context);
        return instance;
    }

    public void deleteMessage(int messageID)
    {
        // The counter rises before the database is fetched, so a call nested inside another sees a
        // count above one and leaves closing to the outer call.
        if (openCount.incrementAndGet() >= 1)
            database = dbHelper.getWritableDatabase();

        // The id is joined into the where clause; an id with no row deletes nothing.
        database.delete("MESSAGES", "_ID=" + String.valueOf(messageID), null);

        if (openCount.decrementAndGet() == 0)
            database.close();
    }

    public void insertMessage (JSONObject message)
    {
        ContentValues values = new ContentValues();
        values.put("JSON",message.toString() );
        // New rows start with SYNC 0, which is what nextUnsyncedMessage selects.
        values.put("SYNC", 0);

        if (openCount.incrementAndGet() >= 1)
            database = dbHelper.getWritableDatabase();

        database.insert("MESSAGES", null, values);

        if (openCount.decrementAndGet() == 0)
            database.close();
    }

    /**
     * Returns {id as text, JSON text} for the first row the query yields with SYNC 0, and deletes
     * that row. Returns null when no such row is left or the database cannot be opened.
     */
    public String[] nextUnsyncedMessage() {
        String[] ans = null;
        Cursor aCursor = null;
        int messageID = 0;

        if (null == dbHelper || null == openCount)
            return ans;

        if (openCount.incrementAndGet() >= 1) {
            try {
                database = dbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                Log.e("SQLiteException:", "getReadableDatabase() error!");
                e.printStackTrace();
                // Undoes the increment so the count stays balanced after this early return.
                openCount.decrementAndGet();
                return null;
            }
        }

        aCursor = database.query("MESSAGES", new String[]{
                        "_ID",
                        "JSON",
                        "SYNC"},
                "SYNC=" + 0,
                null, null, null, null, null
        );

        if (null == aCursor) {
            if (openCount.decrementAndGet() == 0)
                database.close();
            return ans;
        }

        String[] row = new String[2];

        // The first unsynced message is returned and removed from the table
        if (aCursor.moveToFirst()) {
            row[0] = aCursor.getInt(0) + "";
            row[1] = aCursor.getString(1);
            messageID = aCursor.getInt(0);
            // deleteMessage runs while this call still holds a count. With a single caller the
            // count goes from 1 to 2 and back to 1, so the inner call does not close the database
            // this cursor still reads from.
            deleteMessage(messageID);
            ans = row;
        }

        aCursor.close();

        if (openCount.decrementAndGet() == 0)
            database.close();

        return ans;
    }

}

/*
 * Opens the app's DBNSP.DB SQLite file at version 2 and creates the MESSAGES table the first time
 * it is opened. Building the helper also removes an older DBUSOUND.DB file. If that removal fails,
 * it is reported through NetworkBridge as a set of tag-value fields rather than thrown.
 */
package co.solvotia.uSoundLib.nsp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.solvotia.uSoundLib.nsp.network.MessageContainer;
import co.solvotia.uSoundLib.nsp.network.NetworkBridge;

import java.io.File;

class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION  = 2;

    DatabaseHelper(Context context) {
        super(context, "DBNSP.DB", null, DATABASE_VERSION);

        /* Delete old database */
        if (databaseExists(context, "DBUSOUND.DB") && !context.getDatabasePath("DBUSOUND.DB").delete()) {
            // The class, method and line all come from frame 2 of the current thread's stack
            // trace.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            // For "a.b.Caller" this keeps "Caller"; with no dot, lastIndexOf gives -1 and the full
            // name is kept.
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String method = Thread.currentThread().getStackTrace()[2].getMethodName();
            String line = String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber());

            NetworkBridge.INSTANCE.getInstanceHandle(context).sendErrorHandle(new MessageContainer("errortype", "DataBaseQueryException"),
                    new MessageContainer("errormessage", "could not delete DB"),
                    new MessageContainer("errorfullclassname", fullClassName),
                    new MessageContainer("errorclassname", className),
                    new MessageContainer("errormethodname", method),
                    new MessageContainer("errorline", line));
        }
    }

    private void createTable(SQLiteDatabase database) {
        final String CREATE_TABLE_MESSAGES =
                "CREATE TABLE MESSAGES (" +
                        "_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "JSON TEXT," +
                        "SYNC INTEGER" +
                        ")";

        database.execSQL(CREATE_TABLE_MESSAGES);
    }

    private static boolean databaseExists(Context context, String name){
        File dbFile = context.getDatabasePath(name);
        return dbFile.exists();
    }

    private void createSchema(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createSchema(database);
    }


    /**
     * Has no statements, so a database already at version 1 moves to 2 with its tables left as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

/*
 * Room implementation of UnsentDb. createOpenHelper supplies a version-1 delegate that creates,
 * drops, validates and opens the unsent table. createInvalidationTracker watches that table,
 * clearAllTables empties it, and getUnsentDao hands out one shared DAO. Room calls the delegate
 * hooks while opening and migrating, and each hook except onPreMigrate, onPostMigrate and
 * createAllTables forwards to mCallbacks when that list is non-null. Validation compares the live
 * table with the four expected NOT NULL columns and rejects any difference.
 */
package co.solvotia.usoundkitpro.nsplib.unsent.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UnsentDb_Impl extends UnsentDb {

    /**
     * Declared volatile so that the unlocked first check in getUnsentDao sees a fully built DAO
     * published by another thread.
     */
    private volatile UnsentDao unsentDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openCallback;
        openCallback = new RoomOpenHelper(configuration,
                   new RoomOpenHelper.Delegate(1) {
                       @Override
                       public void createAllTables(SupportSQLiteDatabase db) {
                           // All four columns are NOT NULL, and id autoincrements. The DAO's
                           // nullif(?, 0) insert relies on this to get new ids.
                           db.execSQL("CREATE TABLE IF NOT EXISTS `unsent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL, `priority` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
                           db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                           // The hash written here is the same string that is passed to
                           // RoomOpenHelper below, and Room compares the stored value with it when
                           // opening.
                           db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa12893af33aebe6a278e905467740ae')");
                       }
                       @Override
                       public void dropAllTables(SupportSQLiteDatabase db) {
                           // Runs during destructive migration. After the table is dropped, each
                           // registered callback gets onDestructiveMigration, in list order.
                           db.execSQL("DROP TABLE IF EXISTS `unsent`");
                           
                           if (UnsentDb_Impl.this.mCallbacks != null) {
                               int size;
                               size = UnsentDb_Impl.this.mCallbacks.size();
                               int i;
                               i = 0;
                               while (i < size) {
                                   UnsentDb_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                                   i = i + 1;
                               }
                           }
                       }
                       @Override
                       protected void onCreate(SupportSQLiteDatabase db) {
                           // Notifies each registered callback, in list order, that the database
                           // was just created.
                           if (UnsentDb_Impl.this.mCallbacks != null) {
                               int size;
                               size = UnsentDb_Impl.this.mCallbacks.size();
                               int i;
                               i = 0;
                               while (i < size) {
                                   UnsentDb_Impl.this.mCallbacks.get(i).onCreate(db);
                                   i = i + 1;
                               }
                           }
                       }
                       @Override
                       public void onOpen(SupportSQLiteDatabase db) {
                           // The database is stored and the invalidation tracker is initialized
                           // before any callback's onOpen runs.
                           UnsentDb_Impl.this.mDatabase = db;
                           UnsentDb_Impl.this.internalInitInvalidationTracker(db);
                           
                            if (UnsentDb_Impl.this.mCallbacks != null) {
                                int size;
                                size = UnsentDb_Impl.this.mCallbacks.size();
                                int i;
                                i = 0;
                                while (i < size) {
                                    UnsentDb_Impl.this.mCallbacks.get(i).onOpen(db);
                                    i = i + 1;
                                }
                            }
                                             
                        }
                        @Override
                        public void onPostMigrate(SupportSQLiteDatabase db) {
                        }
                        @Override
                        public void onPreMigrate(SupportSQLiteDatabase db) {
                            // Removes FTS sync triggers before a migration.
                            DBUtil.dropFtsSyncTriggers(db);
                                           
                        }
                               
                        @Override
                        protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                            HashMap<String, TableInfo.Column> columns;
                            columns = new HashMap<>(4);
                            // Column arguments, in order: name, type, not-null, primary-key
                            // position (1 for id, 0 for the other columns), no default value, and
                            // the created-from flag.
                            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                            columns.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, 1));
                            columns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                            columns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                            HashSet<TableInfo.ForeignKey> foreignKeys;
                            foreignKeys = new HashSet<>(0);
                            HashSet<TableInfo.Index> indices;
                            indices = new HashSet<>(0);
                            TableInfo expected;
                            expected = new TableInfo("unsent", columns, foreignKeys, indices);
                            TableInfo existing;
                            existing = TableInfo.read(db, "unsent");
                            // Any difference in columns, foreign keys or indices fails validation,
                            // with a message showing the expected and the found table, and Room
                            // then refuses to open the database.
                            if (!expected.equals(existing)) return new RoomOpenHelper.ValidationResult(false, "unsent(co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
                            return new RoomOpenHelper.ValidationResult(true, null);
                        }
                    },
                    "fa12893af33aebe6a278e905467740ae",
                    "f834f2f2cb46a7452a64c0e1d88e6f97");
        SupportSQLiteOpenHelper.Configuration.Builder builder;
        builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openCallback);
        // The open helper comes from the configured factory, with the configured database name and
        // this delegate as its callback.
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables;
        shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables;
        viewTables = new HashMap<>(0);
        // Only the unsent table is observed; there are no shadow or view tables.
        return new InvalidationTracker(this, shadowTables, viewTables, "unsent");
    }
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction, so a failure leaves the rows in place.
            db.execSQL("DELETE FROM `unsent`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete failed. The cursor from the WAL checkpoint query is closed
            // at once because only the checkpoint's side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UnsentDao getUnsentDao() {
        UnsentDao dao;
        // Once the DAO exists, this fast path returns it without locking. Otherwise the
        // synchronized block checks again, so that only one UnsentDaoImpl is created for this
        // database.
        if (this.unsentDao != null) {
            return this.unsentDao;
        }
        synchronized (this) {
            if (this.unsentDao == null) {
                this.unsentDao = new UnsentDaoImpl(this);
            }
            dao = this.unsentDao;
        }
        return dao;
    }
}

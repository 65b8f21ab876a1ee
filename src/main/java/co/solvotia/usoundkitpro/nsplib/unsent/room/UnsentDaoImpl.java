/*
 * Room DAO for the unsent table. insert and delete each run their adapter statement inside a
 * transaction, and getAll runs a pooled SELECT and maps each row to an UnsentEntity. The
 * constructor builds the adapters over the given RoomDatabase. It also creates a Converters
 * instance that turns dates into millisecond timestamps and back. All three methods call
 * assertNotMainThread before touching the database.
 */
package co.solvotia.usoundkitpro.nsplib.unsent.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class UnsentDaoImpl implements UnsentDao {
    private final Converters __converters;
    private final EntityDeletionOrUpdateAdapter<UnsentEntity> __deletionAdapterOfUnsentEntity;
    private final EntityInsertionAdapter<UnsentEntity> __insertionAdapterOfUnsentEntity;
    private final RoomDatabase __db;
    @Override
    public long insert(UnsentEntity entity) {
        long rowId;
        // Room throws here on the main thread unless main-thread queries were allowed when the
        // database was built.
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped, and endTransaction in finally
            // rolls the insert back. The returned row id is not written back into the entity.
            rowId = this.__insertionAdapterOfUnsentEntity.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }
    @Override
    public void delete(UnsentEntity... entities) {
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // All entities are deleted in one transaction, so a failure leaves every row in place.
            // An empty array or an id that is not in the table deletes nothing.
            this.__deletionAdapterOfUnsentEntity.handleMultiple(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
    @Override
    public List<UnsentEntity> getAll() {
        List<UnsentEntity> list;
        RoomSQLiteQuery query;
        // Acquires a pooled query with no bind arguments. The release in finally returns it to the
        // pool.
        query = RoomSQLiteQuery.acquire("SELECT * FROM unsent", 0);
        this.__db.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column indexes are looked up once, before the loop. A missing column throws.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int jsonColumn = CursorUtil.getColumnIndexOrThrow(cursor, "json");
            int priorityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int dateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            // An empty table yields an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String json = cursor.getString(jsonColumn);
                int priority = cursor.getInt(priorityColumn);
                Long timestamp;
                // A NULL date would give a null Date, which the UnsentEntity constructor rejects.
                // The schema declares date NOT NULL.
                if (cursor.isNull(dateColumn)) timestamp = null;
                else timestamp = cursor.getLong(dateColumn);
                Date date = this.__converters.timestampToDate(timestamp);
                UnsentEntity unsentEntity = new UnsentEntity(json, priority, date);
                // The id is set after construction because the constructor takes no id.
                unsentEntity.setId(cursor.getInt(idColumn));
                list.add(unsentEntity);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }
    public UnsentDaoImpl(RoomDatabase db) {
        super();
        this.__converters = new Converters();
        this.__db = db;
        this.__insertionAdapterOfUnsentEntity = new EntityInsertionAdapter<UnsentEntity>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, UnsentEntity entity) {
                // The nullif in the query below turns an id of 0 into NULL, so SQLite assigns a
                // fresh id. A nonzero id replaces the row that has that id.
                statement.bindLong(1, entity.getId());
                if (entity.getJson() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getJson());
                }
                statement.bindLong(3, entity.getPriority());
                
                Date date = entity.getDate();
                Long timestamp = UnsentDaoImpl.this.__converters.dateToTimestamp(date);
                if (timestamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, timestamp);
                }
                
            }
            @Override
            public String createQuery() {
                // Example: an entity with id 0 is inserted as a new row, and insertAndReturnId
                // returns its new id, say 7. A later insert of an entity with id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `unsent` (`id`,`json`,`priority`,`date`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__deletionAdapterOfUnsentEntity = new EntityDeletionOrUpdateAdapter<UnsentEntity>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, UnsentEntity entity) {
                // Rows are matched on id only; json, priority and date are ignored.
                statement.bindLong(1, entity.getId());
            }
            @Override
            public String createQuery() {
                return "DELETE FROM `unsent` WHERE `id` = ?";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM unsent WHERE priority = ?";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM unsent WHERE date = ?";
            }
        };
    }
}

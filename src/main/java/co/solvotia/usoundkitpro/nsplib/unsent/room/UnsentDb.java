package co.solvotia.usoundkitpro.nsplib.unsent.room;

import androidx.room.RoomDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Room database holding the {@code unsent} table, created lazily as a singleton.
 */
public abstract class UnsentDb extends RoomDatabase {
    public static final Companion companion = new Companion(null);
    /**
     * DatabaseFactory builds the database on first access. Kotlin's lazy is synchronized by
     * default, so all callers share one instance.
     */
    private static final Lazy databaseLazy = LazyKt.lazy(DatabaseFactory.INSTANCE);

    /**
     * @return DAO for the unsent table
     */
    abstract public UnsentDao getUnsentDao();
    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        private final UnsentDb loadDatabase() {
            return (UnsentDb) UnsentDb.getDatabaseLazy().getValue();
        }
        /**
         * Get singleton instance
         * @return db
         */
        public final UnsentDb getInstance() {
            // Every call returns the same database. Only the first call runs DatabaseFactory.
            UnsentDb db = loadDatabase();
            Intrinsics.checkNotNullExpressionValue(db, "INSTANCE");
            return db;
        }
    }
    public static final Lazy getDatabaseLazy() {
        return databaseLazy;
    }

}

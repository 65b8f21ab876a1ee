/*
 * Kotlin zero-argument function that builds the Room database. UnsentDb hands INSTANCE to a lazy
 * holder, so through that holder the build runs once.
 */
package co.solvotia.usoundkitpro.nsplib.unsent.room;

import androidx.room.Room;

import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the {@link UnsentDb} instance for its lazy holder.
 */
 final class DatabaseFactory extends Lambda<UnsentDb> implements Function0<UnsentDb> {
    public static final DatabaseFactory INSTANCE = new DatabaseFactory();
    DatabaseFactory() {
        super(0);
    }
    @Override
    public final UnsentDb invoke() {
        // Uses the app context from AppConfig and the database name "UnsentDb". Each direct call
        // to invoke builds a new instance.
        return Room.databaseBuilder(AppConfig.INSTANCE.getAppContext(), UnsentDb.class, "UnsentDb").build();
    }
}

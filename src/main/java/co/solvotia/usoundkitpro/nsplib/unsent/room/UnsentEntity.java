/*
 * Record of a JSON payload with its priority and date, plus a mutable id that the DAO sets after
 * reading a row. The constructor rejects a null json or date, matching the NOT NULL columns.
 * equals and hashCode use only json, priority and date. Two rows with different ids but the same
 * content therefore compare equal.
 */
package co.solvotia.usoundkitpro.nsplib.unsent.room;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row of the unsent table: a JSON payload with its priority and date.
 */

public final class UnsentEntity {
    /**
     * Stays 0 until setId is called. An insert with id 0 gets a fresh id from the database.
     */
    private int id;
    private final String json;
    private final int priority;
    private final Date date;
    public UnsentEntity(String json, int priority, Date date) {
        // A null json or date is rejected here, before any field is assigned.
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(date, "date");
        this.json = json;
        this.priority = priority;
        this.date = date;
    }
    public final Date getDate() {
        return this.date;
    }
    public final void setId(int id) {
        this.id = id;
    }
    public final int getId() {
        return this.id;
    }
    public final String getJson() {
        return this.json;
    }
    public final int getPriority() {
        return this.priority;
    }
    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this != o) {
            if (o instanceof UnsentEntity) {
                UnsentEntity unsentEntity = (UnsentEntity)o;
                // id is left out of the comparison, which keeps equals consistent with hashCode.
                if (Intrinsics.areEqual(this.json, unsentEntity.json) && this.priority == unsentEntity.priority && Intrinsics.areEqual(this.date, unsentEntity.date)) {
                    equal = true;
                    return equal;
                }
            }
            equal = false;
        } else {
            equal = true;
        }
        return equal;
    }
    @Override
    public int hashCode() {
        int dateHash = 0;
        // Example: json "a" hashes to 97, and priority 2 gives 97*31+2 = 3009. The final result is
        // 3009*31 = 93279 plus the date's hash.
        int result = (this.json != null ? this.json.hashCode() : 0) * 31 + this.priority;
        if (this.date != null) {
            dateHash = this.date.hashCode();
        }
        return result * 31 + dateHash;
    }
    @Override
    public String toString() {
        // The output includes the full JSON payload.
        return "UnsentEntity(json=" + this.json + ", priority=" + this.priority + ", date=" + this.date + ")";
    }
}

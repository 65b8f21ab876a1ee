/*
 * Converts a Date to its epoch-millisecond Long and back, mapping null to null in both directions.
 * UnsentDaoImpl uses it for the date column.
 */
package co.solvotia.usoundkitpro.nsplib.unsent.room;

import java.util.Date;

public final class Converters {
    public final Long dateToTimestamp(Date date) {
        Long timestamp;
        if (date != null) {
            timestamp = Long.valueOf(date.getTime());
        } else timestamp = null;
        return timestamp;
    }
    public final Date timestampToDate(Long timestamp) {
        return timestamp != null ? new Date(timestamp.longValue()) : null;
    }
}

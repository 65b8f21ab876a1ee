package co.solvotia.usoundkitpro.nsplib.unsent.room;

import java.util.Date;

public final class Converters {
    /**
     * null maps to null in both directions. Dates are stored as epoch milliseconds.
     */
    public final Long dateToTimestamp(Date date) {
        Long valueOf;
        if (date != null) {
            valueOf = Long.valueOf(date.getTime());
        } else valueOf = null;
        return valueOf;
    }
    public final Date timestampToDate(Long l) {
        return l != null ? new Date(l.longValue()) : null;
    }
}

/*
 * Comparator used to sort tests before they are grouped per person.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundporsamsung.model.TestRecord;

import java.util.Comparator;

// Orders test records by timestamp, newest first.
public final class ResultComparator<T> implements Comparator<T> {


    @Override
    public final int compare(T a, T b) {
        // Swapping b and a reverses the order; any argument that is not a TestRecord fails the
        // cast.
        return kotlin.comparisons.ComparisonsKt.compareValues(((TestRecord) b).getTimeStamp(), ((TestRecord) a).getTimeStamp());
    }
}

/*
 * Orders DoctorDistance objects by ascending distance; each element is cast, so any other element
 * type throws ClassCastException.
 */
package co.solvotia.usoundporsamsung.manager;

import co.solvotia.usoundporsamsung.doctor.DoctorDistance;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((DoctorDistance) o1).getDistance()), Long.valueOf(((DoctorDistance) o2).getDistance()));
    }
}

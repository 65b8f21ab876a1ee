package co.solvotia.usoundporsamsung.manager;

import android.location.Location;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clase para calcular la distancia entre la tablet y un objeto en metros
 *
 */

public final class DistanceCalculator {

    public final static DistanceCalculator INSTANCE = new DistanceCalculator();

    private DistanceCalculator() {

    }

    /**
     * Calcula la distancia entre la tablet y un objeto (metros).
     *      * @param initLocation Coordenadas de la Tablet
     *      * @param endLocation Coordenadas del objeto
     */

    private final long distanceBetween(Coordinates initLocation, Coordinates endLocation) {

        Location l1 = new Location("");
        l1.setLatitude(initLocation.getLatitude());
        l1.setLongitude(initLocation.getLongitude());

        Location l2 = new Location("");
        l2.setLatitude(endLocation.getLatitude());
        l2.setLongitude(endLocation.getLongitude());

        // distanceTo gives metres as a float; the cast truncates, so 1234.9 m becomes 1234.
        return (long) l1.distanceTo(l2);
    }

    public final long distanceIfSameCity(Coordinates initLocation, String initCity, Coordinates endLocation, String endCity) {

        Intrinsics.checkNotNullParameter(initLocation, "initLocation");
        Intrinsics.checkNotNullParameter(initCity, "initCity");
        Intrinsics.checkNotNullParameter(endLocation, "endLocation");
        Intrinsics.checkNotNullParameter(endCity, "endCity");

        // -1 marks different cities and cannot come from a real distance, which is never negative;
        // callers keep only distance >= 0.
        return Intrinsics.areEqual(initCity, endCity)
                ? distanceBetween(initLocation, endLocation)
                : -1;
    }
}

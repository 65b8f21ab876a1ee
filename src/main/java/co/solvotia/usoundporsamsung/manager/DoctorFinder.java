package co.solvotia.usoundporsamsung.manager;

import android.content.Context;

import co.solvotia.usoundporsamsung.doctors.DoctorList;
import co.solvotia.usoundporsamsung.doctor.Doctor;
import co.solvotia.usoundporsamsung.doctor.DoctorDistance;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 *
 * Clase que permite encontra el doctor mas cercano por ciudad
 *      * @param userCoordinate Coordenadas del usuario
 *      * @param context Contexto
 *      * @return Lista de Doctor con sus distancias
 */
public final class DoctorFinder {

    /**
     * Single shared instance; the constructor is private.
     */
    public final static DoctorFinder instance = new DoctorFinder();

    private DoctorFinder() {}

    public final List<DoctorDistance> findNearby(Coordinates userCoordinate, String userCity, Context context) {
        Intrinsics.checkNotNullParameter(userCoordinate, "userCoordinate");
        Intrinsics.checkNotNullParameter(userCity, "userCity");
        Intrinsics.checkNotNullParameter(context, "context");

        List<DoctorDistance> res = new ArrayList<>();
        // The doctor list is rebuilt from the context on every call.
        List<Doctor> doctors = new DoctorList(context).getDoctors();

        for (Doctor doctor : doctors) {
            long distance = DistanceCalculator.INSTANCE.distanceIfSameCity(userCoordinate, userCity, doctor.getAddress().getLocation(), doctor.getAddress().getCity());
            // Keeps every distance but -1, which marks a different city; a doctor at exactly 0 m is
            // kept.
            if (distance >= 0) {
                res.add(new DoctorDistance(doctor, distance));
            }
        }

        // Sorting is skipped for zero or one result, which are already in order.
        if (res.size() > 1) {
            // Ordena de menor a mayor distancia
            CollectionsKt.sortWith(res, new DistanceComparator());
        }

        return res;
    }
}

/*
 * Pairs a Doctor with a whole-meter distance so that results can be sorted by distance and shown
 * as text. The constructor rejects a null doctor.
 */
package co.solvotia.usoundporsamsung.doctor;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class DoctorDistance {
    private Doctor doctor;
    private long distance;

    public DoctorDistance(Doctor doctor, long distance) {
        Intrinsics.checkNotNullParameter(doctor, "doctor");
        this.doctor = doctor;
        this.distance = distance;
    }

    public final Doctor getDoctor() {
        return doctor;
    }

    public final long getDistance() {
        return distance;
    }

    /**
     * Values of 1000 or more are divided by 1000 and given two decimals: 1234 gives "1.23 km" and
     * 1000 gives "1.00 km". Smaller values stay whole meters, as 850 gives "850 m". String.format
     * uses the default locale, so the decimal separator may be a comma.
     */
    public final String formatDistance() {
        String res;
        if (distance >= 1000) {
            StringBuilder sb = new StringBuilder();
            String format = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(((double) distance) / 1000)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            sb.append(format);
            sb.append(" km");
            res = sb.toString();
        } else {
            res = String.valueOf(distance) + " m";
        }
        return res;
    }
}

/*
 * Captures the generic type List<Doctor> in a subclass so Gson can rebuild a typed list from JSON.
 */
package co.solvotia.usoundporsamsung.doctors;

import co.solvotia.usoundporsamsung.doctor.Doctor;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DoctorListTypeToken extends TypeToken<List<Doctor>> {
}

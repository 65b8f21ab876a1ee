/*
 * Keeps a list of doctors persisted as one JSON string in shared preferences under a single key.
 * The constructor restores the list from that JSON with Gson. If nothing is stored, it seeds three
 * built-in entries through addDoctor, and those calls write the JSON. Each addDoctor appends to
 * the list and re-serializes the whole list, so the stored JSON matches the in-memory list after
 * every add.
 */
package co.solvotia.usoundporsamsung.doctors;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.doctor.Address;
import co.solvotia.usoundporsamsung.doctor.Doctor;
import co.solvotia.usoundporsamsung.manager.Coordinates;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DoctorList {
    /**
     * Starts as an empty ArrayList and is replaced by the Gson result when stored JSON parses.
     */
    private List<Doctor> doctors;

    public DoctorList(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.doctors = new ArrayList<>();
        // An empty string means no list was ever saved; a missing key also reads as the empty
        // default.
        String json = BasePrefs.getString(context, "doctor_list_ups", "");
        Intrinsics.checkNotNullExpressionValue(json, "json");
        if (json.length() > 0) {
            try {
                // The type token supplies the generic List<Doctor> type, which a plain Class
                // object cannot express, so Gson builds Doctor objects.
                Type type = new DoctorListTypeToken().getType();
                // If parsing throws, the exception is caught and doctors keeps the empty list
                // assigned above.
                this.doctors = new Gson().fromJson(json, type);
            } catch (Exception e) {
            }
        } else {
            // Nothing stored yet: seed the default doctors
            Address address1 = new Address("Centro de Salud", new Coordinates((-34.5597), (-58.462526)), "Calle Uno", "100", "", "Belgrano", "Buenos Aires", "CABA", "Buenos Aires", "C1428", "Argentina");
            Doctor doctor1 = new Doctor("Laura", "Gomez", 0, "F", "laura.gomez@mail.example", "", "1500000001", address1, "", "Fonoaudióloga", "Jue, Vie, Sáb de 9:00 a 12:00 hs. y de Lun a Vie de 18:00 a 20:00 hs.", CollectionsKt.listOf(""), "Mensajes para confirmar horario de consulta", "Atención por reintegro obras sociales y particulares");
            Address address2 = new Address("Consultorio", new Coordinates(-34.588824, -58.412387), "Calle Dos", "200", "1ºD", "Palermo", "Buenos Aires", "CABA", "Buenos Aires", "C1425", "Argentina");
            Doctor doctor2 = new Doctor("Marta", "Ruiz", 0, "F", "", "40000002", "", address2, "", "Fonoaudióloga", "Lun, Mar, Vie de 14:00 a 18:00 hs. y Mié de 9:00 a 13:00 hs.", CollectionsKt.listOf(""), "", "OSDE y consulta privada");
            Address address3 = new Address("Consultorio", new Coordinates((-34.5832753D), (-58.4034207D)), "Calle Tres", "300", "5ºA", "Palermo", "Buenos Aires", "CABA", "Buenos Aires", "C1425", "Argentina");
            Doctor doctor3 = new Doctor("Carla", "Diaz", 0, "F", "", "40000003", "1500000004", address3, "", "Fonoaudióloga", "Lun a Vie de 9:00 a 18:00 hs.", CollectionsKt.listOf(""), "", "OSDE y consulta privada");
            // Each add persists the list, so after this constructor the JSON holds all three
            // entries, with experience values 0, 1 and 2.
            this.addDoctor( doctor1, context);
            this.addDoctor( doctor2, context);
            this.addDoctor(doctor3, context);
        }

    }

    /**
     * The new doctor's experience is set to the list size before adding, so it equals its index.
     * Example: with two doctors stored, the third gets 2 and 2 is returned.
     */
    public final int addDoctor(Doctor newDoctor, Context context) {
        Intrinsics.checkNotNullParameter(newDoctor, "newDoctor");
        Intrinsics.checkNotNullParameter(context, "context");
        newDoctor.setExperience(this.doctors.size());
        List<Doctor> list = this.doctors;
        list.add( newDoctor);
        try {
            // The whole list is serialized on every add, overwriting the previous JSON under the
            // same key.
            String json = new Gson().toJson(list);
            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(src)");
            BasePrefs.putString(context, "doctor_list_ups", json);
        } catch (Exception e) {
        }

        return newDoctor.getExperience();
    }

    public final List<Doctor> getDoctors() {
        // Returns the live list rather than a copy, so changes made through it alter this
        // instance; they reach storage only on the next addDoctor call.
        return this.doctors;
    }
}

/*
 * Checks DoctorFinder.findNearby against a DoctorList that already holds some doctors and gets
 * three more added. The results keep only the requested city and are sorted by distance from the
 * given point.
 */
package co.solvotia.usoundporsamsung.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.doctor.Address;
import co.solvotia.usoundporsamsung.doctor.Doctor;
import co.solvotia.usoundporsamsung.doctor.DoctorDistance;
import co.solvotia.usoundporsamsung.doctors.DoctorList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DoctorFinderTest extends AppTestBase {

    /**
     * Only the name, city and coordinates vary. The surname is always "Test", so full names read
     * "<name> Test", and the city fills two address fields.
     */
    private static Doctor doctor(String name, String city, double lat, double lng) {
        Address address = new Address("Consultorio", new Coordinates(lat, lng), "Calle", "1", "", "Centro",
                city, "X", city, "0", "Argentina");
        return new Doctor(name, "Test", 0, "F", "", "1", "", address, "", "Fonoaudióloga", "", Collections.singletonList(""), "", "");
    }

    @Test
    public void keepsTheSameCityOnlyNearestFirst() {
        Context c = RuntimeEnvironment.getApplication();
        DoctorList list = new DoctorList(c);
        list.addDoctor(doctor("Cordoba", "Córdoba", -34.586, -58.41), c);
        list.addDoctor(doctor("Here", "Buenos Aires", -34.585, -58.41), c);
        list.addDoctor(doctor("Near", "Buenos Aires", -34.5851, -58.41), c);

        // "Here" sits exactly on the search point (0 m). "Near" is 0.0001 degrees of latitude
        // away, about 11.1 m, which formatDistance shows as "11 m".
        List<DoctorDistance> found = DoctorFinder.instance.findNearby(new Coordinates(-34.585, -58.41), "Buenos Aires", c);
        List<String> names = new ArrayList<>();
        for (DoctorDistance d : found) {
            names.add(d.getDoctor().getFullName());
        }
        // Another city is left out; a doctor at the very spot (0 m) comes first.
        assertEquals("[Here Test, Near Test, Marta Ruiz, Carla Diaz, Laura Gomez]", names.toString());
        assertEquals("11 m", found.get(1).formatDistance());
    }
}

/*
 * Checks UpsStore, which keeps people and test records as JSON in the preferences keys
 * people_list_ups and test_list_ups. A first read seeds nine default entries, and anything added
 * is written back so that a new UpsStore reads it again. Old one-letter JSON keys are mapped to
 * current fields. Deleting removes added people but resets seeded ones. The latest-test lookup
 * orders by the parsed date, not by the string.
 */
package co.solvotia.usoundporsamsung.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpsStoreTest extends AppTestBase {

    /**
     * Every record has 14 zero results and a two-value location. Only the person id and the
     * timestamp matter in these tests.
     */
    private static TestRecord test(int personId, String time) {
        return new TestRecord(personId, new int[14], time, new ArrayList<>(Arrays.asList(0.0, 0.0)));
    }

    @Test
    public void firstRunSeedsTheNineDefaultEntriesWhichAReadOfThePrefsKeeps() {
        Context context = RuntimeEnvironment.getApplication();
        // With empty preferences the first read seeds the entries. Ids match positions 0..8, entry
        // 0 is the add-new placeholder, entry 3 has the mother relationship and gender F, and
        // entry 8 has gender M.
        List<Person> people = new UpsStore(context).getPeople();
        assertEquals(9, people.size());
        assertEquals(0, people.get(0).getId());
        assertEquals(context.getString(R.string.sel_person_add_new), people.get(0).getName());
        assertEquals(context.getString(R.string.sel_person_mom), people.get(3).getRelationship());
        assertEquals("F", people.get(3).getGender());
        assertEquals(8, people.get(8).getId());
        assertEquals("M", people.get(8).getGender());

        Person ana = new Person("Ana", 30, "F", "ana@mail.com");
        // addPerson returns the next free id, 9 after the seeded 0..8. It also persists at once,
        // since a separate store sees 10 entries.
        assertEquals(9, new UpsStore(context).addPerson(ana, context));
        List<Person> again = new UpsStore(context).getPeople();
        assertEquals(10, again.size());
        assertEquals("ana@mail.com", again.get(9).getEmail());
    }

    @Test
    public void oldOneLetterKeysAreRenamedBeforeReading() {
        Context context = RuntimeEnvironment.getApplication();
        // In the old person keys, a is the id, b the name, c the age, e the email and h the
        // relationship. In the test keys, b is the person id, c the results, d the timestamp, e
        // the location and f the city.
        BasePrefs.putString(context, "people_list_ups", "[{\"a\":9,\"b\":\"Ana\",\"c\":41,\"d\":\"F\",\"e\":\"ana@mail.com\",\"f\":\"\",\"h\":\"Yo\"}]");
        BasePrefs.putString(context, "test_list_ups", "[{\"a\":0,\"b\":9,\"c\":[10,20],\"d\":\"05/03/2021 02:30:00 PM\",\"e\":[1.5,2.5],\"f\":\"Rosario\",\"g\":true}]");
        UpsStore store = new UpsStore(context);
        Person ana = store.getPerson(9);
        assertEquals("Ana", ana.getName());
        assertEquals(41, ana.getAge());
        assertEquals("ana@mail.com", ana.getEmail());
        assertEquals("Yo", ana.getRelationship());
        TestRecord record = store.getTestsForPerson(9).get(0);
        assertEquals("05/03/2021 02:30:00 PM", record.getTimeStamp());
        assertEquals(20, record.getTestResult()[1]);
        assertEquals("Rosario", record.getCityAddress());
        assertEquals(2.5, record.getLocation().get(1), 0.0);

        // A new store reads the rewritten preferences. A person without e or h still loads, and an
        // empty test list string is accepted.
        BasePrefs.putString(context, "people_list_ups", "[{\"a\":9,\"b\":\"Eva\",\"c\":12,\"d\":\"F\"}]");
        BasePrefs.putString(context, "test_list_ups", "");
        assertEquals("Eva", new UpsStore(context).getPerson(9).getName());
    }

    @Test
    public void deletingRemovesAnAddedPersonButResetsASeededOne() {
        Context context = RuntimeEnvironment.getApplication();
        UpsStore store = new UpsStore(context);
        int ana = store.addPerson(new Person("Ana", 30, "F", "ana@mail.com"), context);
        Person mom = store.getPerson(3);
        mom.setName("Marta");
        mom.setAge(60);
        mom.setEmail("marta@mail.com");
        store.updatePerson(mom, context);
        store.addTest(test(ana, "01/02/2021 10:00:00 AM"), context);
        store.addTest(test(3, "01/02/2021 11:00:00 AM"), context);

        // Id 3 is a seeded entry, so deleting it resets it to its default name, age 0 and an empty
        // email. The added person is removed. Both lose their tests.
        store.deleteRecord(ana, context);
        store.deleteRecord(3, context);

        UpsStore reread = new UpsStore(context);
        assertNull(reread.getPerson(ana));
        assertEquals(9, reread.getPeople().size());
        Person reset = reread.getPerson(3);
        assertEquals(context.getString(R.string.sel_person_mom), reset.getName());
        assertEquals(0, reset.getAge());
        assertEquals("", reset.getEmail());
        assertTrue(reread.getTestsForPerson(ana).isEmpty());
        assertTrue(reread.getTestsForPerson(3).isEmpty());
    }

    @Test
    public void latestTestPerPersonIsNewestByDateAndSkipsTestsOfRemovedPeople() {
        Context context = RuntimeEnvironment.getApplication();
        UpsStore store = new UpsStore(context);
        int ana = store.addPerson(new Person("Ana", 30, "F", ""), context);
        int gone = store.addPerson(new Person("Gone", 30, "M", ""), context);
        // Timestamps are day first with AM/PM. "28/01/2021" sorts after "01/02/2021" as a string
        // but is older as a date, and getTestsForPerson returns the newest first.
        store.addTest(test(2, "31/12/2020 09:00:00 AM"), context);
        store.addTest(test(ana, "01/02/2021 10:00:00 AM"), context);
        store.addTest(test(ana, "28/01/2021 10:00:00 AM"), context);
        store.addTest(test(2, "01/02/2021 03:00:00 PM"), context);
        store.addTest(test(gone, "05/02/2021 10:00:00 AM"), context);
        // Only the list returned by getPeople changes here, and nothing is written. The test of
        // "gone" is then left out of the result, so getLatestTestsByPerson reads that same
        // in-memory list.
        store.getPeople().removeIf(p -> p.getId() == gone);

        assertEquals("01/02/2021 10:00:00 AM", store.getTestsForPerson(ana).get(0).getTimeStamp());
        Pair<List<Person>, List<TestRecord>> latest = store.getLatestTestsByPerson();
        List<Person> people = latest.getFirst();
        List<TestRecord> tests = latest.getSecond();
        // The two lists are index-aligned and newest first. Person 2's 03:00 PM test beats ana's
        // 10:00 AM test on the same day, and seeded people without tests are not listed.
        assertEquals(2, people.size());
        assertEquals(2, tests.size());
        assertEquals(2, people.get(0).getId());
        assertEquals("01/02/2021 03:00:00 PM", tests.get(0).getTimeStamp());
        assertEquals(ana, people.get(1).getId());
        assertEquals("01/02/2021 10:00:00 AM", tests.get(1).getTimeStamp());
    }
}

/*
 * Keeps a list of persons and a list of test records in memory and writes each list back to base
 * prefs as JSON under its own key. Construction rewrites old single-letter JSON keys, then loads
 * both lists, seeding nine default persons with ids 0 to 8 when no person list is stored. Every
 * method that changes a list updates the in-memory list first and then saves that whole list,
 * never a partial change. Persons with ids up to 8 count as defaults: deleting one resets its
 * fields instead of removing it.
 */
package co.solvotia.usoundporsamsung.model

import android.content.Context

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs
import co.solvotia.usoundporsamsung.R

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Persons and tests, each kept as a JSON list in base prefs.
open class UpsStore(context: Context) {

    /**
     * One Gson instance, shared by the four JSON helpers below.
     */
    private val gson = Gson()
    /**
     * Callers can read this but cannot assign it, and deleteRecord replaces it with a new list, so
     * a reference taken earlier will not see that change.
     */
    var people: MutableList<Person>; private set
    /**
     * Kept private, but its order can still change: getLatestTestsByPerson sorts it in place.
     */
    private var tests: MutableList<TestRecord>

    init {
        // Rename the one-letter keys of older saved data before reading it.
        val peopleData = BasePrefs.getString(context, "people_list_ups", "")
        // Both values are read before migration, with an empty string when the key is absent.
        val testsData = BasePrefs.getString(context, "test_list_ups", "")
        migrateLegacyFormat(context, peopleData, testsData)

        // Read again because migration may have rewritten the stored text, and the value read
        // before it would still hold the old keys.
        val rawPeople = BasePrefs.getString(context, "people_list_ups", "")
        if (rawPeople != "") {
            // Gson builds an ArrayList for a List type, which is why this cast to MutableList
            // holds.
            people = parsePeople(rawPeople!!) as MutableList<Person>
        } else {
            // first run: seed the default entries.
            people = mutableListOf()
            // addPerson takes the next id after the current highest, so this order fixes the ids:
            // add-new 0, invite-friend 1, me 2, mom 3, dad 4, daughter 5, son 6, grandma 7,
            // grandpa 8. applyRelationshipDefaults and deleteRecord rely on these numbers, and
            // each call saves the whole list, so seeding saves nine times.
            addPerson(Person(context.getString(R.string.sel_person_add_new), "", context.getString(R.string.sel_person_add_new)), context)
            addPerson(Person(context.getString(R.string.sel_person_invite_friend), "", context.getString(R.string.sel_person_invite_friend)), context)
            addPerson(Person(context.getString(R.string.sel_person_me), "", context.getString(R.string.sel_person_me)), context)
            addPerson(Person(context.getString(R.string.sel_person_mom), "F", context.getString(R.string.sel_person_mom)), context)
            addPerson(Person(context.getString(R.string.sel_person_dad), "M", context.getString(R.string.sel_person_dad)), context)
            addPerson(Person(context.getString(R.string.sel_person_daughter), "F", context.getString(R.string.sel_person_daughter)), context)
            addPerson(Person(context.getString(R.string.sel_person_son), "M", context.getString(R.string.sel_person_son)), context)
            addPerson(Person(context.getString(R.string.sel_person_grandma), "F", context.getString(R.string.sel_person_grandma)), context)
            addPerson(Person(context.getString(R.string.sel_person_grandpa), "M", context.getString(R.string.sel_person_grandpa)), context)
        }

        val rawTests = BasePrefs.getString(context, "test_list_ups", "")
        // A missing or empty key gives an empty list rather than a parse.
        tests = if (rawTests != "") parseTests(rawTests!!) as MutableList<TestRecord> else mutableListOf()
    }

    private fun peopleToJson(people: List<Person>): String = gson.toJson(people)

    private fun parsePeople(json: String): List<Person> {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds Person objects
        // instead of generic maps.
        val personType = object : TypeToken<List<Person>>() {}.type
        return gson.fromJson(json, personType)
    }

    private fun testsToJson(tests: List<TestRecord>): String = gson.toJson(tests)

    private fun parseTests(json: String): List<TestRecord> {
        val testType = object : TypeToken<List<TestRecord>>() {}.type
        return gson.fromJson(json, testType)
    }

    private fun migrateLegacyFormat(ctx: Context, people: String, tests: String) {
        // Runs when either list still contains the quoted key "a", which the renaming removes.
        // The replacement works on the whole JSON text, values as well as keys.
        if (people.contains("\"a\"") || tests.contains("\"a\"")) {
            var migratedPeople: String
            var migratedTests: String
            // Each step replaces every match in the text, and no replacement contains a quoted
            // single letter, so a later step cannot match the output of an earlier one.
            migratedPeople = people.replace(Regex("\"a\""), "mId")
            migratedPeople = migratedPeople.replace(Regex("\"b\""), "mName")
            migratedPeople = migratedPeople.replace(Regex("\"c\""), "mAge")
            migratedPeople = migratedPeople.replace(Regex("\"d\""), "mGender")
            migratedPeople = migratedPeople.replace(Regex("\"e\""), "mEmail")
            migratedPeople = migratedPeople.replace(Regex("\"f\""), "mUriPicture")
            migratedPeople = migratedPeople.replace(Regex("\"g\""), "mPhone")
            migratedPeople = migratedPeople.replace(Regex("\"h\""), "relationship")
            // Both the "h" and the "i" key end up as relationship.
            migratedPeople = migratedPeople.replace(Regex("\"i\""), "relationship")
            migratedPeople = migratedPeople.replace(Regex("\"j\""), "mDni")
            migratedPeople = migratedPeople.replace(Regex("\"k\""), "mAddress")
            migratedPeople = migratedPeople.replace(Regex("\"l\""), "mCity")
            migratedPeople = migratedPeople.replace(Regex("\"m\""), "mProvince")
            migratedPeople = migratedPeople.replace(Regex("\"n\""), "mCountry")
            migratedPeople = migratedPeople.replace(Regex("\"o\""), "mAgreementPje")
            // Saved here so the second read in init picks up the rewritten text.
            BasePrefs.putString(ctx, "people_list_ups", migratedPeople)
            // The test list has its own mapping, because the same letters stand for different
            // fields there.
            migratedTests = tests.replace(Regex("\"a\""), "mId")
            migratedTests = migratedTests.replace(Regex("\"b\""), "mPersonId")
            migratedTests = migratedTests.replace(Regex("\"c\""), "mTestResult")
            migratedTests = migratedTests.replace(Regex("\"d\""), "mTimeStamp")
            migratedTests = migratedTests.replace(Regex("\"e\""), "mLocation")
            migratedTests = migratedTests.replace(Regex("\"f\""), "mCityAddress")
            migratedTests = migratedTests.replace(Regex("\"g\""), "mDepartment")
            BasePrefs.putString(ctx, "test_list_ups", migratedTests)
        }
    }

    /**
     * Puts a default entry back to its seeded name, gender and relationship and mutates the object
     * it is given, then returns it. Ids 0 and 1 match no branch and only get the clearing below.
     * Fields such as dni, phone and address are left unchanged.
     */
    private fun applyRelationshipDefaults(p: Person, ctx: Context): Person {
        when (p.id) {
            2 -> {
                p.name = ctx.getString(R.string.sel_person_me)
                p.gender = ""
                p.relationship = ctx.getString(R.string.sel_person_me)
            }
            3 -> {
                p.name = ctx.getString(R.string.sel_person_mom)
                p.gender = "F"
                p.relationship = ctx.getString(R.string.sel_person_mom)
            }
            4 -> {
                p.name = ctx.getString(R.string.sel_person_dad)
                p.gender = "M"
                p.relationship = ctx.getString(R.string.sel_person_dad)
            }
            5 -> {
                p.name = ctx.getString(R.string.sel_person_daughter)
                p.gender = "F"
                p.relationship = ctx.getString(R.string.sel_person_daughter)
            }
            6 -> {
                p.name = ctx.getString(R.string.sel_person_son)
                p.gender = "M"
                p.relationship = ctx.getString(R.string.sel_person_son)
            }
            7 -> {
                p.name = ctx.getString(R.string.sel_person_grandma)
                p.gender = "F"
                p.relationship = ctx.getString(R.string.sel_person_grandma)
            }
            8 -> {
                p.name = ctx.getString(R.string.sel_person_grandpa)
                p.gender = "M"
                p.relationship = ctx.getString(R.string.sel_person_grandpa)
            }
        }
        // These run for every id, whether or not a branch matched.
        p.age = 0
        p.email = ""
        p.uriPicture = ""
        return p
    }

    fun addPerson(person: Person, ctx: Context): Int {
        // Next free id, so ids stay unique after people were removed.
        person.id = people.fold(-1) { acc, p -> maxOf(acc, p.id) } + 1
        people.add(person)
        BasePrefs.putString(ctx, "people_list_ups", peopleToJson(people))
        return person.id
    }

    fun getTestsForPerson(personId: Int): List<TestRecord> {
        val personTests: List<TestRecord> = tests.filter { r -> r.personId == personId }
        // Sorted with the newest first.
        return personTests.sortedByDescending { dateOf(it.timeStamp) }
    }

    // Test times are written as "dd/MM/yyyy hh:mm:ss a" (DateUtils); one that can't be read sorts last.
    private fun dateOf(timeStamp: String): Date? = try {
        // hh is the 12-hour clock and a is the AM/PM marker, read in the device's default locale,
        // so the marker must be in that locale's form. A new formatter is built on every call.
        SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault()).parse(timeStamp)
    } catch (e: ParseException) {
        null
    }

    open fun deleteRecord(personId: Int, ctx: Context) {
        // All of the person's tests are dropped together with the person.
        tests = tests.filter { r -> r.personId != personId }.toMutableList()
        BasePrefs.putString(ctx, "test_list_ups", testsToJson(tests))
        // Ids 0 to 8 are the seeded defaults.
        if (personId > 8) {
            people = people.filter { it.id != personId }.toMutableList()
        } else {
            // Default entries are reset instead of removed.
            val p = getPerson(personId)
            p?.let { people[personId] = applyRelationshipDefaults(it, ctx) }
        }
        BasePrefs.putString(ctx, "people_list_ups", peopleToJson(people))
    }

    fun addTest(test: TestRecord, ctx: Context) {
        // The id is the count before adding, so the first test gets 0 and the third gets 2.
        test.id = tests.size
        tests.add(test)
        BasePrefs.putString(ctx, "test_list_ups", testsToJson(tests))
    }

    /**
     * Null when no person has this id.
     */
    fun getPerson(personId: Int): Person? = people.firstOrNull { it.id == personId }

    // Latest test per person, with the persons that still exist.
    fun getLatestTestsByPerson(): Pair<List<Person>, List<TestRecord>> {
        val owners: MutableList<Person> = emptyList<Person>().toMutableList()
        val latestTests: MutableList<TestRecord> = emptyList<TestRecord>().toMutableList()
        if (tests.size > 1) {
            // This sorts the stored list itself, newest first, and addTest or deleteRecord later
            // saves it in that order.
            tests.sortByDescending { dateOf(it.timeStamp) }
        }
        // groupBy keeps each group in list order, so value[0] is each person's newest test. For
        // example, a person with tests dated 01/02 and 05/02 gets the group [05/02, 01/02], and
        // 05/02 is picked.
        val grouped = tests.groupBy { it.personId }
        val newTestList: MutableList<TestRecord> = emptyList<TestRecord>().toMutableList()
        grouped.forEach { (_, value) ->
            newTestList.add(value[0])
        }
        // A test whose person no longer exists is left out with its person, so the two lists
        // line up position by position.
        newTestList.forEach { rec ->
            getPerson(rec.personId)?.let {
                owners.add(it)
                latestTests.add(rec)
            }
        }
        // The two lists are parallel: the test at index i belongs to the person at index i.
        return owners to latestTests
    }

    fun updatePerson(newValue: Person, ctx: Context) {
        // Copies every field except id onto each person with a matching id. If none matches, the
        // list is unchanged but is still saved.
        people.forEach { p ->
            if (p.id == newValue.id) {
                p.name = newValue.name
                p.gender = newValue.gender
                p.age = newValue.age
                p.email = newValue.email
                p.uriPicture = newValue.uriPicture
                p.relationship = newValue.relationship
                p.dni = newValue.dni
                p.phone = newValue.phone
                p.address = newValue.address
                p.city = newValue.city
                p.province = newValue.province
                p.country = newValue.country
                p.isAgreementPje = newValue.isAgreementPje
            }
        }
        BasePrefs.putString(ctx, "people_list_ups", peopleToJson(people))
    }
}

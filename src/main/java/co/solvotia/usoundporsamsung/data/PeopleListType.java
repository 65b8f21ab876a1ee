package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundporsamsung.model.Person;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<Person> so Gson can read the element type at runtime.
 */
public final class PeopleListType extends TypeToken<List<Person>> {
}

/*
 * Fixes Person as the target type, so Gson can deserialize JSON into a Person.
 */
package co.solvotia.usoundporsamsung.export;

import co.solvotia.usoundporsamsung.model.Person;

import com.google.gson.reflect.TypeToken;

public final class RecordTypeToken extends TypeToken<Person> {
}

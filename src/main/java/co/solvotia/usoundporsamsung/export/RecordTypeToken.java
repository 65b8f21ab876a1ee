package co.solvotia.usoundporsamsung.export;

import co.solvotia.usoundporsamsung.model.Person2;

import com.google.gson.reflect.TypeToken;

public final class RecordTypeToken extends TypeToken<Person2> {
}

/*
 * Captures the generic type TestRecord so Gson can turn JSON into it.
 */
package co.solvotia.usoundporsamsung.activity;

import co.solvotia.usoundporsamsung.model.TestRecord;

import com.google.gson.reflect.TypeToken;

public final class CurrentTestToken extends TypeToken<TestRecord> {
}

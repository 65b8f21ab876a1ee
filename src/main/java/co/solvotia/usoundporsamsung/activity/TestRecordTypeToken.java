/*
 * Gives Gson the TestRecord type for parsing a test result.
 */
package co.solvotia.usoundporsamsung.activity;

import co.solvotia.usoundporsamsung.model.TestRecord;

import com.google.gson.reflect.TypeToken;

public final class TestRecordTypeToken extends TypeToken<TestRecord> {
}

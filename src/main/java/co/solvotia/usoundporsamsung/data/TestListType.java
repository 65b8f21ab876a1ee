/*
 * Lets Gson build TestRecord elements when reading stored tests.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundporsamsung.model.TestRecord;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TestListType extends TypeToken<List<TestRecord>> {
}

/*
 * Lets Gson read the stored reasons as a list of strings.
 */
package co.solvotia.usoundporsamsung.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ReasonListType extends TypeToken<List<String>> {
}

/*
 * Keeps ContactRequest as the element type when Gson reads the stored request list.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundporsamsung.data.professional.ContactRequest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class QueryListType extends TypeToken<List<ContactRequest>> {
}

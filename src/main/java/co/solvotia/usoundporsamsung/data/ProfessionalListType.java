/*
 * Keeps Professional as the element type when Gson reads the stored professional list.
 */
package co.solvotia.usoundporsamsung.data;

import co.solvotia.usoundporsamsung.data.professional.Professional;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ProfessionalListType extends TypeToken<List<Professional>> {
}

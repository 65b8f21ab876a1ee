package co.solvotia.usoundporsamsung.data.professional;

import com.google.gson.reflect.TypeToken;

/**
 * Carries the Professional type to Gson in fromJson.
 */
public final class ProfessionalTypeToken extends TypeToken<Professional> {}

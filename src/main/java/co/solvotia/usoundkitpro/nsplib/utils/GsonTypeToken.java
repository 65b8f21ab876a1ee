/*
 * Empty subclass of Gson's TypeToken, so that GsonHelper in this package can build tokens for its
 * type parameter.
 */
package co.solvotia.usoundkitpro.nsplib.utils;

import com.google.gson.reflect.TypeToken;

public final class GsonTypeToken<T> extends TypeToken<T> {
    GsonTypeToken() {
    }
}

/*
 * Turns any value into a JSON string with Gson, and returns the JSON text null when the value is
 * null or Gson yields no string.
 */
package co.solvotia.usoundkitpro.nsplib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

public final class GsonHelper {
    public static final GsonHelper instance = new GsonHelper();

    private GsonHelper() {
    }

    public final <T> String toJson(T t) {
        if (t != null) {
            String json = new Gson().toJson(t, new GsonTypeToken<T>().getType());
            if (json != null) {
                return json;
            }
        }
        return new Gson().toJson(JsonNull.INSTANCE);
    }
}

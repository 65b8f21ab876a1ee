/*
 * Handles the result of posting a JSON body through the tracking API. On a transport failure, the
 * body goes to the store as pending when persist is true, and the fallback, if set, receives -5. A
 * 2xx reply with a body closes that body and returns. A 2xx reply without a body passes -5 to the
 * fallback, and any other status passes -4, in each case only when a fallback exists.
 */
package co.solvotia.usoundporsamsung.contact.viewmodel;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tracking.core.network.request.store.TrackingStore;

public final class RequestCallback implements Callback<ResponseBody> {

    final String body;
    final TrackingStore store;
    /**
     * Optional. It receives -5 for a transport failure or a missing body, and -4 for an
     * unsuccessful status.
     */
    final Function1<Integer, Object> fallback;
    /**
     * Only transport failures are stored as pending; an HTTP error reply never is.
     */
    final boolean persist;

    public RequestCallback(String body, TrackingStore store, String url, Function1<Integer, Object> fallback, boolean persist) {
        this.body = body;
        this.store = store;
        this.fallback = fallback;
        this.persist = persist;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (persist) {
            // Keeps the body so the request can be sent again later
            store.savePending(body);
        }
        if (fallback != null) {
            fallback.invoke(-5);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Object result;
        // Retrofit counts only codes 200 to 299 as successful, so a reply such as 404 or 500 takes
        // the -4 branch.
        if (response.isSuccessful() && response.code() < 400) {
            ResponseBody responseBody = response.body();

            if (responseBody != null) {
                // A Unit result has nothing to parse; the body is closed so the connection is
                // released
                if (Unit.class.isInstance(Unit.INSTANCE)) {
                    responseBody.close();
                    return;
                }
                String json;
                try {
                    json = responseBody.string();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                result = new Gson().fromJson(json, new ResponseTypeToken().getType());
            } else {
                if (fallback == null) {
                    return;
                }
                result = fallback.invoke(-5);
            }

        } else {
            if (fallback == null) {
                return;
            }
            result = fallback.invoke(-4);
        }
    }
}

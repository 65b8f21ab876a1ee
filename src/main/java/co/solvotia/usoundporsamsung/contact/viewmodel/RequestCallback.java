package co.solvotia.usoundporsamsung.contact.viewmodel;

import com.google.gson.Gson;

import co.solvotia.usoundkitpro.nsplib.utils.GsonHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import m.c0;

import p.d_2;
import p.f_2;
import p.t;

import tracking.core.network.request.store.TrackingStore;

/**
 * Handles the outcome of a tracking post, reporting -5 or -4 to fallback when one is given.
 */
public final class RequestCallback implements f_2<c0> {

    final String body;
    final TrackingStore store;
    final l_2 fallback;
    final boolean persist;

    public RequestCallback(String body, TrackingStore store, String url, l_2 fallback, boolean persist) {
        this.body = body;
        this.store = store;
        this.fallback = fallback;
        this.persist = persist;
    }

    @Override
    public void a(d_2<c0> call, Throwable t) {
        // A transport failure saves the body when persist is set, then reports -5.
        if (persist) {
            // Keeps the body so the request can be sent again later
            store.savePending(body);
        }
        if (fallback != null) {
            fallback.a(-5);
        }
    }

    @Override
    public void a(d_2<c0> call, t<c0> response) {
        Object result;
        // Counts as success only when the call succeeded and the status is below 400. Otherwise
        // fallback gets -4, and an empty body gets -5.
        if (response.c() && response.b() < 400) {
            c0 responseBody = response.a();

            if (responseBody != null) {
                // A Unit result has nothing to parse
                if (r.class.isInstance(Unit.INSTANCE)) {
                    return;
                }
                GsonHelper gsonHelper = GsonHelper.instance;
                String json = responseBody.i();
                result = new Gson().fromJson(json, new ResponseTypeToken().getType());
            } else {
                if (fallback == null) {
                    return;
                }
                result = fallback.a(-5);
            }

        } else {
            if (fallback == null) {
                return;
            }
            result = fallback.a(-4);
        }
    }
}

/*
 * Wraps a Retrofit service whose only method POSTs a JSON body to whatever full URL the caller
 * gives. Each post records that URL in a static field, where the unsent-data path reads it later.
 * post returns at once, because enqueue runs the request in the background and the callback
 * receives the outcome.
 */
package tracking.core.network.request.api;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts a JSON body to a full tracking URL with Retrofit; the callback gets the raw response body.
 */
public final class TrackingApi {

    interface Service {
        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    /**
     * volatile because it is written by post and read by lastUrl() from other threads; it stays
     * null until the first post.
     */
    private static volatile String lastUrl;
    private final Service service;

    /** The URL of the latest post, where stored bodies are sent again. */
    public static String lastUrl() {
        return lastUrl;
    }

    public TrackingApi() {
        // Every call passes a full URL, which replaces this base.
        this.service = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(Service.class);
    }

    public final void post(String url, String body, Callback<ResponseBody> callback) {
        // Recorded before the request starts, so it is set even when this very request fails.
        lastUrl = url;
        this.service.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).enqueue(callback);
    }
}

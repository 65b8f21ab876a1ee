/*
 * Sends JSON messages to a reporting server through Volley and keeps failed ones in
 * DataBaseHandler's table for a later resend. init must run first, since it creates both the
 * database handler and the shared request queue. Each send starts a thread that only builds a POST
 * request and adds it to the queue; the listeners then decide the outcome. A reply whose "success"
 * is "false", a reply without that field, or a transport error counts as a failure. When
 * storeIfFailure is set, the request is stored with typesend "G" before the callback's failure
 * method runs.
 */
package co.solvotia.uSoundLib.nsp.network;

import android.content.Context;

import androidx.annotation.Keep;

import co.solvotia.uSoundLib.nsp.db.DataBaseHandler;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationManager {

    /**
     * Null until init runs; a send made before then fails when its task adds to the queue.
     */
    static RequestQueue requestQueue; //Current instance of the Volley request manager

    @Keep
    public interface Callback {
        void success(JSONObject result);
        void failure(JSONObject request);
    }

    @Keep
    public static void initHandle(Context context) {
        init(context);
    }

    public static void init (Context context) {
        DataBaseHandler.getInstance(context);
        // Repeated init calls keep the first queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);

    }

    @Keep
    public static void flushMessageHandle(Callback callback) {
        try {
            flushBufferedMessages(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pass removes one unsynced row and resends it with storeIfFailure true, so a failed
     * resend is stored again as a new row. The loop ends when nextUnsyncedMessage returns null,
     * which also happens when the database cannot be opened. A stored row that is not valid JSON
     * throws JSONException after that row has already been deleted.
     */
    public static void flushBufferedMessages(Callback callback) throws JSONException {

        boolean flush = true;
        // Sends are asynchronous, so the loop does not wait for any reply before taking the next
        // row.
        while (flush) {
            String[] messageData = DataBaseHandler.requireInstance().nextUnsyncedMessage();
            if (null == messageData) {
                flush = false;
            } else {
                JSONObject json = new JSONObject(messageData[1]);
                sendRequest(json, callback, true);
            }
        }
    }

    @Keep
    public static void sendMessageHandle(JSONObject jObj, Callback listener, boolean storeIfFailure) {
        sendRequest(jObj, listener, storeIfFailure);
    }

    /**
     * callbacks must not be null, because every listener path calls it without a check.
     */
    public static void sendRequest(JSONObject jsonRequest, Callback callbacks, boolean storeIfFailure) {
        Log.i("CommunicationManager", "starting request..." + jsonRequest.toString());
        new Thread(new RequestTask(jsonRequest,  storeIfFailure, callbacks)).start();
    }

    static final class RequestTask implements Runnable {

        final JSONObject request;
        final Callback callback;
        final boolean storeIfFailure;

        /**
         * The parameter order is request, storeIfFailure, callback, which differs from the field
         * order.
         */
        RequestTask(JSONObject request, boolean storeIfFailure, Callback callback) {
            this.request = request;
            this.storeIfFailure = storeIfFailure;
            this.callback = callback;
        }

        @Override
        public void run() {
            Response.Listener<JSONObject> mResponse = new SuccessListener(this);
            Response.ErrorListener mError = new ErrorListener(this);
            // Because a body object is given, Volley sends it as the POST body. A stored "tser"
            // value replaces the built-in URL, as it does for AppConfig's URLs.
            String url = AppConfig.INSTANCE.getSharedPrefsUtils().getString("tser", "https://reports.example/androidtracking/checkjson");
            JsonObjectRequest jsonRequestJO = new JsonObjectRequest(Request.Method.POST, url, this.request, mResponse, mError);
            Log.i("CommunicationManager", "sending request...");
            // Caching is off so that each send reaches the server.
            jsonRequestJO.setShouldCache(false);
            requestQueue.add(jsonRequestJO);
            Log.i("CommunicationManager", "discarding buffered logs...");

        }

        static class SuccessListener implements Response.Listener<JSONObject> {

            final RequestTask requestTask;

            SuccessListener(RequestTask requestTask) {
                this.requestTask = requestTask;
            }

            @Override
            public void onResponse(JSONObject response) {

                Log.i("CommunicationManager", "response success:" + response.toString());

                try {
                    // getString throws when "success" is absent, and that case is handled below as
                    // a failure; any value other than "false" counts as success.
                    if (response.getString("success").equals("false")) {
                        if (this.requestTask.storeIfFailure) {
                            // Removing and then putting replaces any earlier typesend, so every
                            // stored message carries "G".
                            this.requestTask.request.remove("typesend");
                            try {
                                this.requestTask.request.put("typesend","G");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The same JSONObject is changed and stored, so the object passed to
                            // failure also holds "G".
                            DataBaseHandler.requireInstance().insertMessage(this.requestTask.request);
                        }

                        this.requestTask.callback.failure(this.requestTask.request);

                        return;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();

                    if (this.requestTask.storeIfFailure) {
                        this.requestTask.request.remove("typesend");
                        try {
                            this.requestTask.request.put("typesend","G");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        DataBaseHandler.requireInstance().insertMessage(this.requestTask.request);
                    }

                    this.requestTask.callback.failure(this.requestTask.request);

                    return;
                }

                this.requestTask.callback.success(response);
            }
        }

        static class ErrorListener implements Response.ErrorListener {

            final RequestTask requestTask;

            ErrorListener(RequestTask requestTask) {
                this.requestTask = requestTask;
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors, timeouts, HTTP error statuses and replies that are not JSON
                // arrive here rather than in SuccessListener.
                Log.e("CommunicationManager", "response failure:" + error.toString());

                if (this.requestTask.storeIfFailure) {
                    this.requestTask.request.remove("typesend");
                    try {
                        this.requestTask.request.put("typesend","G");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DataBaseHandler.requireInstance().insertMessage(this.requestTask.request);
                }

                this.requestTask.callback.failure(this.requestTask.request);
            }
        }
    }
}

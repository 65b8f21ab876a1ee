/*
 * Gives each client its own TrackingApi sender. When a send fails, it writes the body into the
 * unsent table on a background thread and asks NetworkWatcher to check the network for the URL of
 * the latest post. The executor is static and single-threaded, so stores from all ApiClient
 * instances run one after another, in the order they were asked for.
 */
package network.http.client.core.component;

import android.content.Context;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentDb;
import co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentEntity;
import co.solvotia.usoundkitpro.nsplib.unsent.worker.NetworkWatcher;
import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import tracking.core.network.request.api.TrackingApi;

/**
 * Sends the tracking requests and keeps the bodies whose sending failed: they go into the unsent
 * table (UnsentDb) and NetworkWatcher sends them to the last URL posted to once the network is back.
 */
public class ApiClient {
    private static final ExecutorService storeExecutor = Executors.newSingleThreadExecutor();
    private final TrackingApi api = new TrackingApi();

    public final TrackingApi requestSender() {
        return api;
    }

    public final void storeFailedBody(final String body) {
        final Context context = AppConfig.INSTANCE.getAppContext();
        // Read on the caller's thread before the task is queued, so it is the latest URL when the
        // failure is reported, not when the insert runs.
        final String url = TrackingApi.lastUrl();
        // Room refuses the main thread, where Retrofit reports the failure.
        storeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The row is inserted before the check is scheduled, both in the same task, so the
                // body is already stored when the watcher is asked to send it.
                UnsentDb.companion.getInstance().getUnsentDao().insert(new UnsentEntity(body, 0, new Date()));
                NetworkWatcher.instance.scheduleInternetCheck(context, url);
            }
        });
    }

    public interface ProfessionalDownloadHelper {
        /**
         * Each call builds a new ApiClient, and with it a new TrackingApi and its Retrofit
         * service.
         */
        default ApiClient apiClient() {
            return new ApiClient();
        }
    }
}

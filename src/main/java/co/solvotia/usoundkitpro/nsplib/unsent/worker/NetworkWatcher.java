/*
 * Queues one WorkManager job that runs only on a connected network and hands any unsent data to
 * UnsentDataSender for a server URL. A static flag stops a second job from being queued while one
 * is pending. The worker clears that flag as soon as it starts, so any later call queues a fresh
 * job. The URL is held in a static field that the caller writes and the worker reads, which is why
 * both static fields are volatile.
 */
package co.solvotia.usoundkitpro.nsplib.unsent.worker;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import lib.nsp.unsent.data.sender.UnsentDataSender;

public final class NetworkWatcher {

    /**
     * True from the moment a request is enqueued until its worker begins doWork; while true,
     * further calls only refresh the URL.
     */
    private static volatile boolean workScheduled;
    private static volatile String serverUrl;
    public static final NetworkWatcher instance = new NetworkWatcher();

    private NetworkWatcher() {
    }

    public final void scheduleInternetCheck(Context context, String serverUrl) {
        // This runs on every call, even when work is already queued, so the pending worker sends
        // to the most recent URL. The request carries the URL for a worker run in a new process.
        NetworkWatcher.serverUrl = serverUrl;
        if(!workScheduled){
            Log.d("NSPLIB", "schedulling workmanager");
            workScheduled = true;
            Constraints.Builder builder = new Constraints.Builder();
            builder.setRequiredNetworkType(NetworkType.CONNECTED);
            Constraints constraints = builder.build();

            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> requestBuilder = new OneTimeWorkRequest.Builder(InternetWorker.class);
            requestBuilder.setConstraints(constraints);
            requestBuilder.setInputData(new Data.Builder().putString("serverUrl", serverUrl).build());
            OneTimeWorkRequest workRequest = requestBuilder.build();
            WorkManager.getInstance(context).enqueue(workRequest);
        }
    }

    /**
     * WorkManager creates this reflectively from the class given in the request, so it must stay
     * public and static with this two-argument constructor.
     */
    public static final class InternetWorker extends Worker {
        public InternetWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public ListenableWorker.Result doWork() {

            // invalidate the flag to schedule network check work
            workScheduled = false;

            Log.d("NSPLIB", "activating worker");

            UnsentDataSender sender = new UnsentDataSender();
            Context context = getApplicationContext();

            Result result;
            // Uses the URL from the static field when it is set in this process, and falls back to
            // the input data when it is null.
            if (sender.sendUnsentData(context, serverUrl != null ? serverUrl : getInputData().getString("serverUrl"))) {
                result = ListenableWorker.Result.success();
            } else {
                // Failure rather than retry, so WorkManager will not rerun this request; unsent
                // data waits until scheduleInternetCheck is called again.
                result = ListenableWorker.Result.failure();
            }

            return result;
        }
    }
}

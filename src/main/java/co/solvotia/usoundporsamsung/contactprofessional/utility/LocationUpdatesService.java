/*
 * Bound service that asks the fused location provider for a fix when it is created and passes it
 * to a single callback as a Location, or as null. onCreate registers high-accuracy updates and
 * also queries the last known location twice, once for a success listener and once for a failure
 * listener; a non-null fix from the updates or from the last location removes the updates. Clients
 * get the service through LocalBinder and then call setCallback. Results that come before a
 * callback is set are dropped, except a setup failure, which setupFailed keeps. A null last
 * location is still delivered while updates keep running, so the callback can be called again with
 * a later fix.
 */
package co.solvotia.usoundporsamsung.contactprofessional.utility;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationUpdatesService extends Service {
    private FusedLocationProviderClient fusedLocationClient;
    private Function1<? super Location, Unit> callback;
    private boolean setupFailed;
    /**
     * One binder is made per service instance, so every client that binds gets the same object.
     */
    private final LocalBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder {
        public final LocationUpdatesService getService() {
            // This returns the service object directly, so it works only for clients in the same
            // process.
            return LocationUpdatesService.this;
        }

        public LocalBinder() {
        }
    }

    /**
     * Results that arrive while no callback is set are not delivered, and a live fix still stops
     * the updates in that case. A setup failure in onCreate is reported as null to the callback
     * set afterwards.
     */
    public final void setCallback(Function1<? super Location, Unit> callback) {
        // A new callback replaces the previous one; only the latest one receives later results.
        this.callback = callback;
        if (setupFailed && callback != null) {
            callback.invoke(null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // This alias lets the local callback class and the listeners reach the service's
            // fields.
            final LocationUpdatesService locationUpdatesService = this;
            final class CallbackImp extends LocationCallback {
                CallbackImp() {
                }

                @Override
                public void onLocationResult(LocationResult result) {
                    super.onLocationResult(result);
                    Log.i("LocationUpdatesService", "onLocationResult: " + result);
                    // A result with no last location is ignored and updates go on.
                    if ((result != null ? result.getLastLocation() : null) != null) {
                        // A single fix is enough, stop listening once one arrives
                        locationUpdatesService.fusedLocationClient.removeLocationUpdates(this);
                        Function1 callback = locationUpdatesService.callback;
                        if (callback != null) {
                            callback.invoke(result.getLastLocation());
                        }
                    }
                }
            }

            final CallbackImp locationCallback = new CallbackImp();
            LocationRequest locationRequest = new LocationRequest();
            // Updates come every 10 s, and never faster than every 5 s, at high accuracy.
            locationRequest.setInterval(10000L);
            locationRequest.setFastestInterval(5000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // The main looper makes onLocationResult run on the main thread.
            this.fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            this.fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public final void onSuccess(Location location) {
                            Log.i("LocationUpdatesService", "addOnSuccessListener");
                            // A null last location leaves the updates registered, so a live fix
                            // can still arrive and be delivered.
                            if (location != null) {
                                locationUpdatesService.fusedLocationClient.removeLocationUpdates(locationCallback);
                            }

                            Function1 callback = locationUpdatesService.callback;
                            if (callback != null) {
                                callback.invoke(location);
                            }
                        }
                    });

            // This is a second, separate getLastLocation task; only its failure is listened to.
            this.fusedLocationClient.getLastLocation()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception it) {
                            Log.i("LocationUpdatesService", "addOnFailureListener");
                            Function1 callback = locationUpdatesService.callback;
                            if (callback != null) {
                                callback.invoke(null);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any setup exception, such as a missing location permission, reports null to the
            // callback if one is set, or else to the one setCallback gets later.
            Log.e("LocationUpdatesService", "Lost location permission." + e);
            setupFailed = true;
            Function1<? super Location, Unit> callback = this.callback;
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }
}

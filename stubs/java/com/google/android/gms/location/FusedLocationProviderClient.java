/*
 * Reads only the providers that are enabled at the time of each call, so a provider enabled later
 * is never used. requestLocationUpdates returns nothing where the library returns a Task, and it
 * uses only the request's fastest interval, ignoring its interval and its priority.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' fused location client (Play services is on no machine here): fed by
 * the framework's LocationManager, from its enabled providers (GPS and network). Its tasks are
 * the served play-services-tasks ones, run on the main looper.
 */
public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the enabled providers, or null. */
    public Task<Location> getLastLocation() {
        final Handler main = new Handler(Looper.getMainLooper());
        return Tasks.call(new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        }, new Callable<Location>() {
            @Override
            public Location call() {
                Location best = null;
                for (String provider : manager.getProviders(true)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
                return best;
            }
        });
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(callback, listener);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, looper);
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
    }
}

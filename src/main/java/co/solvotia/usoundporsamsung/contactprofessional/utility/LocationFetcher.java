/*
 * Gets one latitude and longitude pair for an activity and hands it to a callback as a two-element
 * array. start stores the activity and callback and asks PermissionManager for fine location; when
 * PermissionManager runs the pending callback, bindService binds LocationUpdatesService, and once
 * it is connected fetchLocation registers a receiver on the service. The receiver passes [lat,
 * lon], or [0, 0] when the location is null, and then unbinds. The connected flag is shared by the
 * connection callbacks, fetchLocation and unbindService, and guards against using or unbinding a
 * service that is not bound.
 */
package co.solvotia.usoundporsamsung.contactprofessional.utility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import co.solvotia.usoundporsamsung.manager.PermissionManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LocationFetcher {
    private boolean connected;
    private LocationUpdatesService service;
    private ServiceConnection serviceConnection;
    private Function1<? super double[], Unit> callback;
    private Activity activity;

    private final void bindService() {
        // The connection is kept in a field so unbindService can pass the same object that was
        // bound.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
                LocationFetcher.this.service = binder.getService();
                LocationFetcher.this.connected = true;
                // fetchLocation does nothing until connected is true, so it has to run here, after
                // the flag is set.
                LocationFetcher.this.fetchLocation();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared; the service field keeps its old reference.
                LocationFetcher.this.connected = false;
            }
        };
        Intent serviceIntent = new Intent(this.activity, LocationUpdatesService.class);
        Activity activity = this.activity;
        if (activity != null) {
            activity.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private final void unbindService() {
        // Unbinding a connection that is not bound throws IllegalArgumentException, so the flag
        // gates the call, and clearing it makes a second call do nothing.
        if (this.connected) {
            ServiceConnection serviceConnection = this.serviceConnection;
            if (serviceConnection != null) {
                Activity activity = this.activity;
                if (activity != null) {
                    activity.unbindService(serviceConnection);
                }
                this.connected = false;
            }
        }

    }

    public final void fetchLocation() {
        if (this.connected) {
            LocationUpdatesService service = this.service;

            final class LocationReceiver extends Lambda implements Function1 {
                @Override
                public Object invoke(Object location) {
                    this.handleLocation((Location) location);
                    return Unit.INSTANCE;
                }

                public final void handleLocation(Location location) {
                    if (location != null) {
                        Function1<? super double[], Unit> callback = LocationFetcher.this.callback;
                        Unit result = callback != null
                                ? callback.invoke(new double[]{location.getLatitude(), location.getLongitude()})
                                : null;
                        // A null result means no callback was set; the code falls through, finds
                        // no callback again and only unbinds.
                        if (result != null) {
                            unbindService();
                            return;
                        }
                    }

                    // No location available: report (0, 0)
                    Function1<? super double[], Unit> callback = LocationFetcher.this.callback;
                    if (callback != null) {
                        callback.invoke(new double[]{0.0D, 0.0D});
                    }

                    unbindService();
                }

                LocationReceiver() {
                    super(1);
                }
            }

            if (service != null) {
                // If the service's setup already failed, setCallback invokes this receiver at once
                // with null, which reports [0, 0].
                service.setCallback(new LocationReceiver());
            }
        }

    }

    /**
     * Binding starts only from the PermissionResultCallback passed to requestPermissions below, so
     * nothing is fetched if PermissionManager never runs it.
     */
    public final void start(Activity activity, Function1<? super double[], Unit> callback) {
        this.activity = activity;
        this.callback = callback;
        if (activity != null) {
            PermissionManager.PermissionRequest[] permissions = new PermissionManager.PermissionRequest[]{new PermissionManager.PermissionRequest("android.permission.ACCESS_FINE_LOCATION", "Es necesario utilizar la ubicacion")};

            // The same permission is then requested again through requestPermissions, with request
            // code 3 and a callback.
            PermissionManager.INSTANCE.requestPermissionSets(activity, 1, permissions);
            int code = 3;
            String[] permissionNames = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

            final class PermissionResultCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object result) {
                    this.onResult((Unit) result);
                    return Unit.INSTANCE;
                }

                public final void onResult(Unit it) {
                    // The result value is ignored; binding starts whenever this callback runs.
                    bindService();
                }

                PermissionResultCallback(Activity activity) {
                    super(1);
                }
            }

            PermissionManager.INSTANCE.requestPermissions(activity, permissionNames, code, new PermissionResultCallback(activity));
        }

    }
}

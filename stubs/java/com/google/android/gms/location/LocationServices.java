package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Play services' LocationServices (Play services is on no machine here). */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

/*
 * Has no onLocationAvailability, which the library's callback also offers.
 */
package com.google.android.gms.location;

/** Stand-in for Play services' LocationCallback (Play services is on no machine here). */
public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

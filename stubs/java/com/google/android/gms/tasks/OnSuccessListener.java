package com.google.android.gms.tasks;

/** Stand-in for Google Play services' tasks API (not usable without Play services): success listener. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

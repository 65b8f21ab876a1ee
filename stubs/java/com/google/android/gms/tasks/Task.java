package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Stand-in for Google Play services' Task (Play services is on no machine here): runs its work once
 * on the main looper and tells the listeners added so far, and later ones at once.
 */
public class Task<T> {
    private boolean done;
    private T result;
    private Exception error;
    private final java.util.List<OnSuccessListener<? super T>> successes = new java.util.ArrayList<>();
    private final java.util.List<OnFailureListener> failures = new java.util.ArrayList<>();

    public Task(final Callable<T> work) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    complete(work.call(), null);
                } catch (Exception e) {
                    complete(null, e);
                }
            }
        });
    }

    private void complete(T value, Exception e) {
        done = true;
        result = value;
        error = e;
        for (OnSuccessListener<? super T> l : successes) if (e == null) l.onSuccess(value);
        for (OnFailureListener l : failures) if (e != null) l.onFailure(e);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (done) {
            if (error == null) listener.onSuccess(result);
        } else {
            successes.add(listener);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (done) {
            if (error != null) listener.onFailure(error);
        } else {
            failures.add(listener);
        }
        return this;
    }
}

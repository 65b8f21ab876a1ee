package com.takusemba.spotlight.target;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Shape;

/** Stand-in for Spotlight 1.x (not served): one place the overlay points at, with its text. */
public interface Target {
    PointF getPoint();

    Shape getShape();

    View getOverlay(Context context);
}

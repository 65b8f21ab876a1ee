package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** Stand-in for Spotlight 1.x (not served): the hole a target cuts into the overlay. */
public interface Shape {
    void draw(Canvas canvas, PointF point, Paint paint);
}

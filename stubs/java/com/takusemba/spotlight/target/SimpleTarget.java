/*
 * Holds a point, a hole shape, a title and a description, set through Builder, which defaults to a
 * circle of radius 100 at (0,0) with empty text; getOverlay builds a new vertical layout on each
 * call, with white title text above white description text, placed at the overlay point.
 */
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

/**
 * Stand-in for Spotlight 1.x (not served): a target with a title and a description shown at the
 * overlay point.
 */
public class SimpleTarget implements Target {
    private final PointF point;
    private final Shape shape;
    private final String title;
    private final String description;
    private final PointF overlayPoint;

    private SimpleTarget(PointF point, Shape shape, String title, String description, PointF overlayPoint) {
        this.point = point;
        this.shape = shape;
        this.title = title;
        this.description = description;
        this.overlayPoint = overlayPoint;
    }

    @Override
    public PointF getPoint() {
        return point;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public View getOverlay(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        layout.addView(titleView);
        layout.addView(descriptionView);
        layout.setX(overlayPoint.x);
        layout.setY(overlayPoint.y);
        return layout;
    }

    public static class Builder {
        private final Activity activity;
        private PointF point = new PointF();
        private Shape shape = new Circle(100f);
        private String title = "";
        private String description = "";
        private PointF overlayPoint = new PointF();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPoint(float x, float y) {
            point = new PointF(x, y);
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setOverlayPoint(float x, float y) {
            overlayPoint = new PointF(x, y);
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(point, shape, title, description, overlayPoint);
        }
    }
}

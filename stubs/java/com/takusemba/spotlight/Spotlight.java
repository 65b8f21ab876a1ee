package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Spotlight 1.x (not served): dims the activity with an overlay that has a hole at
 * each target in turn and shows the target's text; a touch moves on to the next target and the
 * last one closes the overlay.
 */
public class Spotlight {
    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration = 1000L;
    private TimeInterpolator animation;
    private List<? extends Target> targets = new ArrayList<>();
    private boolean closedOnTouchedOutside;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int colorRes) {
        overlayColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(List<? extends Target> targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public void start() {
        if (targets.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SpotlightView view = new SpotlightView(activity);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        // The overlay fades in with this duration and interpolator, but after the last target it
        // is removed with no fade; in the library, both settings apply to the overlay appearing
        // and disappearing.
        view.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();
        view.show(0);
    }

    private final class SpotlightView extends FrameLayout {
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int index;

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
        }

        void show(int index) {
            this.index = index;
            removeAllViews();
            addView(targets.get(index).getOverlay(getContext()));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            Target target = targets.get(index);
            target.getShape().draw(canvas, target.getPoint(), holePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && closedOnTouchedOutside) {
                if (index + 1 < targets.size()) {
                    show(index + 1);
                } else {
                    ((ViewGroup) getParent()).removeView(this);
                }
            }
            return true;
        }
    }
}

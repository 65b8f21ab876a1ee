/*
 * Stand-in for MPAndroidChart's Easing (MPAndroidChart is not served by any registry this project
 * reaches): the easing option LineChart.animateY takes, and its curve.
 */
package com.github.mikephil.charting.animation;

public final class Easing {
    public enum EasingOption {
        /**
         * Only two easing curves exist here, where the library offers many more.
         */
        Linear, EaseOutQuad;

        public float getInterpolation(float t) {
            return this == EaseOutQuad ? t * (2f - t) : t;
        }
    }
}

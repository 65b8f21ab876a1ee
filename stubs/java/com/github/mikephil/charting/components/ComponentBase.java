/*
 * Stand-in for MPAndroidChart's component base (MPAndroidChart is not served): on/off and text size.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        // The size is stored as given and scaled by density when drawn; the library clamps it to
        // between 6 and 24 first.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}

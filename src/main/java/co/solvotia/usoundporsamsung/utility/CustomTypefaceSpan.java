/*
 * TypefaceSpan that replaces the paint's typeface with a given one. When the existing paint style
 * asks for bold or italic that the new typeface lacks, it synthesizes that style. The family
 * string goes only to the superclass, while the Typeface object decides the rendering.
 */
package co.solvotia.usoundporsamsung.utility;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeFace(paint, typeface);
    }

    private static void applyTypeFace(Paint paint, Typeface tf) {
        int old = 0;
        Typeface oldTypeface = paint.getTypeface();
        if (oldTypeface != null) {
            old = oldTypeface.getStyle();
        }
        // fake holds the old style bits the new typeface lacks. For example, old BOLD_ITALIC (3)
        // with new NORMAL (0) gives 3, so fake bold and a -0.25 skew are both applied.
        int fake = old & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}

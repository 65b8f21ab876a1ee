/*
 * Span that draws and measures text in a font loaded from the assets fonts folder by file name.
 * Loaded Typefaces are shared by all instances through a static cache, so repeated spans with the
 * same name reuse one object instead of reading the asset again.
 */
package co.solvotia.usoundporsamsung.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class CachedTypefaceSpan extends MetricAffectingSpan {

    /**
     * Keyed by font file name and shared process-wide. Once more than 12 names are loaded, the
     * least recently used entry is evicted.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);
    private Typeface typeface;

    CachedTypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);
        if (typeface == null) {
            // createFromAsset throws a RuntimeException when the file is missing, so a bad name
            // fails in the constructor.
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", typefaceName));
            // Cache the loaded Typeface
            typefaceCache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Draw and measure set the same typeface, so the measured width matches the drawn glyphs.
        textPaint.setTypeface(typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}

/*
 * Stand-in for MPAndroidChart's LineChart (MPAndroidChart is not served by any registry this
 * project reaches), written from UsoundAudiogramManager and ResultsInfoFragment: a View that draws
 * the lines and points of its LineDataSets on a Canvas between the Y axis limits (inverted when
 * set), with the X labels, the Y labels of the enabled axis and a legend, and animates Y in.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /**
     * The description starts empty here, so nothing is drawn until one is set; the library's chart
     * starts with a default description text.
     */
    private String description = "";
    private String noDataTextDescription = "";
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private float phaseY = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDescription(String desc) { description = desc; }
    public void setNoDataTextDescription(String text) { noDataTextDescription = text; }
    /**
     * The flag is stored but never read, so this stub has no dragging, zooming or highlighting by
     * touch, which the library's chart has when touch is enabled.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public LineData getData() { return data; }
    public float getPhaseY() { return phaseY; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phaseY = easing.getInterpolation((Float) a.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private YAxis axisFor(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // Without data this stub draws only the no-data description, and draws nothing when that
        // is empty; the library's chart also shows its own no-data message.
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setTextSize(dp(12f));
            canvas.drawText(noDataTextDescription, dp(8f), getHeight() / 2f, paint);
            return;
        }
        float left = dp(axisLeft.isEnabled() ? 40f : 20f);
        float right = getWidth() - dp(axisRight.isEnabled() ? 48f : 20f);
        float top = dp(xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? 20f : 10f);
        float bottom = getHeight() - dp(xAxis.isEnabled() ? 24f : 8f) - dp(legend.isEnabled() ? legend.getTextSize() + 8f : 0f);
        // This stub fills the plot area but draws no grid lines or axis lines, which the library's
        // chart draws by default.
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        List<String> xVals = data.getXVals();
        int count = xVals.size();
        for (LineDataSet set : data.getDataSets()) {
            count = Math.max(count, set.getEntries().size());
        }
        float step = count > 1 ? (right - left) / (count - 1) : 0f;

        // Y labels of each enabled axis, spread from min to max.
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
                continue;
            }
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(axis.getTextSize()));
            int n = axis.getLabelCount();
            for (int i = 0; i < n; i++) {
                float value = axis.getAxisMinValue() + i * (axis.getAxisMaxValue() - axis.getAxisMinValue()) / (n - 1);
                if (i == n - 1 && !axis.isDrawTopYLabelEntryEnabled()) {
                    continue;
                }
                float x = axis == axisRight ? right + dp(4f) : dp(2f);
                canvas.drawText(axis.getFormattedLabel(value), x, yPixel(axis, value, 1f, top, bottom), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + dp(14f) : top;
            for (int i = 0; i < xVals.size(); i += xAxis.getLabelsToSkip() + 1) {
                canvas.drawText(xVals.get(i), left + i * step, y, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }

        for (LineDataSet set : data.getDataSets()) {
            YAxis axis = axisFor(set.getAxisDependency());
            List<Entry> entries = set.getEntries();
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                canvas.drawLine(left + a.getXIndex() * step, yPixel(axis, a.getVal(), phaseY, top, bottom),
                        left + b.getXIndex() * step, yPixel(axis, b.getVal(), phaseY, top, bottom), paint);
            }
            for (Entry e : entries) {
                float x = left + e.getXIndex() * step;
                float y = yPixel(axis, e.getVal(), phaseY, top, bottom);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    paint.setColor(set.getCircleColorHole());
                    canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextSize(dp(set.getValueTextSize()));
                    canvas.drawText(String.valueOf(e.getVal()), x, y - dp(6f), paint);
                }
            }
        }

        if (legend.isEnabled()) {
            paint.setTextSize(dp(legend.getTextSize()));
            float x = left;
            float y = getHeight() - dp(4f);
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - dp(legend.getTextSize()) * 0.7f, x + dp(8f), y, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x + dp(12f), y, paint);
                x += dp(20f) + paint.measureText(set.getLabel());
            }
        }
        if (description.length() > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(10f));
            canvas.drawText(description, right - paint.measureText(description), bottom - dp(4f), paint);
        }
    }

    // Maps a value to a pixel row: min at the bottom, or at the top when the axis is inverted.
    private float yPixel(YAxis axis, float value, float phase, float top, float bottom) {
        float range = axis.getAxisMaxValue() - axis.getAxisMinValue();
        float frac = range == 0f ? 0f : (value * phase - axis.getAxisMinValue()) / range;
        return axis.isInverted() ? top + frac * (bottom - top) : bottom - frac * (bottom - top);
    }
}

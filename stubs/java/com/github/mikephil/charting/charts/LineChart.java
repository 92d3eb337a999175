/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** A View that draws nothing and keeps its data, axes and settings. */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private LineData data;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private boolean drawGridBackground, touchEnabled, dragEnabled, scaleEnabled;
    private float visibleXRangeMaximum, viewX;
    private Highlight[] highlighted;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public LineData getData() { return data; }
    /**
     * This only stores the data; MPAndroidChart's setData also recalculates the value ranges and
     * axes from the new data.
     */
    public void setData(LineData data) { this.data = data; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setVisibleXRangeMaximum(float maxXRange) { visibleXRangeMaximum = maxXRange; }
    /**
     * This only remembers x; the library scrolls the visible window so that x is at its left edge.
     */
    public void moveViewToX(float xValue) { viewX = xValue; }
    public void highlightValues(Highlight[] highs) { highlighted = highs; }

    /** No animation: the chart is only redrawn. */
    public void animateX(int durationMillis, Easing.EasingOption easing) { invalidate(); }
}

/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> values;
    private final String label;
    private int fillAlpha, color, circleColor, valueTextColor;
    private float lineWidth, circleRadius, valueTextSize;
    private boolean drawCircleHole, drawFilled;

    public LineDataSet(List<Entry> yVals, String label) {
        this.values = yVals;
        this.label = label;
    }

    public List<Entry> getValues() { return values; }
    public String getLabel() { return label; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    /**
     * The size is stored as given, whereas the library converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
}

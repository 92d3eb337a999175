/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private IAxisValueFormatter valueFormatter;
    private float textSize, axisLineWidth, granularity, dashLength, dashSpace, dashPhase;
    private int textColor;
    private boolean drawLabels = true, drawGridLines = true, drawLimitLinesBehindData;

    public List<LimitLine> getLimitLines() { return limitLines; }
    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }
    /**
     * This returns null until a formatter is set, whereas the library's getter creates a default
     * formatter instead of returning null.
     */
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public void setTextSize(float size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawLimitLinesBehindData(boolean enabled) { drawLimitLinesBehindData = enabled; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        dashLength = lineLength;
        dashSpace = spaceLength;
        dashPhase = phase;
    }
}

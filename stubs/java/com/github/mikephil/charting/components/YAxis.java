/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
}

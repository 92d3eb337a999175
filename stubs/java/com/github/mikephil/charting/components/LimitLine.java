/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.components;

public class LimitLine {
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth, textSize, dashLength, dashSpace, dashPhase;
    private int lineColor;
    private LimitLabelPosition labelPosition;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    /**
     * The width is stored as given, whereas the library limits it to between 0.2 and 12 and
     * converts it to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    public void setLineColor(int color) { lineColor = color; }
    public void setTextSize(float size) { textSize = size; }
    public void setLabelPosition(LimitLabelPosition pos) { labelPosition = pos; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashLength = lineLength;
        dashSpace = spaceLength;
        dashPhase = phase;
    }
}

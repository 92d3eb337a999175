/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP }

    private XAxisPosition position;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
}

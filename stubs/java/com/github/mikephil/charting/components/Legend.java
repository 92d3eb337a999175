/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { LINE }

    private LegendForm form;

    public void setForm(LegendForm form) { this.form = form; }
}

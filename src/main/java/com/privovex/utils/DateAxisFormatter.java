/*
 * Labels MPAndroidChart's x axis from a fixed array of strings. Entry i of the chart's data must
 * line up with timeStamps[i]. The array is kept by reference, not copied.
 */
package com.privovex.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the graph's x axis: point i is labelled timeStamps[i].
 */
public class DateAxisFormatter implements IAxisValueFormatter {

    private final String[] timeStamps;

    public DateAxisFormatter(String[] timeStamps) {
        this.timeStamps = timeStamps;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast drops the fraction, so 2.9 reads timeStamps[2]. A value of -1 or less, or the
        // array length or more, throws.
        return timeStamps[(int) value];
    }
}

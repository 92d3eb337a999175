/* Stand-in for MPAndroidChart 3.0.x (not served here; see README): keeps what the app gives it. */
package com.github.mikephil.charting.components;

public class Description {
    /**
     * The text starts as null here, whereas the library's Description starts with the text
     * Description Label.
     */
    private String text;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}

/*
 * Plain holder for one history row: date and time text from the response plus a display string of
 * level and units, filled by HistoryFragment.showData.
 */
package com.privovex.model;

public class Reading {
    private String date;
    private String time;
    private String reading;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }
}

/*
 * Robolectric tests that drive the app's screens with hand-built gauge JSON and then check what
 * the views show. The static helpers build that JSON: reading makes one reading object with every
 * value quoted, data wraps readings in the ifcdata array, and cache writes a payload to the file
 * the app falls back on when a load fails. Each test either hands a payload to a fragment's
 * display method or lets the failed network load run. It then compares stripe colours, icons,
 * texts, list rows, chart points and snackbars. Readings are listed oldest first, so the last one
 * in a payload is the current one.
 */
package com.privovex;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.privovex.PageViewers.CustomViewPager;
import com.privovex.PageViewers.SwipeDirection;
import com.privovex.activities.Description;
import com.privovex.activities.FeedFragment;
import com.privovex.activities.GaugeStationsFragment;
import com.privovex.activities.GraphFragment;
import com.privovex.activities.HistoryFragment;
import com.privovex.activities.MainActivity;
import com.privovex.model.Reading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStreamWriter;

import static com.privovex.DescriptionTest.open;
import static com.privovex.GaugeServerProcess.fragment;
import static com.privovex.GaugeServerProcess.snackbarShows;
import static com.privovex.GaugeServerProcess.text;
import static com.privovex.GaugeServerProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on. No gauge server runs here, so every load fails to connect. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Values are joined by string concatenation, so an Integer 19 gives "19", a double 17.9 gives
     * "17.9", and a non-number such as "NA" or "x" lands in the same quoted slot. Nothing is
     * escaped, so values must not contain quotes.
     */
    static String reading(String date, String time, Object sangam, Object rmb, Object asham, String format) {
        return "{\"date\":\"" + date + "\",\"time\":\"" + time + "\",\"sangam\":\"" + sangam + "\",\"rmb\":\""
                + rmb + "\",\"asham\":\"" + asham + "\",\"format\":\"" + format + "\"}";
    }

    static String data(String... readings) {
        // No checks are made: passing the bare word null, as the station test does, puts a JSON
        // null element into the array.
        return "{\"ifcdata\":[" + String.join(",", readings) + "]}";
    }

    static void cache(String data) throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, so each call replaces config.txt instead of appending to
        // it. It must run before the screen is opened, or the failed first load will not find it.
        OutputStreamWriter out = new OutputStreamWriter(RuntimeEnvironment.getApplication().openFileOutput("config.txt", 0));
        out.write(data);
        out.close();
    }

    @Test
    public void colourBandsAndTrendsAtEachStationsLimits() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GaugeStationsFragment gauges = fragment(activity, GaugeStationsFragment.class);
        Resources res = activity.getResources();
        // Rows are the stations in payload order (sangam, rmb, asham); the columns are the levels
        // at which Yellow, Orange and Red begin.
        double[][] limits = {{18, 21, 25}, {16, 18, 21}, {13.5, 14, 17}};
        int[] stripes = {R.id.stripe1, R.id.stripe2, R.id.stripe3};
        int[] icons = {R.id.status_icon1, R.id.status_icon2, R.id.status_icon3};
        int[] trendViews = {R.id.statuss2, R.id.statusr2, R.id.statusa2};
        String[] bands = {"Green", "Yellow", "Orange", "Red"};
        String[] trends = {"rising", "falling", "steady"}, trendTexts = {"Rising", "Receding", "Steady"};
        for (int band = 0; band < 4; band++) {
            for (int trend = 0; trend < 3; trend++) {
                double[] level = new double[3], previous = new double[3];
                for (int s = 0; s < 3; s++) {
                    // Green sits just under the first limit, and every other band sits exactly on
                    // its lower limit, so a limit counts as part of the band above it. For station
                    // 0 this gives 17.9, 18, 21 and 25 for Green, Yellow, Orange and Red.
                    level[s] = band == 0 ? limits[s][0] - 0.1 : limits[s][band - 1];
                    // The older reading is one lower for rising, one higher for falling and equal
                    // for steady. For example, Yellow falling at station 0 compares 18 now with 19
                    // before.
                    previous[s] = level[s] + (trend == 0 ? -1 : trend == 1 ? 1 : 0);
                }
                gauges.displayData(data(reading("01-01-2017", "", previous[0], previous[1], previous[2], "FEET"),
                        reading("01-01-2017", "", level[0], level[1], level[2], "FEET")));
                for (int s = 0; s < 3; s++) {
                    String at = bands[band] + " " + trends[trend] + " station " + s;
                    // The band name is also the colour resource name, and the icon is named
                    // trend_band_big, such as falling_orange_big. Renaming either resource makes
                    // getIdentifier give 0 and breaks these checks.
                    assertEquals(at, ContextCompat.getColor(activity, res.getIdentifier(bands[band], "color", "com.privovex")),
                            ((ColorDrawable) activity.findViewById(stripes[s]).getBackground()).getColor());
                    assertEquals(at, res.getIdentifier(trends[trend] + "_" + bands[band].toLowerCase() + "_big", "drawable", "com.privovex"),
                            shadowOf(activity.findViewById(icons[s]).getBackground()).getCreatedFromResId());
                    // A falling level is expected to read Receding, not Falling.
                    assertEquals(at, trendTexts[trend], text(activity, trendViews[s]));
                }
            }
        }
    }

    @Test
    public void datesAreRewordedAndOnlyFeetIsRenamed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GaugeStationsFragment gauges = fragment(activity, GaugeStationsFragment.class);
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        for (int m = 1; m <= 12; m++) {
            // Dates are day-month-year, so 05-03-2017 is expected as 05 March 2017 with a trailing
            // comma. The reading goes in twice, so there is both a previous and a current reading.
            String reading = reading(String.format("05-%02d-2017", m), "", 1, 1, 1, "FEET");
            gauges.displayData(data(reading, reading));
            assertEquals("05 " + months[m - 1] + " 2017,", text(activity, R.id.updateds));
        }
        // Month 13 cannot be reworded, so the raw date is expected back. The unit METRE is shown
        // as sent while FEET becomes Feet, and the Integer 12 appears as 12.0.
        String reading = reading("05-13-2017", "", 12, 1, 1, "METRE");
        gauges.displayData(data(reading, reading));
        assertEquals("05-13-2017", text(activity, R.id.updateds));
        assertEquals("12.0 METRE", text(activity, R.id.water_levels2));
    }

    @Test
    public void failedLoadsOnTheMainScreenFallBackToTheCacheWithASnackbar() throws Exception {
        // The newer cached reading, 20 at 06:00 AM, is the one the main screen must show.
        cache(data(reading("01-03-2017", "05:00 AM", 19, 17, 13, "FEET"), reading("01-03-2017", "06:00 AM", 20, 17, 13, "FEET")));
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> snackbarShows(activity, "Could not connect to the internet"));
        assertEquals("20.0 Feet", text(activity, R.id.water_levels2));
        // This layout is expected to be visible after the failed load.
        View empty = activity.findViewById(R.id.linearLayout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A payload with a single reading is not displayed: the text keeps the cached 20.0 Feet
        // instead of showing 30.
        fragment(activity, GaugeStationsFragment.class).displayData(data(reading("01-03-2017", "07:00 AM", 30, 17, 13, "FEET")));
        assertEquals("20.0 Feet", text(activity, R.id.water_levels2));
        ((TextView) activity.findViewById(R.id.water_levels2)).setText("");
        // The text was blanked first, so finding 20.0 Feet again proves that the non-JSON answer
        // made the screen reload the cache rather than leave the view alone. The server's text
        // becomes the snackbar.
        fragment(activity, GaugeStationsFragment.class).displayData("Server busy");
        assertEquals("20.0 Feet", text(activity, R.id.water_levels2));
        waitFor(() -> snackbarShows(activity, "Server busy"));
        // The feed fragment likewise shows an unparsable answer as a snackbar.
        fragment(activity, FeedFragment.class).parseFeed("Feed busy");
        waitFor(() -> snackbarShows(activity, "Feed busy"));

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        // The refresh is made while page 1 of the pager is showing. The layout must hide at once
        // and reappear when the load fails.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(View.GONE, empty.getVisibility());
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedLoadsOnTheStationScreenFallBackToTheCacheWithASnackbar() throws Exception {
        cache(data(reading("01-03-2017", "05:00 AM", 19, 17, 13, "FEET"), reading("01-03-2017", "06:00 AM", 20, 17, 13, "FEET")));
        final Description activity = open("sangam");
        waitFor(() -> snackbarShows(activity, "Could not connect to the internet"));
        LineChart chart = (LineChart) activity.findViewById(R.id.chart);
        ListView list = (ListView) activity.findViewById(R.id.list1);
        // The chart holds one point per cached reading, so there are 2 points and point 1 is the
        // newer level, 20. The list has 3 rows: the two readings plus position 0.
        assertEquals(20f, ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().get(1).getY(), 0.001f);
        assertEquals(2, ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().size());
        assertEquals(3, list.getCount());

        // A non-numeric level must not throw; nothing is asserted on the result.
        fragment(activity, GraphFragment.class).showResult(data(reading("01-03-2017", "07:00 AM", "x", 17, 13, "FEET")));
        // Emptying the chart means the next check can only pass if the failed answer reloads the
        // cache.
        chart.setData(null);
        fragment(activity, GraphFragment.class).showResult("Graph busy");
        waitFor(() -> snackbarShows(activity, "Graph busy"));
        assertEquals(20f, ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().get(1).getY(), 0.001f);
        // The history list must keep its 3 rows after an unparsable answer.
        fragment(activity, HistoryFragment.class).showData("History busy");
        waitFor(() -> snackbarShows(activity, "History busy"));
        assertEquals(3, list.getCount());

        // A JSON null as the oldest element must be skipped, leaving three readings plus position
        // 0, which is 4 rows. The payload is cached as well, so a fallback meets the same data.
        String brokenAtTheOldestEnd = data("null", reading("01-03-2017", "05:00 AM", 19, 17, 13, "FEET"),
                reading("01-03-2017", "06:00 AM", 20, 17, 13, "FEET"), reading("01-03-2017", "07:00 AM", 21, 17, 13, "FEET"));
        cache(brokenAtTheOldestEnd);
        fragment(activity, HistoryFragment.class).showData(brokenAtTheOldestEnd);
        assertEquals(4, list.getCount());
    }

    @Test
    public void aMissingReadingOnTheStationScreenFallsBackWithoutEndlessRecursion() throws Exception {
        // The newest rmb level is NA. The test reaching its checks at all, with the graph's
        // progress bar gone, shows that the fallback does not recurse forever.
        cache(data(reading("01-03-2017", "04:00 AM", 19, 16, 13, "FEET"), reading("01-03-2017", "05:00 AM", 19, 17, 13, "FEET"),
                reading("01-03-2017", "06:00 AM", 20, "NA", 13, "FEET")));
        final Description activity = open("rmb");
        final View graphProgress = activity.findViewById(R.id.pbGraph);
        waitFor(() -> graphProgress.getVisibility() == View.GONE);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView list = (ListView) activity.findViewById(R.id.list1);
        // For rmb the list has 3 rows for 3 readings. Position 1 is the newest, shown as NA
        // followed by an empty unit, and position 2 is the one before it; the oldest, 16, is not
        // listed.
        assertEquals(3, list.getCount());
        assertEquals("06:00 AM", ((Reading) list.getItemAtPosition(1)).getTime());
        assertEquals("NA ", ((Reading) list.getItemAtPosition(1)).getReading());
        assertEquals("17 Feet", ((Reading) list.getItemAtPosition(2)).getReading());
    }

    @Test
    public void historyAndGraphBoundsUnitsAndMissingReadings() {
        Description sangam = open("sangam");
        ListView list = (ListView) sangam.findViewById(R.id.list1);
        String[] many = new String[150];
        for (int i = 0; i < many.length; i++) {
            // Times are the indexes 0 to 149, so each list position can be traced back to its
            // reading.
            many[i] = reading("01-01-2017", "" + i, 1, 1, 1, "FEET");
        }
        fragment(sangam, HistoryFragment.class).showData(data(many));
        // History keeps the newest 100 readings, newest first, plus position 0. Position p holds
        // time 150 - p, so position 1 is 149 and position 100 is 50, while the graph keeps all 150
        // points.
        assertEquals(101, list.getCount());
        fragment(sangam, GraphFragment.class).showResult(data(many));
        LineChart chart = (LineChart) sangam.findViewById(R.id.chart);
        assertEquals(150, ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().size());
        assertEquals("149", ((Reading) list.getItemAtPosition(1)).getTime());
        assertEquals("50", ((Reading) list.getItemAtPosition(100)).getTime());

        // History shows levels as sent, 1 rather than 1.0. It keeps METRE, shows FEET as Feet, and
        // gives NA no unit.
        fragment(sangam, HistoryFragment.class).showData(data(reading("", "0", 1, 1, 1, "FEET"),
                reading("", "1", 2.5, 1, 1, "METRE"), reading("", "2", "NA", 1, 1, "FEET")));
        assertEquals(4, list.getCount());
        assertEquals("NA ", ((Reading) list.getItemAtPosition(1)).getReading());
        assertEquals("2.5 METRE", ((Reading) list.getItemAtPosition(2)).getReading());
        assertEquals("1 Feet", ((Reading) list.getItemAtPosition(3)).getReading());

        for (String station : new String[]{"rmb", "asham"}) {
            Description activity = open(station);
            list = (ListView) activity.findViewById(R.id.list1);
            // rmb and asham list one row fewer than sangam for the same readings: 3 rows, with the
            // newest, 7, at position 1 and 6 at position 2.
            fragment(activity, HistoryFragment.class).showData(data(reading("", "0", 1, 5, 5, "FEET"),
                    reading("", "1", 1, 6, 6, "FEET"), reading("", "2", 1, 7, 7, "FEET")));
            assertEquals(3, list.getCount());
            assertEquals("7 Feet", ((Reading) list.getItemAtPosition(1)).getReading());
            assertEquals("6 Feet", ((Reading) list.getItemAtPosition(2)).getReading());
        }
    }

    @Test
    public void swipeDirectionsOfTheStationPager() {
        CustomViewPager pager = (CustomViewPager) open("sangam").findViewById(R.id.container);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The finger
        // goes down at x 100 and moves to 60 (leftward) or 140 (rightward).
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent toLeft = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 100, 0);
        MotionEvent toRight = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 140, 100, 0);
        // Row d says, for directions[d], whether a leftward and a rightward move are accepted. all
        // allows both, left refuses the leftward move, and right refuses the rightward one.
        boolean[][] allowed = {{true, true}, {false, true}, {true, false}};
        SwipeDirection[] directions = {SwipeDirection.all, SwipeDirection.left, SwipeDirection.right};
        for (int d = 0; d < 3; d++) {
            pager.setAllowedSwipeDirection(directions[d]);
            // The down event must be accepted in every mode.
            assertTrue(pager.onTouchEvent(down));
            assertEquals(directions[d] + " to the left", allowed[d][0], pager.onTouchEvent(toLeft));
            // A new down comes before each move, so both moves start a fresh gesture at x 100.
            assertTrue(pager.onTouchEvent(down));
            assertEquals(directions[d] + " to the right", allowed[d][1], pager.onTouchEvent(toRight));
        }
    }
}

/*
 * Robolectric tests of the Description screen against the running gauge server. Each test opens
 * the screen for a station key, then checks the graph tab, the history tab, swiping and the menu.
 * Most checks use waitFor from GaugeServerProcess, because the data arrives through Volley after
 * setup.
 */
package com.privovex;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineDataSet;
import com.privovex.PageViewers.CustomViewPager;
import com.privovex.activities.AboutUs;
import com.privovex.activities.Description;
import com.privovex.activities.UserGuide;
import com.privovex.model.Reading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.privovex.GaugeServerProcess.assertOpens;
import static com.privovex.GaugeServerProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTest extends GaugeServerProcess {

    /**
     * Builds and fully sets up Description for the station key. The screen reads that key from the
     * "value" extra.
     */
    static Description open(String station) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Description.class).putExtra("value", station);
        return Robolectric.buildActivity(Description.class, intent).setup().get();
    }

    @Test
    public void graphAndHistoryTabsWithSwipingOff() {
        Description activity = open("sangam");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("GRAPH", tabs.getTabAt(0).getText());
        assertEquals("HISTORY", tabs.getTabAt(1).getText());
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.container);
        // A bare ACTION_DOWN is enough to check that the pager neither intercepts nor handles
        // touches, so swiping between pages is off.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        // Tabs still switch pages even though swiping does not.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void graphPlotsTheStationsReadingsWithItsFloodLines() throws Exception {
        // Each row is station key, title, Flood Declaration line, Flood Alarm line and the value
        // of the last of the 100 readings.
        Object[][] stations = {{"sangam", "Sangam", 21f, 18f, 20.0f}, {"rmb", "RMB", 18f, 16f, 16.5f},
                {"asham", "Asham", 14f, 13.5f, 13.0f}};
        for (Object[] station : stations) {
            Description activity = open((String) station[0]);
            final LineChart chart = (LineChart) activity.findViewById(R.id.chart);
            // The chart has no data until the server's answer has been handled, so assertions on
            // it must wait.
            waitFor(() -> chart.getData() != null);
            assertEquals(station[1], activity.getSupportActionBar().getTitle());
            assertEquals(station[1] + " Water levels graph", chart.getDescription().getText());
            LineDataSet set = (LineDataSet) chart.getData().getDataSets().get(0);
            assertEquals(station[1], set.getLabel());
            // Index 99 is the last of the 100 points. Its y value must equal the row's last
            // reading.
            assertEquals(100, set.getValues().size());
            assertEquals((float) station[4], set.getValues().get(99).getY(), 0.001f);
            List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
            assertEquals("Flood Declaration", lines.get(0).getLabel());
            assertEquals((float) station[2], lines.get(0).getLimit(), 0f);
            assertEquals("Flood Alarm", lines.get(1).getLabel());
            assertEquals((float) station[3], lines.get(1).getLimit(), 0f);
            // Checks that the x formatter labels point 99, the newest reading, and point 0, the
            // oldest. The labels are time then date.
            assertEquals("11:00 PM 14-08-2017.", chart.getXAxis().getValueFormatter().getFormattedValue(99, chart.getXAxis()));
            assertEquals("08:00 PM 10-08-2017.", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        }
    }

    @Test
    public void historyShowsHeaderAndNewestReadingsFirst() throws Exception {
        Description activity = open("sangam");
        final ListView list = (ListView) activity.findViewById(R.id.list1);
        // The expected count is 101: one header row plus the 100 readings.
        waitFor(() -> list.getCount() == 101);
        assertEquals(1, list.getHeaderViewsCount());
        // Position 0 is the header, so the newest reading sits at 1 and the oldest at 100.
        Reading newest = (Reading) list.getItemAtPosition(1);
        assertEquals("14-08-2017", newest.getDate());
        assertEquals("11:00 PM", newest.getTime());
        assertEquals("20.0 Feet", newest.getReading());
        assertEquals("10-08-2017", ((Reading) list.getItemAtPosition(100)).getDate());
        // Child 1 is the first reading row on screen. Its number view must show the formatted
        // reading.
        assertEquals("20.0 Feet", ((TextView) list.getChildAt(1).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void menuOnGraphAndHistoryTabs() throws Exception {
        Description activity = open("asham");
        assertOpens(activity, R.id.action_user_guide, UserGuide.class);
        assertOpens(activity, R.id.action_about_us, AboutUs.class);
        final View graphProgress = activity.findViewById(R.id.pbGraph);
        // Waiting for the first load to end first means that VISIBLE after refresh can only come
        // from the refresh itself.
        waitFor(() -> graphProgress.getVisibility() == View.GONE);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(View.VISIBLE, graphProgress.getVisibility());
        waitFor(() -> graphProgress.getVisibility() == View.GONE);

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        assertOpens(activity, R.id.action_user_guide, UserGuide.class);
        assertOpens(activity, R.id.action_about_us, AboutUs.class);
        // The history tab has its own progress bar, checked with the same pattern as the graph.
        final View historyProgress = activity.findViewById(R.id.pbHistory);
        waitFor(() -> historyProgress.getVisibility() == View.GONE);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(View.VISIBLE, historyProgress.getVisibility());
        waitFor(() -> historyProgress.getVisibility() == View.GONE);
    }
}

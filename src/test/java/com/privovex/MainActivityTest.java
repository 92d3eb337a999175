/*
 * Robolectric tests of MainActivity against the gauge server. They cover the two tabs, cached and
 * then live station readings, row clicks, reloads on push broadcasts, feed paging and the menu.
 * hold() keeps the server from answering, so a test can check the cached state or a visible
 * progress bar before data arrives. The tests then wait on loaded() or on list counts.
 */
package com.privovex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privovex.activities.AboutUs;
import com.privovex.activities.Description;
import com.privovex.activities.MainActivity;
import com.privovex.activities.UserGuide;
import com.privovex.model.WaterLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStreamWriter;

import static com.privovex.GaugeServerProcess.assertOpens;
import static com.privovex.GaugeServerProcess.text;
import static com.privovex.GaugeServerProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GaugeServerProcess {

    /** True once the last reading of stubs/server/readings.csv is shown. */
    private static boolean loaded(MainActivity activity) {
        // The station time view shows this only after the server's readings have been drawn, so it
        // marks the end of a load.
        return text(activity, R.id.stime).equals("11:00 PM");
    }

    /**
     * Checks one station's level text, the level text colour, the stripe colour, the icon drawable
     * and the trend text. The text colour and stripe colour must be the same resolved colour.
     */
    private static void assertStation(MainActivity activity, int level, int stripe, int icon, int trend,
                                      String levelText, int color, int iconRes, String trendText) {
        int rgb = ContextCompat.getColor(activity, color);
        assertEquals(levelText, text(activity, level));
        assertEquals(rgb, ((TextView) activity.findViewById(level)).getCurrentTextColor());
        assertEquals(rgb, ((ColorDrawable) activity.findViewById(stripe).getBackground()).getColor());
        assertEquals(iconRes, shadowOf(activity.findViewById(icon).getBackground()).getCreatedFromResId());
        assertEquals(trendText, text(activity, trend));
    }

    @Test
    public void startShowsToolbarAndTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("GAUGE STATIONS", tabs.getTabAt(0).getText());
        assertEquals("FEED", tabs.getTabAt(1).getText());
    }

    @Test
    public void gaugeStationsShowCachedDataThenServerData() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Writes config.txt in the app's files directory with two readings. Sangam goes from 26 to
        // 25 between them.
        OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput("config.txt", 0));
        out.write("{\"ifcdata\":[{\"date\":\"01-03-2017\",\"time\":\"05:00 AM\",\"sangam\":\"26\",\"rmb\":\"15\",\"asham\":\"14\",\"format\":\"FEET\"},"
                + "{\"date\":\"01-03-2017\",\"time\":\"06:00 AM\",\"sangam\":\"25\",\"rmb\":\"15\",\"asham\":\"14\",\"format\":\"FEET\"}]}");
        out.close();
        // Holding the server means setup can show only the cached data.
        GaugeServerProcess.hold(true);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("01 March 2017,", text(activity, R.id.updateds));
        // From the cached pair, 25 after 26 is expected as a red falling icon and "Receding".
        assertStation(activity, R.id.water_levels2, R.id.stripe1, R.id.status_icon1, R.id.statuss2,
                "25.0 Feet", R.color.Red, R.drawable.falling_red_big, "Receding");
        GaugeServerProcess.hold(false);

        // After release the server's data replaces the cache.
        waitFor(() -> loaded(activity));
        assertEquals("14 August 2017,", text(activity, R.id.updateds));
        assertEquals("14 August 2017,", text(activity, R.id.updatedrmb));
        assertEquals("11:00 PM", text(activity, R.id.atime));
        // Sangam at 20.0 lies between the 18 alarm line and the 21 declaration line that
        // DescriptionTest asserts, and yellow is expected.
        assertStation(activity, R.id.water_levels2, R.id.stripe1, R.id.status_icon1, R.id.statuss2,
                "20.0 Feet", R.color.Yellow, R.drawable.rising_yellow_big, "Rising");
        assertStation(activity, R.id.water_levelr2, R.id.stripe2, R.id.status_icon2, R.id.statusr2,
                "16.5 Feet", R.color.Yellow, R.drawable.falling_yellow_big, "Receding");
        // Asham at 13.0 is below its 13.5 alarm line, and green and steady are expected.
        assertStation(activity, R.id.water_levela2, R.id.stripe3, R.id.status_icon3, R.id.statusa2,
                "13.0 Feet", R.color.Green, R.drawable.steady_green_big, "Steady");
        // Prints what is shown to the test log. It asserts nothing.
        System.out.println("MainActivity shows: " + text(activity, R.id.updateds) + " " + text(activity, R.id.stime)
                + "; Sangam " + text(activity, R.id.water_levels2) + " " + text(activity, R.id.statuss2)
                + "; RMB " + text(activity, R.id.water_levelr2) + " " + text(activity, R.id.statusr2)
                + "; Asham " + text(activity, R.id.water_levela2) + " " + text(activity, R.id.statusa2));
    }

    @Test
    public void stationRowOpensItsDescription() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The llr row must start Description with the "rmb" station key.
        activity.findViewById(R.id.llr).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Description.class.getName(), next.getComponent().getClassName());
        assertEquals("rmb", next.getStringExtra("value"));
    }

    @Test
    public void pushBroadcastReloadsOnlyWhileResumed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitFor(() -> loaded(activity));
        ((TextView) activity.findViewById(R.id.stime)).setText("");
        // pb1 is the progress bar used as evidence that a reload started.
        View progress = activity.findViewById(R.id.pb1);

        // While paused, a pushNotification broadcast must not start a reload, so pb1 stays GONE.
        controller.pause();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("pushNotification"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());

        controller.resume();
        // With the server held, the reload started by the broadcast stays in progress, so pb1 can
        // be seen VISIBLE.
        GaugeServerProcess.hold(true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("pushNotification"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        GaugeServerProcess.hold(false);
        // The time view was cleared above, so loaded() turning true shows that the reload finished
        // and redrew it.
        waitFor(() -> loaded(activity));
    }

    @Test
    public void feedPagesOnScrollUntilAnEmptyPageAndRefreshRestarts() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        final ListView list = (ListView) activity.findViewById(R.id.list);
        final View more = activity.findViewById(R.id.pbFeed1);
        // The feed comes in pages of 5, so the first load gives 5 rows.
        waitFor(() -> list.getCount() == 5);
        assertEquals("Flood Cell", ((WaterLevel) list.getItemAtPosition(0)).getName());
        assertEquals("Flood Cell", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Selecting the last row triggers the next page, giving 10.
        list.setSelection(4);
        waitFor(() -> list.getCount() == 10);
        assertEquals("Flood Cell", ((WaterLevel) list.getItemAtPosition(5)).getName());
        list.setSelection(9);
        // The next page holds only 2 items, giving 12.
        waitFor(() -> list.getCount() == 12);

        // Held, so the page request past 12 stays pending and the bottom spinner can be seen.
        GaugeServerProcess.hold(true);
        list.setSelection(11);
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        GaugeServerProcess.hold(false);
        waitFor(() -> more.getVisibility() == View.GONE);
        // Scrolling away and back to the end after the empty page must not request again. The
        // count stays 12 and the spinner stays GONE.
        list.setSelection(0);
        list.setSelection(11);
        waitFor(() -> list.getLastVisiblePosition() == 11);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(12, list.getCount());

        list.setSelection(0);
        waitFor(() -> list.getLastVisiblePosition() < 11);
        GaugeServerProcess.hold(true);
        // Refresh is clicked twice while the server is held. The list must still restart at one
        // page of 5, not load that page twice.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbFeed).getVisibility());
        GaugeServerProcess.hold(false);
        waitFor(() -> list.getCount() == 5);
        list.setSelection(4);
        waitFor(() -> list.getCount() == 10);
        // After the restart, paging works again from the second page.
        assertEquals("Keep a torch, a radio and spare batteries ready.", ((WaterLevel) list.getItemAtPosition(5)).getStatus());
    }

    @Test
    public void menuOnBothTabs() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> loaded(activity));
        assertOpens(activity, R.id.action_user_guide, UserGuide.class);
        assertOpens(activity, R.id.action_about_us, AboutUs.class);
        ((TextView) activity.findViewById(R.id.stime)).setText("");
        // The time view was cleared just before, so loaded() can only turn true again through the
        // refresh.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> loaded(activity));

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        assertOpens(activity, R.id.action_user_guide, UserGuide.class);
        assertOpens(activity, R.id.action_about_us, AboutUs.class);

        // The titles are checked with their leading spaces.
        assertEquals("    Users Guide", Robolectric.setupActivity(UserGuide.class).getSupportActionBar().getTitle());
        assertEquals("    About Us", Robolectric.setupActivity(AboutUs.class).getSupportActionBar().getTitle());
    }
}

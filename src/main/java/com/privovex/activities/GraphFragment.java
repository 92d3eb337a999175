/*
 * Draws a line chart of water levels for one gauge, picked by the "value" argument, from a JSON
 * payload whose "ifcdata" array holds one record per reading. onActivityCreated sets up the action
 * bar and x axis, plots the copy cached in config.txt, then requests get-data.php. The response
 * text goes through showResult, which parses labels and values, plots them and caches the text
 * only after a successful plot. On failure, showResult plots the cached copy and shows a snackbar.
 * The refresh item's spinner is driven through a static menu shared by all instances.
 */
package com.privovex.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.privovex.R;
import com.privovex.utils.DateAxisFormatter;
import com.privovex.utils.HttpRequester;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on its own chart for gestures and value selection; of these callbacks only
 * gesture end does any work.
 */
public class GraphFragment extends Fragment implements
        OnChartGestureListener, OnChartValueSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Holds the host between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private LineChart chart;
    private XAxis xAxis; // to format the x axis labels
    /**
     * Static, so setRefreshing can reach it without an instance; it holds whichever menu
     * onCreateOptionsMenu stored last.
     */
    static Menu menu;
    private CoordinatorLayout contentLayout;

    /**
     * Created in initViews and used by loadData for every fetch.
     */
    HttpRequester requester;
    ProgressBar progressBar;
    /**
     * Gauge key from the arguments; it drives the titles, the JSON field read for values and the
     * flood thresholds.
     */
    private String graphType;

    public interface OnFragmentInteractionListener {
    }

    /**
     * Passes the gauge key through the argument bundle so it is restored with the fragment, not
     * through a field.
     */
    public static GraphFragment newInstance(String value) {
        GraphFragment fragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putString("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    public GraphFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments graphType stays null.
        if (getArguments() != null) {
            graphType = getArguments().getString("value");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_graph, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an AppCompatActivity, or this cast throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.logo_actionbar);

        // "rmb" is fully upper-cased to "RMB"; other keys only get a capital first letter, so
        // "sangam" becomes "Sangam".
        if (graphType.equals("rmb"))
            actionBar.setTitle(graphType.toUpperCase());
        else
            actionBar.setTitle(graphType.substring(0,1).toUpperCase()+graphType.substring(1));

        // Must come before the listener and axis calls, because chart and xAxis are only looked up
        // here.
        initViews();
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        Description desc = chart.getDescription();
        if (graphType.equals("rmb"))
            desc.setText(graphType.toUpperCase() + " Water levels graph");
        else
            desc.setText(graphType.substring(0,1).toUpperCase()+graphType.substring(1) + " Water levels graph");

        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(true);    // grid lines
        xAxis.setDrawLabels(true);  // labels on x axis
        xAxis.setAxisLineWidth(2f);  // width of the axis line
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        // A step of 1 keeps one label per entry, since entries sit at whole-number indexes.
        xAxis.setGranularity(1f); // between tick intervals
        xAxis.setLabelRotationAngle(-90f); // rotated labels: -90 is 90 degrees anticlockwise

        // Show the cached data first, then fetch fresh data
        showResult(loadConfig(getContext()));

        // Hidden again only in loadData's response callback.
        progressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menu = menu;
        // Clearing first stops menu_main's items from being added twice when the host has already
        // filled the menu.
        menu.clear();
        menuInflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_user_guide:
                Intent userGuide = new Intent(getActivity(), UserGuide.class);
                startActivity(userGuide);
                handled = true;
                break;
            case R.id.action_about_us:
                Intent aboutUs = new Intent(getActivity(), AboutUs.class);
                startActivity(aboutUs);
                handled = true;
                break;
            // Runs the same fetch as startup; the result replaces the chart through showResult.
            case R.id.action_refresh:
                progressBar.setVisibility(View.VISIBLE);
                loadData();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Swaps the refresh item's icon for the layout_refresh view while loading and restores it when
     * false. Does nothing before a menu has been created.
     */
    public static void setRefreshing (boolean refreshing) {
        if (menu == null) return;
        MenuItem item = menu.findItem(R.id.action_refresh);
        if (item != null) {
            if (refreshing)
                MenuItemCompat.setActionView(item, R.layout.layout_refresh);
            else
                MenuItemCompat.setActionView(item, null);
        }
    }

    /**
     * Finds views in the activity's hierarchy, not the fragment's, so it must run after the
     * activity's content exists, as in onActivityCreated.
     */
    public void initViews() {
        chart = (LineChart) getActivity().findViewById(R.id.chart);
        xAxis = chart.getXAxis();
        requester = new HttpRequester();
        progressBar = (ProgressBar) getActivity().findViewById(R.id.pbGraph);
        contentLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
    }

    /**
     * Sends a GET with no parameters or headers. Once the reply arrives, the callback stops the
     * spinner and hands the text to showResult.
     */
    public void loadData() {
        setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        requester.makeRequest(Request.Method.GET, "get-data.php", getContext(), params, headers,
                new HttpRequester.ResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        // The text may be an error message rather than JSON; showResult tells them
                        // apart.
                        progressBar.setVisibility(View.GONE);
                        setRefreshing(false);
                        showResult(result);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, or attaching fails at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Rebuilds the chart from one response string. An empty string, which is what loadConfig
     * returns when nothing is cached, only resets the chart setup and plots nothing.
     */
    public void showResult(String result) {
        // Runs on every call, so setupChart must reset anything it adds, such as limit lines.
        setupChart();
        String[] timeStamps;
        double[] values;

        if (!result.equals("")) {
            try {
                // The parsed object is not used; this line only makes any text that is not JSON
                // throw straight into the catch before the axis or data change.
                JSONObject jsonObject = new JSONObject(result);
                // For JSON without "ifcdata" both parsers return null, and plotData then throws on
                // the null array, which also ends in the catch.
                timeStamps = parseTimestamps(result);
                xAxis.setValueFormatter(new DateAxisFormatter(timeStamps));
                values = parseValues(result);
                plotData(values);
                // Cached only once it has been plotted, so a result that fails above leaves the
                // last good one in config.txt for the catch to fall back on.
                saveConfig(result, getContext());
            } catch (Exception e) {
                // Fall back to the cached data
                // unless it is the same unusable result, which would recurse without end
                String cached = loadConfig(getContext());
                if (!cached.equals(result)) {
                    showResult(cached);
                }
                // Either of these two prefixes turns the message into a connectivity notice; any
                // other failure shows the raw text.
                if (result.startsWith("com.android.volley.NoConnectionError:") ||
                        result.startsWith("com.a.a.j: java.net")) {
                    Snackbar.make(contentLayout, "Could not connect to the internet",
                            Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    Snackbar.make(contentLayout, result,
                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        }
    }

    /**
     * Sets up legend, touch, both flood lines and the axes before data is set.
     */
    private void setupChart() {

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);


        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);


        LimitLine ll1 = null;
        // Declaration thresholds by gauge: 21 for sangam, 18 for rmb, 14 for asham, in the same
        // units as the plotted values.
        if (graphType.equals("sangam")) // Items above this line indicate flood declaration
            ll1 = new LimitLine(21f, "Flood Declaration");
        else if (graphType.equals("rmb")) // Items above this line indicate flood declaration
            ll1 = new LimitLine(18f, "Flood Declaration");
        else if (graphType.equals("asham"))
            ll1 = new LimitLine(14f, "Flood Declaration");
        // Dashes are 10 units drawn and 10 skipped with no phase shift; the declaration line is
        // orange with its label at the top right.
        ll1.setLineWidth(4f);
        ll1.setLineColor(Color.rgb(255, 165, 0));
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextSize(10f);

        LimitLine ll2 = null;
        // Alarm thresholds sit below the declaration ones: 18, 16 and 13.5 for sangam, rmb and
        // asham.
        if (graphType.equals("sangam")) // Items above this line indicate flood alarm
            ll2 = new LimitLine(18f, "Flood Alarm");
        else if (graphType.equals("rmb")) // Items above this line indicate flood alarm
            ll2 = new LimitLine(16f, "Flood Alarm");
        else if (graphType.equals("asham")) // Items above this line indicate flood alarm
            ll2 = new LimitLine(13.5f, "Flood Alarm");
        ll2.setLineWidth(4f);
        ll2.setLineColor(Color.YELLOW);
        ll2.enableDashedLine(10f, 10f, 0f);
        // The alarm label goes bottom right so it does not collide with the declaration label
        // above it.
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(10f);

        YAxis leftAxis = chart.getAxisLeft();
        // Without this, every refresh would add two more copies of the flood lines.
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisLineWidth(2f);
        leftAxis.setDrawGridLines(true); // horizontal grid lines

        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        // The thresholds are drawn under the plotted line so they never hide points.
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisLineWidth(2f);

        // Eases the x axis in over 1500 ms; invalidate forces a redraw with the new settings.
        chart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
        chart.invalidate();
    }

    /**
     * Each save replaces the file. Write failures are ignored, so a failed save never stops
     * plotting.
     */
    private void saveConfig(String config, Context context) {
        try (OutputStreamWriter out =
                    new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE))) {
            out.write(config);
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Returns the whole cached response, or an empty string when the file is absent or cannot be
     * read.
     */
    private String loadConfig(Context context) {
        String config = "";
        try {
            InputStream inputStream =
                    context.openFileInput("config.txt");
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line breaks, so multi-line content comes back joined on one line;
                // JSON still parses the same.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                config = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
        }
        catch (Exception e) {}

        return config;
    }
    
    /**
     * Returns null after a snackbar when the JSON lacks the expected array or fields.
     */
    private String[] parseTimestamps(String jsonResult) {
        String[] timeStamps = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONArray jsonArray = jsonObject.getJSONArray("ifcdata");
            // One label a record: the time, a space, the date and a trailing dot.
            timeStamps = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject rec = jsonArray.getJSONObject(i);
                timeStamps[i] = rec.getString("time") + " " + rec.getString("date") + ".";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(contentLayout, e.toString(), Snackbar.LENGTH_SHORT).show();
            timeStamps = null;
        }

        return timeStamps;
    }

    /**
     * Reads the field named by graphType from each record as a string. A non-numeric string throws
     * NumberFormatException, which is not caught here and reaches showResult's catch.
     */
    private double[] parseValues(String jsonResult) {
        double[] values = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONArray jsonArray = jsonObject.getJSONArray("ifcdata");
            // One value a record. toEntries turns every slot into a point.
            values = new double[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject rec = jsonArray.getJSONObject(i);
                // With graphType "asham", a record whose "asham" field is "13.2" yields 13.2.
                values[i] = Double.parseDouble(rec.getString(graphType));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(contentLayout, e.toString(), Snackbar.LENGTH_SHORT).show();
            values = null;
        }

        return values;
    }

    /**
     * Builds a single filled data set labelled like the title and replaces the chart's data with
     * it.
     */
    private void plotData(double[] values) {
        ArrayList<Entry> entries = toEntries(values);
        LineDataSet dataSet;
        if (graphType.equals("rmb"))
            dataSet = new LineDataSet(entries, graphType.toUpperCase());
        else
            dataSet = new LineDataSet(entries, graphType.substring(0,1).toUpperCase() + graphType.substring(1));
        dataSet.setFillAlpha(110);
        dataSet.setColor(Color.BLUE);
        dataSet.setCircleColor(Color.BLUE);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(Color.BLUE);
        dataSet.setDrawFilled(true);

        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        iLineDataSets.add(dataSet);

        LineData data = new LineData(iLineDataSets);
        // Points are labelled with two decimals and thousands grouping: 1234.5 shows as "1,234.50"
        // and 0.5 as "0.50".
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return new DecimalFormat("###,###,###,##0.00").format(value);
            }
        });
        chart.setData(data);

        // Limits the window to 8 index units and then moves its left edge toward index 100.
        chart.setVisibleXRangeMaximum(8f);
        chart.moveViewToX(100f);
    }

    /**
     * Uses the array index as x, so the entry at index i is labelled by timeStamps[i] through
     * DateAxisFormatter. For {12.0, 12.5} this gives points (0, 12.0) and (1, 12.5).
     */
    private ArrayList<Entry> toEntries(double[] rawData) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < rawData.length; i++)
            entries.add(new Entry(i, (float) rawData[i]));
        return entries;
    }

    /**
     * The listener methods with empty bodies only satisfy the two chart interfaces.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    /**
     * Clears any highlight after drags, pinches and other gestures, but keeps one left by a single
     * tap.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me,
                        ChartTouchListener.ChartGesture lastPerformedGesture) {

        // un-highlight values after the gesture is finished and no single-tap
        if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            chart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
}

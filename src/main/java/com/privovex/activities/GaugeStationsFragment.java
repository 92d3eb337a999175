/*
 * Shows the latest water level at three gauge stations, keyed "sangam", "rmb" and "asham", each
 * coloured by level band and marked rising, falling or steady against the previous reading. At
 * startup it first renders the response cached in config.txt and then requests fresh data from
 * get-data.php. The refresh menu item and local "pushNotification" broadcasts send the same
 * request again. Every result passes through displayData, which parses the last two "ifcdata"
 * entries, fills the views, calls updateLevelView once per station and re-caches the response. If
 * the result cannot be shown, displayData falls back to the cache and shows a snackbar. initViews
 * must bind the views before displayData or loadData run.
 */
package com.privovex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.privovex.R;
import com.privovex.utils.HttpRequester;
import com.privovex.utils.NotificationHelper;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. The station
 * views are looked up on the activity, so the fragment layout must already be in the activity's
 * view hierarchy.
 */
public class GaugeStationsFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach. This class only stores it.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Created in initViews; loadData uses it for every request.
     */
    HttpRequester dataRequester;
    private CoordinatorLayout coordinatorLayout;
    TextView updatedSangam, updatedRmb, updatedAsham, sangamTime, rmbTime, ashamTime;
    TextView waterLevelSangam1, waterLevelRmb1, waterLevelAsham1, statusSangam1, statusRmb1, statusAsham1;
    TextView waterLevelSangam2, waterLevelRmb2, waterLevelAsham2, statusSangam2, statusRmb2, statusAsham2;
    ImageView stripeSangam, stripeRmb, stripeAsham, statusIconSangam, statusIconRmb, statusIconAsham;
    ProgressBar progressBar;
    LinearLayout layoutSangam, layoutAsham, layoutRmb;
    private BroadcastReceiver pushReceiver;
    /**
     * Static, so it is shared by every instance; onCreateOptionsMenu sets it and the static
     * updateRefreshIcon reads it. It stays null until the menu has been created, and until then
     * updateRefreshIcon does nothing.
     */
    static Menu optionsMenu;

    public GaugeStationsFragment() {
        // Required empty public constructor
    }

    public static GaugeStationsFragment newInstance() {
        return new GaugeStationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_guage_stations, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The cast requires the host to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.logo_actionbar);

        // Must come before displayData and loadData, which write to the bound views and use
        // dataRequester and progressBar.
        initViews();
        // Shows the last response that was displayed before the network answers. If there is no
        // cache, loadConfig returns "", and displayData then skips all work.
        String configData = loadConfig(getContext());
        displayData(configData);

        // Sets the refresh spinner and progress bar, then replaces the cached view with the fresh
        // response when it arrives.
        loadData();
        // Each station row opens Description with an extra "value" of "sangam", "rmb" or "asham".
        // These are the same keys displayData reads from the JSON.
        layoutSangam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Description.class);
                intent.putExtra("value", "sangam");
                startActivity(intent);
            }
        });
        layoutRmb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Description.class);
                intent.putExtra("value", "rmb");
                startActivity(intent);
            }
        });
        layoutAsham.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Description.class);
                intent.putExtra("value", "asham");
                startActivity(intent);
            }
        });
        // Only "pushNotification" triggers a reload. "registrationComplete" is also registered in
        // onResume() but is ignored here.
        pushReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // new push message is received
                    loadData();
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The static reference lets updateRefreshIcon swap the refresh item's action view from
        // outside a menu callback.
        optionsMenu = menu;
        // Clears any items already in the menu before inflating menu_main, so items are not added
        // twice.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item reloads in place, and the other two open separate activities. Any other
        // id goes to the superclass, which returns its own result.
        switch (item.getItemId()) {
            case R.id.action_user_guide:
                Intent myIntent = new Intent(getActivity(), UserGuide.class);
                startActivity(myIntent);
                return true;
            case R.id.action_about_us:
                myIntent = new Intent(getActivity(), AboutUs.class);
                startActivity(myIntent);
                return true;
            case R.id.action_refresh:
                loadData();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts layout_refresh as the refresh item's action view while a request is running (true) and
     * restores the plain item (false). It is skipped when the menu or the item does not exist yet.
     */
    public static void updateRefreshIcon(boolean status) {

        if (optionsMenu != null) {

            MenuItem item = optionsMenu.findItem(R.id.action_refresh);

            if (item != null) {
                if (status)
                    MenuItemCompat.setActionView(item, R.layout.layout_refresh);
                else
                    MenuItemCompat.setActionView(item, null);
            }
        }
    }

    /**
     * Looks each view up on the hosting activity rather than on the inflated root, so
     * onActivityCreated calls it once the layout is attached. A missing id leaves that field null.
     */
    public void initViews() {

        dataRequester = new HttpRequester();
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
        updatedSangam = (TextView) getActivity().findViewById(R.id.updateds);
        updatedRmb = (TextView) getActivity().findViewById(R.id.updatedrmb);
        updatedAsham = (TextView) getActivity().findViewById(R.id.updateda);
        sangamTime = (TextView) getActivity().findViewById(R.id.stime);
        rmbTime = (TextView) getActivity().findViewById(R.id.rmbtime);
        ashamTime = (TextView) getActivity().findViewById(R.id.atime);
        waterLevelSangam1 = (TextView) getActivity().findViewById(R.id.water_levels1);
        waterLevelRmb1 = (TextView) getActivity().findViewById(R.id.water_levelr1);
        waterLevelAsham1 = (TextView) getActivity().findViewById(R.id.water_levela1);
        statusSangam1 = (TextView) getActivity().findViewById(R.id.statuss1);
        statusRmb1 = (TextView) getActivity().findViewById(R.id.statusr1);
        statusAsham1 = (TextView) getActivity().findViewById(R.id.statusa1);
        waterLevelSangam2 = (TextView) getActivity().findViewById(R.id.water_levels2);
        waterLevelRmb2 = (TextView) getActivity().findViewById(R.id.water_levelr2);
        waterLevelAsham2 = (TextView) getActivity().findViewById(R.id.water_levela2);
        statusSangam2 = (TextView) getActivity().findViewById(R.id.statuss2);
        statusRmb2 = (TextView) getActivity().findViewById(R.id.statusr2);
        statusAsham2 = (TextView) getActivity().findViewById(R.id.statusa2);
        stripeSangam = (ImageView) getActivity().findViewById(R.id.stripe1);
        stripeRmb = (ImageView) getActivity().findViewById(R.id.stripe2);
        stripeAsham = (ImageView) getActivity().findViewById(R.id.stripe3);
        statusIconSangam = (ImageView) getActivity().findViewById(R.id.status_icon1);
        statusIconRmb = (ImageView) getActivity().findViewById(R.id.status_icon2);
        statusIconAsham = (ImageView) getActivity().findViewById(R.id.status_icon3);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.pb1);
        layoutSangam = (LinearLayout) getActivity().findViewById(R.id.lls);
        layoutAsham = (LinearLayout) getActivity().findViewById(R.id.lla);
        layoutRmb = (LinearLayout) getActivity().findViewById(R.id.llr);
    }

    /**
     * Only the success callback hides the progress bar and clears the spinner. Both stay visible
     * until onResponse runs.
     */
    public void loadData() {

        updateRefreshIcon(true);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();

        // Sends a GET to get-data.php with no parameters or headers. Whatever string the listener
        // delivers goes to displayData. If that string cannot be parsed, it appears in a snackbar.
        dataRequester.makeRequest(Request.Method.GET, "get-data.php", getContext(), params, headers, new HttpRequester.ResponseListener() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                updateRefreshIcon(false);
                displayData(response);
            }
        });
    }

    /**
     * Has no methods. onAttach uses it only as a required marker on the host activity.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Registration happens here and is undone in onPause, so broadcasts reload data only while the
     * fragment is resumed. pushReceiver already exists because onActivityCreated runs before
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // registering the receiver for new notification
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pushReceiver,
                new IntentFilter("registrationComplete"));
        // The same receiver is registered for both actions. One unregister call in onPause() removes it
        // from both.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));

        // Clears notifications when the screen returns, because the data shown here is reloaded
        // from broadcasts while visible.
        NotificationHelper.clearNotifications(getContext());
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause so no broadcast can reach the receiver after the
        // fragment stops being resumed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException naming the context if the host does not implement the
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * An empty result changes nothing and is not cached. Any failure in parsing, indexing or date
     * slicing jumps to the catch.
     */
    public void displayData(String result) {

        try {
            if (!result.equals("")) {
                final JSONObject responseObj = new JSONObject(result);
                // optJSONArray returns null when "ifcdata" is missing or not an array; the length
                // call then throws and the catch takes over.
                final JSONArray dataList = responseObj.optJSONArray("ifcdata");

                int size = dataList.length();
                // The last entry is the current reading and the one before it is used for the
                // trend. An array with fewer than two entries throws, which leads to the fallback.
                JSONObject object = dataList.getJSONObject(size - 1);
                JSONObject previousObject = dataList.getJSONObject(size - 2);

                // optDouble gives NaN for a missing or non-numeric key. NaN fails every comparison
                // in updateLevelView, so that station's colours and icon stay as they were.
                double waterLevelRmb = object.optDouble("rmb");
                double waterLevelSangam = object.optDouble("sangam");
                double waterLevelAsham = object.optDouble("asham");

                double waterLevelRmbP = previousObject.optDouble("rmb");
                double waterLevelSangamP = previousObject.optDouble("sangam");
                double waterLevelAshamP = previousObject.optDouble("asham");

                // All three stations share the units, date and time of the latest entry.
                String units = object.optString("format");
                String date = object.optString("date");
                String time = object.optString("time");

                // Only "FEET" is reworded; other unit strings are shown as received.
                if (units.equals("FEET"))
                    units = "Feet";

                // Treats characters 3 and 4 as the month, the first two as the day and everything
                // from index 6 as the year. For example, a value whose month characters are "07"
                // becomes the day + " July " + the year + ",". An unknown month code leaves the
                // date as received. A string shorter than 5 characters throws and falls back.
                switch (date.substring(3, 5)) {
                    case "01":
                        date = date.substring(0, 2) + " January " + date.substring(6) + ",";
                        break;

                    case "02":
                        date = date.substring(0, 2) + " February " + date.substring(6) + ",";
                        break;
                    case "03":
                        date = date.substring(0, 2) + " March " + date.substring(6) + ",";
                        break;
                    case "04":
                        date = date.substring(0, 2) + " April " + date.substring(6) + ",";
                        break;
                    case "05":
                        date = date.substring(0, 2) + " May " + date.substring(6) + ",";
                        break;
                    case "06":
                        date = date.substring(0, 2) + " June " + date.substring(6) + ",";
                        break;
                    case "07":
                        date = date.substring(0, 2) + " July " + date.substring(6) + ",";
                        break;
                    case "08":
                        date = date.substring(0, 2) + " August " + date.substring(6) + ",";
                        break;
                    case "09":
                        date = date.substring(0, 2) + " September " + date.substring(6) + ",";
                        break;
                    case "10":
                        date = date.substring(0, 2) + " October " + date.substring(6) + ",";
                        break;
                    case "11":
                        date = date.substring(0, 2) + " November " + date.substring(6) + ",";
                        break;
                    case "12":
                        date = date.substring(0, 2) + " December " + date.substring(6) + ",";
                        break;
                    default:
                        break;
                }
                // The same date and time go to all three stations.
                updatedSangam.setText(date);
                sangamTime.setText(time);

                rmbTime.setText(time);
                ashamTime.setText(time);
                updatedRmb.setText(date);
                updatedAsham.setText(date);

                // Concatenating a double uses Java's default form, so a level of 18 is shown as
                // "18.0 Feet".
                waterLevelSangam2.setText(waterLevelSangam + " " + units);
                waterLevelRmb2.setText(waterLevelRmb + " " + units);
                waterLevelAsham2.setText(waterLevelAsham + " " + units);

                // Band limits are given per station as three increasing values. For sangam (18,
                // 21, 25), a level of 22 with a previous reading of 21.5 falls in [21, 25), so it
                // is orange and rising.
                updateLevelView(waterLevelSangam, waterLevelSangamP, 18, 21, 25, waterLevelSangam1, waterLevelSangam2, stripeSangam,
                        statusIconSangam, statusSangam2);
                updateLevelView(waterLevelAsham, waterLevelAshamP, 13.5, 14, 17, waterLevelAsham1, waterLevelAsham2, stripeAsham,
                        statusIconAsham, statusAsham2);
                updateLevelView(waterLevelRmb, waterLevelRmbP, 16, 18, 21, waterLevelRmb1, waterLevelRmb2, stripeRmb,
                        statusIconRmb, statusRmb2);

                // Cached only once it has been shown, so a response that fails above leaves the
                // last good one in config.txt for the catch to fall back on.
                saveConfig(result, getContext());
            }
        } catch (Exception e) {
            // On any failure, the cached response is shown in its place. An empty cache makes the
            // nested call do nothing. When the cached text equals the failing result, the nested
            // call is skipped, so the fallback cannot recurse.
            String cached = loadConfig(getContext());
            // avoid endless recursion when the cached data is the same unusable response
            if (!cached.equals(result)) {
                // If this cached text also fails, the nested call's own catch finds the cache
                // equal to its input and only shows its own snackbar.
                displayData(cached);
            }
            // A result starting with either prefix is reported as a connection failure. Any other
            // failure shows the raw result text as the message.
            if ((result.startsWith("com.android.volley.NoConnectionError:")) || (result.startsWith("com.a.a.j: java.net"))) {
                Snackbar.make(coordinatorLayout, "Could not connect to the internet", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                Snackbar.make(coordinatorLayout, result, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
    }

    /**
     * Overwrites config.txt with the latest response that was shown. Write failures are ignored,
     * so the previous cache may stay in place.
     */
    private void saveConfig(String data, Context context) {
        // MODE_PRIVATE replaces the file's earlier contents. The try-with-resources closes the
        // writer even when the write fails.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when the file is missing or unreadable, and callers treat "" as having no cache.
     */
    private String loadConfig(Context context) {
        String result = "";
        try {
            InputStream inputStream = context.openFileInput("config.txt");

            if ( inputStream != null ) {

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();

                String receiveString = "";

                // readLine drops line breaks, so a multi-line cache comes back joined into one
                // line. JSON parsing is unaffected because line breaks between tokens are only
                // whitespace.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                result = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        // The file is read and returned on each call; nothing is kept in memory.
        return result;
    }

    /**
     * Picks one of four colour bands from the level against the three boundaries and applies it to
     * both level texts and the stripe. It then picks a rising, falling or steady icon in that
     * colour by comparing the level with the previous reading, and sets the matching status text.
     */
    public void updateLevelView(double level, double levelPrevious, double boundary1, double boundary2, double boundary3, TextView waterLevel1,
                                TextView waterLevel2, ImageView stripe, ImageView statusIcon, TextView statusText) {

        // The bands are lower-inclusive: below boundary1 is green, [boundary1, boundary2) is
        // yellow, [boundary2, boundary3) is orange, and boundary3 or above is red. A level exactly
        // on a boundary goes to the higher band.
        if (level < boundary1) {

            waterLevel1.setTextColor(ContextCompat.getColor(getContext(), R.color.Green));
            waterLevel2.setTextColor(ContextCompat.getColor(getContext(), R.color.Green));
            stripe.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Green));
            // Clears any foreground image so the trend drawable set as the background is the only
            // one visible.
            statusIcon.setImageDrawable(null);

            // The three trend checks are independent ifs, and for ordinary numbers exactly one of
            // them matches. With NaN in either reading none matches, and the previous icon and
            // status text remain.
            if (level > levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rising_green_big));
                statusText.setText(getResources().getString(R.string.status_increasing));
            }
            if (level < levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.falling_green_big));
                statusText.setText(getResources().getString(R.string.status_receding));
            }
            // Exact double equality, so even a tiny change between readings counts as rising or
            // falling.
            if (level == levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.steady_green_big));
                statusText.setText(getResources().getString(R.string.status_static));
            }
        } else if ((level >= boundary1) && (level < boundary2)) {

            waterLevel1.setTextColor(ContextCompat.getColor(getContext(), R.color.Yellow));
            waterLevel2.setTextColor(ContextCompat.getColor(getContext(), R.color.Yellow));
            stripe.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Yellow));
            statusIcon.setImageDrawable(null);

            if (level > levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rising_yellow_big));
                statusText.setText(getResources().getString(R.string.status_increasing));
            }
            if (level < levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.falling_yellow_big));
                statusText.setText(getResources().getString(R.string.status_receding));
            }
            if (level == levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.steady_yellow_big));
                statusText.setText(getResources().getString(R.string.status_static));
            }
        } else if ((level >= boundary2) && (level < boundary3)) {

            waterLevel1.setTextColor(ContextCompat.getColor(getContext(), R.color.Orange));
            waterLevel2.setTextColor(ContextCompat.getColor(getContext(), R.color.Orange));
            stripe.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Orange));
            statusIcon.setImageDrawable(null);

            if (level > levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rising_orange_big));
                statusText.setText(getResources().getString(R.string.status_increasing));
            }
            if (level < levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.falling_orange_big));
                statusText.setText(getResources().getString(R.string.status_receding));
            }
            if (level == levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.steady_orange_big));
                statusText.setText(getResources().getString(R.string.status_static));
            }
        } else if (level >= boundary3) {

            waterLevel1.setTextColor(ContextCompat.getColor(getContext(), R.color.Red));
            waterLevel2.setTextColor(ContextCompat.getColor(getContext(), R.color.Red));
            stripe.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Red));
            statusIcon.setImageDrawable(null);

            if (level > levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rising_red_big));
                statusText.setText(getResources().getString(R.string.status_increasing));
            }
            if (level < levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.falling_red_big));
                statusText.setText(getResources().getString(R.string.status_receding));
            }
            if (level == levelPrevious) {
                statusIcon.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.steady_red_big));
                statusText.setText(getResources().getString(R.string.status_static));
            }
        }
    }
}

/*
 * Displays the recent history of one station's readings in a list. onActivityCreated titles the
 * action bar from historyType, then builds the list, adapter and header through initViews. It then
 * shows whatever response config.txt holds and requests get-data.php through HttpRequester. The
 * response callback hides the progress bar, resets the refresh menu item and passes the text to
 * showData, which rebuilds the shared items list from the "ifcdata" array, caches the text and
 * notifies the adapter. On a parse failure showData falls back to the cached text and reports
 * through a Snackbar, and the refresh menu item repeats the request.
 */
package com.privovex.activities;

import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.privovex.R;
import com.privovex.adapters.HistoryAdapter;
import com.privovex.model.Reading;
import com.privovex.utils.HttpRequester;

/**
 * Shows up to 100 of the newest readings for one station, chosen by historyType ("sangam", "rmb"
 * or "asham"). The last response it could show is cached in config.txt.
 */
public class HistoryFragment extends Fragment {

    private static final String TAG = MainActivity.class.getSimpleName();
    private OnFragmentInteractionListener listener;
    private ListView listView;
    ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Static so the static setRefreshing can reach it; it holds the menu from the latest
     * onCreateOptionsMenu call of any instance and stays null until the first one.
     */
    static Menu optionsMenu;
    /**
     * The same list instance is handed to the adapter in initViews, so showData must clear and
     * refill it in place rather than replace it.
     */
    private List<Reading> items;
    HttpRequester requester;
    private HistoryAdapter adapter;
    /**
     * Stays null when the fragment has no arguments, yet onActivityCreated and showData call
     * equals on it, so the fragment must be built through newInstance.
     */
    private String historyType;

    /**
     * The value is stored under "value" and read back into historyType by onCreate(Bundle).
     */
    public static HistoryFragment newInstance(String value) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString("value", value);
        // The framework keeps the arguments and hands them back when it recreates the fragment,
        // which is why onCreate reads the value from there.
        fragment.setArguments(args);
        return fragment;
    }

    public HistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            historyType = getArguments().getString("value");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert ab != null;
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setLogo(R.drawable.logo_actionbar);
        // "rmb" becomes "RMB"; any other value keeps its case after the first letter, so "sangam"
        // becomes "Sangam". An empty historyType would make substring throw.
        if (historyType.equals("rmb")) {
            ab.setTitle(historyType.toUpperCase());
        } else {
            ab.setTitle(historyType.substring(0, 1).toUpperCase() + historyType.substring(1));
        }

        // Must come before showData, which writes to items and calls the adapter that initViews
        // creates.
        initViews(savedInstanceState);

        // Gives rows at once from the last cached response; with no cache, readConfig returns ""
        // and showData leaves the list empty.
        showData(readConfig(getContext()));
        //Shows the progress bar until data is loaded
        progressBar.setVisibility(View.VISIBLE);

        // The request is asynchronous: the rows shown now come from the cache and are replaced
        // when the callback runs.
        loadHistory();

        // The header was added in initViews before this, so it takes position 0 and every reading
        // row sits one position later.
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        // Clearing first keeps the menu_main items from being added twice when the host has
        // already put items in this menu.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_user_guide:
                Intent intent = new Intent(getActivity(), UserGuide.class);
                startActivity(intent);
                break;
            case R.id.action_about_us:
                Intent intent2 = new Intent(getActivity(), AboutUs.class);
                startActivity(intent2);
                break;
            case R.id.action_refresh:
                // Same steps as the initial load: the bar stays visible until the response
                // callback hides it.
                progressBar.setVisibility(View.VISIBLE);
                loadHistory();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * While refreshing, the refresh item's action view is replaced by layout_refresh; passing null
     * restores the plain item. Nothing happens before any menu exists or when the menu lacks the
     * item.
     */
    public static void setRefreshing(boolean refreshing) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);
            if (refreshItem != null) {
                if (refreshing) {
                    MenuItemCompat.setActionView(refreshItem, R.layout.layout_refresh);
                } else {
                    MenuItemCompat.setActionView(refreshItem, null);
                }
            }
        }
    }

    public void initViews(Bundle savedInstanceState) {
        // Each call makes a fresh list and adapter, so any rows held by an earlier adapter are
        // dropped.
        items = new ArrayList<>();
        requester = new HttpRequester();
        // Views are looked up on the activity, so these ids must be in the activity's view tree
        // once the fragment's view is attached.
        listView = (ListView) getActivity().findViewById(R.id.list1);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.pbHistory);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
        adapter = new HistoryAdapter(getActivity(), items);
        // Inflated with listView as parent only to get its layout params; the actual attaching is
        // done by addHeaderView.
        View header = getLayoutInflater(savedInstanceState).inflate(R.layout.history_header_item, listView,
                        false);
        listView.addHeaderView(header);

    }

    //Request-response
    public void loadHistory() {
        setRefreshing(true);
        // Both maps stay empty, so the GET carries nothing but the path.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        requester.makeRequest(Request.Method.GET, "get-data.php", getContext(), params, headers,
                new HttpRequester.ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so the bar disappears even when showData fails
                        // and falls back to the cache.
                        progressBar.setVisibility(View.GONE);
                        setRefreshing(false);
                        showData(response);

                    }
                });
    }

    public void showData(String response) {
        String units;

        // An empty string leaves the list, the cache and the Snackbar untouched; readConfig
        // returns "" when nothing is cached.
        if (response.equals("")) {
            //Do Nothing
        } else {
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(response);
                // optJSONArray returns null when "ifcdata" is missing or is not an array; the
                // length() call below then throws and the catch takes over.
                JSONArray jsonArray = jsonObject.optJSONArray("ifcdata");

                String level, reading;
                JSONObject history;
                Reading obsReading;
                // Cleared before the branch is chosen, so a historyType other than the three names
                // ends with an empty list while the response is still cached.
                items.clear();

                //Saves the data
                if (historyType.equals("sangam")) {
                    // Walks from the last (newest) entry back, at most 100 entries, ending after
                    // index 0. With 30 entries this reads 29..0, giving 30 rows. With 250 it reads
                    // 249..150. An empty array gives no rows.
                    for (int i = jsonArray.length() - 1, count = 0; count < 100 && i >= 0; i--) {
                        obsReading = new Reading();
                        // count tracks the rows added, and the loop condition stops once it
                        // reaches 100.
                        count++;

                        history = jsonArray.getJSONObject(i);

                        // Forcing count to 100 ends the loop after this row, the same stop that i
                        // >= 0 would give.
                        if (i == 0) {
                            count = 100;
                        }

                        // optString returns "" for a missing key, so missing fields show as blank
                        // text rather than failing.
                        obsReading.setDate(history.optString("date"));
                        obsReading.setTime(history.optString("time"));
                        level = history.optString("sangam");
                        units = history.optString("format");
                        // Example: level "4.2" with format "FEET" gives "4.2 Feet"; level "NA"
                        // gives "NA " with only a trailing space; any other format string is shown
                        // unchanged.
                        if (level.equals("NA")) {
                            units = "";
                        }
                        if(units.equals("FEET")){
                            units = "Feet";
                        }
                        reading = level + " " + units;
                        obsReading.setReading(reading);
                        items.add(obsReading);
                    }

                } else if (historyType.equals("rmb")) {

                    // Same walk as sangam, but it ends after index 1, so entry 0 is never shown.
                    // With 30 entries this gives 29 rows (29..1). An array with fewer than 2
                    // entries gives no rows.
                    for (int i = jsonArray.length() - 1, count = 0; count < 100 && i >= 1; i--) {
                        // Each row is built the same way as in the sangam branch, except that the
                        // level is read from the "rmb" key.
                        obsReading = new Reading();
                        count++;

                        history = jsonArray.getJSONObject(i);

                        // Stops before the first entry of the array
                        if (i == 1) {
                            // Setting count to 100 ends the loop after index 1, which i >= 1 would
                            // do anyway.
                            count = 100;
                        }

                        obsReading.setDate(history.optString("date"));
                        obsReading.setTime(history.optString("time"));
                        level = history.optString("rmb");
                        units = history.optString("format");
                        if (level.equals("NA")) {
                            units = "";
                        }
                        if(units.equals("FEET")){
                            units = "Feet";
                        }
                        reading = level + " " + units;
                        obsReading.setReading(reading);

                        items.add(obsReading);
                    }


                } else if (historyType.equals("asham")) {
                    // Same bounds as rmb: entry 0 is skipped, and fewer than 2 entries give no rows.
                    for (int i = jsonArray.length() - 1, count = 0; count < 100 && i >= 1; i--) {
                        obsReading = new Reading();
                        count++;

                        history = jsonArray.getJSONObject(i);

                        // Stops before the first entry of the array
                        if (i == 1) {
                            count = 100;
                        }

                        obsReading.setDate(history.optString("date"));
                        obsReading.setTime(history.optString("time"));
                        // The level comes from the "asham" key; units are handled as in the other
                        // two branches.
                        level = history.optString("asham");

                        units = history.optString("format");
                        if (level.equals("NA")) {
                            units = "";
                        }
                        if(units.equals("FEET")){
                            units = "Feet";
                        }

                        reading = level + " " + units;
                        obsReading.setReading(reading);

                        items.add(obsReading);
                    }
                }

                // Cached only once its entries have been read, so a response that fails above
                // leaves the last good one in config.txt for the catch to fall back on.
                saveConfig(response, getContext());

                //Loads the data into the view
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // items may already be cleared and partly refilled
                adapter.notifyDataSetChanged();

                //Falls back to the cached data, unless it is the data that just failed
                String cached = readConfig(getContext());
                // This comparison ends the recursion: if the cached text also fails to parse, the
                // nested call reads the same text back, finds it equal and stops, and in that case
                // both calls show a Snackbar. readConfig drops line breaks, so the comparison is
                // made against the joined text.
                if (!cached.equals(response)) {
                    showData(cached);
                }

                // Text starting with either prefix gets a fixed connection message instead of its
                // own text.
                if (response.startsWith("com.android.volley.NoConnectionError:") || response.startsWith("com.a.a.j: java.net")) {
                    Snackbar.make(coordinatorLayout, "Could not connect to the internet", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // Any other text that failed to parse is shown as the Snackbar message itself.
                    Snackbar.make(coordinatorLayout, response, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

            }
        }
    }

    //For caching the data in internal storage
    private void saveConfig(String fileData, Context context) {
        // MODE_PRIVATE replaces any earlier contents of config.txt; errors are swallowed, so
        // callers get no sign that the cache was not written.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(fileData);
        } catch (IOException e) {

        } catch (Exception e) {
        }
    }

    //For retrieving data
    private String readConfig(Context context) {
        // Stays "" when the file does not exist or any read fails, which showData treats as
        // nothing to show.
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("config.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line breaks, so multi-line text comes back joined on one line.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }

        return ret;
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException.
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
        // Drops the host reference so the detached fragment no longer holds the activity.
        listener = null;
    }

}

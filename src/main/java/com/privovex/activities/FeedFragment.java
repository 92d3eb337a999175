/*
 * Shows a paged feed of WaterLevel items fetched from "get-precautions.php". onActivityCreated
 * looks up the views, starts loading page 1 and installs a scroll listener that asks for the next
 * page when the list is scrolled to its end. loadFeed sends the GET through HttpRequester and, if
 * the answer still matches the awaited page, hands it to parseFeed, which fills feedItems, the
 * same list the FeedAdapter reads. The loading and endReached flags with pageNumber gate requests;
 * the refresh menu item restarts at page 1, and a static menu reference lets setRefreshIndicator
 * show a spinner during a request.
 */
package com.privovex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.privovex.R;
import com.privovex.adapters.FeedAdapter;
import com.privovex.model.WaterLevel;
import com.privovex.utils.Constants;
import com.privovex.utils.HttpRequester;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends Fragment {

    // Log tag
    private static final String TAG = MainActivity.class.getSimpleName();

    private ListView listView;
    private FeedAdapter adapter;
    private List<WaterLevel> feedItems;
    /**
     * Page to request next; starts at 1 and parseFeed raises it by one per accepted answer, so
     * after page N is parsed it holds N + 1.
     */
    private int pageNumber = 1;
    /**
     * True while a request is pending; stops the scroll listener from starting another.
     */
    private boolean loading;
    /**
     * Set once an answer fails to parse as a feed; stops scroll-triggered loading until a refresh
     * clears it.
     */
    private boolean endReached;
    HttpRequester requestHelper;
    ProgressBar progressBar, loadMoreProgressBar;
    private CoordinatorLayout coordinatorLayout;
    private OnFragmentInteractionListener listener;
    /**
     * Static so the static setRefreshIndicator can reach it; null until onCreateOptionsMenu has
     * run, and the indicator call does nothing while it is null.
     */
    static Menu optionsMenu;
    private LinearLayout emptyLayout;

    public FeedFragment() {
        // Required empty public constructor
    }

    public static FeedFragment newInstance() {

        return new FeedFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Registers the fragment for menu callbacks, so onCreateOptionsMenu and
        // onOptionsItemSelected below are called.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initializing widgets
        initViews();
        // initViews looks the widgets up through the activity, so it must run once this fragment's
        // layout is in place and before the progress bar is used; the full-screen bar stays until
        // the first page answers.
        progressBar.setVisibility(View.VISIBLE);
        loadFeed();


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last item is on screen: e.g. 10 items with 3 visible from index 7
                // gives 7 + 3 == 10. The non-zero check keeps an empty list from counting as
                // scrolled to its end.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0)
                {
                    // onScroll fires many times during one scroll, so the loading flag lets only
                    // the first match start a request; endReached blocks requests after a failed
                    // page.
                    if(!loading && !endReached)
                    {
                        loading = true;
                        loadMoreProgressBar.setVisibility(View.VISIBLE);
                        loadFeed();
                    }
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        // The host activity has already inflated menu_main into this menu, so clearing first keeps
        // the fragment's inflate from listing each item twice.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_refresh:

                // Refresh restarts paging at page 1 and clears endReached so scrolling can load
                // again; old items stay on screen until page 1's answer makes parseFeed clear
                // them.
                pageNumber = 1;
                endReached = false;
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadFeed();
                return true;

            case R.id.action_user_guide:
                startActivity(new Intent(getActivity(),
                        UserGuide.class));
                return true;

            // about us
            case R.id.action_about_us:
                startActivity(new Intent(getActivity(),
                        AboutUs.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * While refresh is true the refresh item's icon is replaced by the layout_refresh view, and
     * false restores the plain item; a missing menu or item makes it a no-op.
     */
    public static void setRefreshIndicator(boolean refresh) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu
                    .findItem(R.id.action_refresh);

            if (refreshItem != null) {
                if (refresh) {

                    // Replace refresh menu item with progressBar
                    MenuItemCompat.setActionView(refreshItem,
                            R.layout.layout_refresh);
                } else {
                    // Remove progressBar with refresh menu item
                    MenuItemCompat.setActionView(refreshItem,
                            null);
                }
            }
        }
    }

    /**
     * Creates a new empty feedItems list and a FeedAdapter that keeps that same list, so
     * parseFeed's additions show after notifyDataSetChanged.
     */
    public void initViews() {
        // initializing the list view
        listView = (ListView) getActivity().findViewById(R.id.list);

        // initializing http request helper
        requestHelper = new HttpRequester();
        feedItems = new ArrayList<>();
        progressBar = (ProgressBar) getActivity().findViewById(R.id.pbFeed);
        loadMoreProgressBar = (ProgressBar) getActivity().findViewById(R.id.pbFeed1);

        adapter = new FeedAdapter(getActivity(), feedItems,getContext());
        listView.setAdapter(adapter);

        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
        emptyLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayout);

    }

    /**
     * loading feed json
     * */
    public void loadFeed() {

        // marking the request is in process to avoid multiple network calls
        loading = true;
        final int requestedPage = pageNumber;
        setRefreshIndicator(true);

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // The page goes in the query string; params and headers are sent empty.
        requestHelper
                .makeRequest(Request.Method.GET,
                        "get-precautions.php?page="
                                + pageNumber, getContext(),
                        params, headers,
                        new HttpRequester.ResponseListener() {
                            @Override
                            public void onResponse(
                                    String response) {
                                // A response for another page than the one now awaited (a second
                                // refresh, or a next page overtaken by a refresh) is dropped.
                                if (requestedPage != pageNumber) {
                                    // A dropped answer leaves loading, the progress bars and the
                                    // refresh indicator as they are, for the matching answer to
                                    // reset.
                                    return;
                                }
                                progressBar.setVisibility(View.GONE);
                                loadMoreProgressBar.setVisibility(View.GONE);
                                loading = false;
                                setRefreshIndicator(false);

                                // parsing feed items
                                parseFeed(response);
                            }
                        });
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, which MainActivity does; any
        // other host fails here with a RuntimeException.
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
     * Expects a JSON object holding a "feed" array; any other text, including an error message,
     * ends in the catch branch.
     */
    public void parseFeed(String response)
    {
        // Raised before parsing, so the page count also advances when the answer fails to parse.
        ++pageNumber;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray arr = jsonObject.getJSONArray("feed");

            // After the increment, 2 means the answer was for page 1, the first load or a refresh,
            // so old items are dropped before the new ones are added; later pages append.
            if (pageNumber <= 2) {
                feedItems.clear();
                adapter.notifyDataSetChanged();
            }

            for (int i = 0; i < arr.length(); i++) {
                JSONObject feedObj = (JSONObject) arr.get(i);

                WaterLevel item = new WaterLevel();
                // getInt and getString throw JSONException for a missing id, name, status or
                // profilePic key, sending the answer to the catch branch.
                item.setId(feedObj.getInt("id"));
                item.setName(feedObj.getString("name"));

                // Image might be null sometimes
                String image = !feedObj.isNull("image")
                        && !feedObj.getString("image").equals("") ? Constants.BASE_URL+feedObj
                        .getString("image") : null;
                // A null or empty image is stored as null; any other value is appended to
                // Constants.BASE_URL.
                item.setImage(image);
                item.setStatus(feedObj.getString("status"));
                // Unlike the feed image, the profile picture path is always prefixed with
                // BASE_URL, without a null or empty check.
                item.setProfilePic(Constants.BASE_URL + feedObj.getString("profilePic"));

                CharSequence timeStamp = null;
                try{
                    // The stamp must match "yyyy-MM-dd HH:mm:ss" and is read in the device's
                    // default time zone; e.g. a stamp five minutes before now becomes a "5 minutes
                    // ago" style string.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = simpleDateFormat.parse(feedObj.getString("timeStamp"));
                    // Shown relative to now in minute steps; any parse failure leaves the time
                    // stamp null.
                    timeStamp = DateUtils.getRelativeTimeSpanString(date.getTime(),System.currentTimeMillis(),DateUtils.MINUTE_IN_MILLIS);
                }
                catch (Exception e){
                    e.printStackTrace();
                    timeStamp = null;
                }
                item.setTimeStamp((String) timeStamp);

                // url might be null
                String url = !feedObj.isNull("url")
                        ? feedObj.getString("url") : null;
                // A JSON null url is stored as null; an empty string is kept and only hidden by
                // the visibility set below.
                item.setUrl(url);

                // Each visibility is VISIBLE only for a non-null, non-empty value, and FeedAdapter
                // applies it to the matching row view.
                if (!feedObj.isNull("status") && !feedObj.getString("status").equals(""))
                {
                    item.setStatusVisibility(View.VISIBLE);
                }
                else
                    item.setStatusVisibility(View.GONE);
                if (!feedObj.isNull("url") && !feedObj.getString("url").equals(""))
                {
                    item.setUrlVisibility(View.VISIBLE);
                }
                else
                    item.setUrlVisibility(View.GONE);
                if (!feedObj.isNull("image") && !feedObj.getString("image").equals("")) {
                    item.setImageVisibility(View.VISIBLE);
                }

                else
                    item.setImageVisibility(View.GONE);

                feedItems.add(item);
            }

            // notify data changes to list adapater
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Any parse failure counts as the end of the feed, so no further pages are requested
            // until a refresh.
            endReached = true;

            // end of feed
            if (feedItems.isEmpty()) {
                // The empty layout appears only when no item has been loaded at all.
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // The answer text serves as the error message: empty text shows nothing, text with
            // either connection-error prefix shows a fixed no-internet message, and any other text
            // is shown as it is.
            if (!response.equals("")) {
                if(response.startsWith("com.android.volley.NoConnectionError:") || response.startsWith("com.a.a.j: java.net")) {
                    Snackbar.make(coordinatorLayout, "Could not connect to the internet", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                else{
                    Snackbar.make(coordinatorLayout, response, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }


        }
    }
}

/*
 * Shows a two-tab detail screen for the string passed in the launching intent's "value" extra.
 * onCreate installs the toolbar, builds a DescriptionPagerAdapter over the support fragment
 * manager and attaches it to a CustomViewPager with swiping turned off, then links the TabLayout
 * to the pager. The adapter's getItem hands the stored extra to GraphFragment for the first page
 * and HistoryFragment for the second, and the activity implements both fragments' listener
 * interfaces.
 */
package com.privovex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.privovex.PageViewers.CustomViewPager;
import com.privovex.PageViewers.SwipeDirection;
import com.privovex.R;

public class Description extends AppCompatActivity implements GraphFragment.OnFragmentInteractionListener,HistoryFragment.OnFragmentInteractionListener {

    private String extraValue;
    private Intent intent;
    private DescriptionPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast needs the toolbar's parent in the layout to be an AppBarLayout; clearing the
        // scroll flags keeps the toolbar fixed while page content scrolls.
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar
                .getLayoutParams();
        // no scroll flags
        toolbarLayoutParams.setScrollFlags(0);
        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        pagerAdapter = new DescriptionPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (CustomViewPager) findViewById(R.id.container);

        // disable swipe
        viewPager.setAllowedSwipeDirection(SwipeDirection.none);

        // With SwipeDirection.none the pager refuses every touch event, so the page can no longer
        // be changed by dragging.
        viewPager.setAdapter(pagerAdapter);

        // Once swiping is off, tab taps wired up here are the only way to move between the two
        // pages.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle(position).
        tabLayout.setupWithViewPager(viewPager);

        intent = getIntent();
        // getItem reads this field when each page fragment is created, not when the adapter is
        // built; a missing extra gives null, which both fragments then receive.
        extraValue = intent.getStringExtra("value");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        }

        // Returning false reports every item as not handled here, leaving it to the fragments or
        // default handling.
        return false;
    }

    /**
     * Position 0 is the graph page and 1 the history page. getCount() must stay 2 to match these cases,
     * since any other position gives a null fragment.
     */
    public class DescriptionPagerAdapter extends FragmentPagerAdapter {

        public DescriptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {

                case 0:
                    fragment = GraphFragment.newInstance(extraValue);
                    break;
                case 1:
                    fragment = HistoryFragment.newInstance(extraValue);
                    break;
            }
            return fragment;

        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {

                case 0:
                    // Titles are upper-cased copies of the string resources; as with getItem, any
                    // other position gives null.
                    title = getString(R.string.title_section3).toUpperCase();
                    break;
                case 1:
                    title = getString(R.string.title_section4).toUpperCase();
                    break;
            }
            return title;
        }
    }
}

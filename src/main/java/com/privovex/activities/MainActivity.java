package com.privovex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.privovex.R;

/**
 * Start screen with two tabs: gauge stations and the feed.
 */
public class MainActivity extends AppCompatActivity implements FeedFragment.OnFragmentInteractionListener,GaugeStationsFragment.OnFragmentInteractionListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar
                .getLayoutParams();
        // no scroll flags
        toolbarLayoutParams.setScrollFlags(0);
        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        // This pager is a stock ViewPager, so unlike Description swiping between tabs stays
        // enabled.
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle(position).
        tabLayout.setupWithViewPager(viewPager);

        // Fetches reg id from shared preferences
        getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here; returning false leaves menu actions to FeedFragment, which
        // handles refresh, user guide and about us.
        switch (item.getItemId()) {

        }

        return false;
    }

    /**
     * Position 0 is the gauge stations page and 1 the feed. getCount() must stay 2 to match these cases,
     * since any other position gives a null fragment.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {

                case 0:
                    fragment = GaugeStationsFragment.newInstance();
                    break;
                case 1:
                    fragment = FeedFragment.newInstance();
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
            // Positions other than 0 and 1 give a null title.
            String title = null;
            switch (position) {

                case 0:
                    title = getString(R.string.title_section1).toUpperCase();
                    break;
                case 1:
                    title = getString(R.string.title_section2).toUpperCase();
                    break;
            }
            return title;
        }
    }
}

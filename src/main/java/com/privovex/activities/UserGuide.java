/*
 * Shows the user guide screen: inflates its layout and sets the support action bar to show the app
 * logo followed by the title "Users Guide".
 */
package com.privovex.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.privovex.R;

public class UserGuide extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        ActionBar actionBar = getSupportActionBar();
        // The assert only runs with assertions enabled, so the activity's theme must supply an
        // action bar or the next call fails on null.
        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.logo_actionbar);
        actionBar.setTitle("    Users Guide");

    }
}

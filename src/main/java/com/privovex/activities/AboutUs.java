package com.privovex.activities;

import android.os.Bundle;

import com.privovex.R;

public class AboutUs extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        android.support.v7.app.a actionBar = f();
        // Assertions are normally disabled on Android, so this documents rather than enforces a
        // non-null action bar.
        assert actionBar != null;
        actionBar.b(true);
        actionBar.a(true);
        actionBar.a(R.drawable.logo_actionbar);
        actionBar.a("    About Us");
    }
}

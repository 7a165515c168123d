/*
 * Base of the app's toolbar screens: an ExBoxActivity whose action bar shows the centred title
 * with or without the up button, and whose up indicator can be replaced.
 */
package com.calvolor.workforce.ui;

import android.support.v7.app.ActionBar;

import com.calvolor.workforce.ui.Types.ExBoxActivity;

public abstract class BaseAppCompatActivity extends ExBoxActivity {

    public void initActionBar(String title, boolean showHomeAsUp) {
        initActionBar(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setHomeEnable(int drawableRes) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(drawableRes);
    }
}

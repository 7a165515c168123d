/*
 * Hosts a WebViewFragment with the link and title of its own extras.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvolor.workforce.R;

/**
 * The activity's own extras are passed on as the fragment's arguments, so callers put
 * extra_refer_link and extra_refer_link_title on the intent.
 */
public class WebViewActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        // The title is empty here because ExBoxFragment sets the fragment's title once the
        // activity is created.
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, CONTENT_FRAGMENT_TAG).commit();
    }
}

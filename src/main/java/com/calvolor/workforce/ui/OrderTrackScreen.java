/*
 * Hosts OrderTrackListFragment, passing this activity's intent extras through unchanged as the
 * fragment's arguments.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class OrderTrackScreen extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);

        // Replacing into R.id.content swaps in the tracking list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, OrderTrackListFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG)
                .commit();
    }
}

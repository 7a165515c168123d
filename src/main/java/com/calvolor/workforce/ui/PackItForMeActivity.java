/*
 * Hosts PackItForMeFragment, passing this activity's intent extras through as its arguments.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class PackItForMeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);

        // Replacing into R.id.content puts the fragment under the toolbar.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, PackItForMeFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG)
                .commit();
    }

}

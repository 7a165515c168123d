/*
 * Hosts the self-packaging box screen: inflates a layout with a toolbar and a content container,
 * enables a back-arrow home button, and places AddBoxFragment in the container, passing it the
 * launching intent's extras.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class AddBoxActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, AddBoxFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }

    private void testMethod() {

    }
}

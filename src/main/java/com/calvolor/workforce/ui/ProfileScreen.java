/*
 * Shows ProfileFragment under a back-enabled toolbar with an empty title, passing the intent
 * extras as its arguments; those extras must not be null, because getInstance reads them directly.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class ProfileScreen extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, ProfileFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }
}

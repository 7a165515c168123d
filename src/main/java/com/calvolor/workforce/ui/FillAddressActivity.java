/*
 * Hosts FillAddressFragment under a toolbar with a back button, handing it the launching intent's
 * extras unchanged as its arguments.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class FillAddressActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);

        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.content, FillAddressFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }
}

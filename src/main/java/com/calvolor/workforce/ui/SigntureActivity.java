/*
 * Hosts SigntureFragment in the toolbar-and-content layout and passes the intent's extras through
 * as the fragment's arguments, where it reads "orderId" and "type".
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class SigntureActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, SigntureFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }
}

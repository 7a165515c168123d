/*
 * Shows WhatsInTheBoxFragment below the toolbar with a back icon, built from this activity's
 * intent extras and added under CONTENT_FRAGMENT_TAG.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class WhatsInTheBoxActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content,
                WhatsInTheBoxFragment.getInstance(getIntent().getExtras()),
                CONTENT_FRAGMENT_TAG).commit();

    }
}

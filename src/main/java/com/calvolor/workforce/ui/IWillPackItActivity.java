/*
 * Hosts IWillPackItFragment as its only content, passing the launching intent's extras on as the
 * fragment's arguments, under the title "pack It for me".
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.ui.Types.ExBoxActivity;

public class IWillPackItActivity extends ExBoxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleCaps("pack It for me");
        getSupportFragmentManager().beginTransaction().replace(getContentId(), IWillPackItFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }
}

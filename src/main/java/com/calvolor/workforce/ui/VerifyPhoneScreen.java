/*
 * Shows VerifyPhoneFragment inside the toolbar content layout with a back icon; the fragment does
 * all of the verification work.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

public class VerifyPhoneScreen extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new VerifyPhoneFragment()).commit();

    }
}

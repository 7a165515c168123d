package com.calvolor.workforce.ui;

import android.os.Bundle;

import com.calvolor.workforce.R;

/**
 * Hosts PaymentInfoFragment in the shared toolbar layout and passes the launching intent's extras
 * on as its arguments.
 */
public class PaymentInfoActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        setHomeEnable(R.drawable.ic_back);
        // Using replace keeps a single content fragment in R.id.content; a recreated activity
        // keeps the fragment it restored.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content, PaymentInfoFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }
}

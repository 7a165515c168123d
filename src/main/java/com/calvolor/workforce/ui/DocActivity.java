/*
 * Chooses which document form to show, PersonalDocFragment or CommercialDocFragment, building it
 * from the activity's extras and placing it in the content container.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calvolor.workforce.R;
import com.calvolor.workforce.models.Document;

public class DocActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("", true);
        Document mDocData = null;
        if (getIntent().getExtras().containsKey("data")) {
            mDocData = (Document) getIntent().getExtras().getSerializable("data");
        }
        boolean isPersonal = false;
        // A non-empty use on the passed Document decides first, matching "personal_use" in any
        // letter case; only without it does the is_personal extra count, and with neither the
        // commercial form is chosen.
        if (mDocData != null && !TextUtils.isEmpty(mDocData.getUse())) {
            isPersonal = mDocData.getUse().equalsIgnoreCase("personal_use");
        } else if (getIntent().getExtras().containsKey("is_personal")) {
            isPersonal = getIntent().getExtras().getBoolean("is_personal");
        }
        Fragment f;
        if (isPersonal) {
            f = PersonalDocFragment.getInstance(getIntent().getExtras());
        } else {
            f = CommercialDocFragment.getInstance(getIntent().getExtras());
        }
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.content, f, CONTENT_FRAGMENT_TAG).commit();
    }
}

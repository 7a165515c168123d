/*
 * The documents of a shipment for commercial use: PersonalDocFragment's screen under the
 * commercial use.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvolor.workforce.Utils.Constants;

public class CommercialDocFragment extends PersonalDocFragment {

    public static Fragment getInstance(Bundle extras) {
        Fragment fragment = new CommercialDocFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected String getUse() {
        return Constants.DOC_COMMERCIAL_USE;
    }

    @Override
    public String getTitle() {
        return "Commercial Documents";
    }
}

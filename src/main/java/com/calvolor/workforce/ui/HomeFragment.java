/*
 * Placeholder fragment that returns 0 as its layout and binds no views in initViews.
 */
package com.calvolor.workforce.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.calvolor.workforce.ui.Types.ExBoxFragment;

public class HomeFragment extends ExBoxFragment {
    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void initViews(@NonNull View rootView) {

    }
}

/*
 * Fragment for the pack-it screen, built through getInstance with the host's extras as its
 * arguments. It returns 0 as its layout and binds no views. It implements the API callback
 * interface, but its two result handlers and its error handler are all empty, so any response
 * delivered to it has no effect.
 */
package com.calvolor.workforce.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

import org.json.JSONObject;

public class IWillPackItFragment extends ExBoxFragment implements ApiCallback {
    public static Fragment getInstance(Bundle extras) {
        Fragment frag = new IWillPackItFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void initViews(@NonNull View rootView) {

    }

    @Override
    public void onResult(String response, int httpCode, String tag) {

    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {

    }

    @Override
    public void onError(String request, int httpCode, String tag) {

    }
}

/*
 * Base fragment that runs inside an ExBoxActivity: the Fragment twin of ExBoxPopOutFragment.
 * onCreateView inflates getLayout and hands it to initViews; once the activity is created the
 * overridable getters supply the title, FAB icon and FAB visibility. It also gives its screens
 * the host's progress dialog, message, keyboard and up-button helpers.
 */
package com.calvolor.workforce.ui.Types;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ExBoxFragment extends Fragment implements ExBoxActivity.FabListener {

    protected abstract int getLayout();

    public abstract void initViews(@NonNull View rootView);

    protected ExBoxActivity getExBoxActivity() {
        return (ExBoxActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initViews(view);
        return view;
    }

    public String getTitle() {
        return null;
    }

    public int getFabRes() {
        return 0;
    }

    public boolean getFabVisibility() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(getTitle()))
            getExBoxActivity().setTitleCaps(getTitle());
        getExBoxActivity().setFab(getFabRes());
        getExBoxActivity().setFabVisibility(getFabVisibility());
    }

    public void showHomeButton() {
        if (getExBoxActivity().getSupportActionBar() != null)
            getExBoxActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showProgress(String message, boolean isCancelable) {
        getExBoxActivity().showProgress(message, isCancelable);
    }

    public void dismissProgress() {
        if (getExBoxActivity() != null)
            getExBoxActivity().dismissProgress();
    }

    public void showSnackBar(String message, int length) {
        getExBoxActivity().showSnackBar(message, length);
    }

    public void hideKeyboard(Activity activity) {
        ((ExBoxActivity) activity).hideKeyPad();
    }

    @Override
    public void onFabClick(View view) {
    }
}

/*
 * Base dialog fragment that runs inside an ExBoxActivity and sets up that activity's chrome when
 * it is attached. onCreateView inflates the layout from getLayout and hands it to initViews. Once
 * the activity is created, the overridable getters supply the title, FAB icon and FAB visibility,
 * and the up button is enabled. By default there is no title, the icon is left as it is, and the
 * FAB is hidden.
 */
package com.calvolor.workforce.ui.Types;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ExBoxPopOutFragment extends DialogFragment implements ExBoxActivity.FabListener {

    protected abstract int getLayout();

    /**
     * Casts the host, so this fragment must be attached to an ExBoxActivity for these helpers to
     * work.
     */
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

    public abstract void initViews(@NonNull View rootView);

    public String getTitle() {
        return null;
    }

    public int getFabRes() {
        return 0;
    }

    public boolean getFabVisibility() {
        return false;
    }

    public void setFab(int resId) {
        getExBoxActivity().setFab(resId);
    }

    public void setFabVisibility(boolean visibility) {
        getExBoxActivity().setFabVisibility(visibility);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty title keeps the activity's current title.
        if (!TextUtils.isEmpty(getTitle()))
            getExBoxActivity().setTitleCaps(getTitle());
        if (getExBoxActivity().getSupportActionBar() != null)
            getExBoxActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setFab(getFabRes());
        setFabVisibility(getFabVisibility());
    }

    public void showSnackBar(String message, int length) {
        getExBoxActivity().showSnackBar(message, length);
    }

    @Override
    public void onFabClick(View view) {

    }
}

/*
 * Base activity for screens that host one content fragment under CONTENT_FRAGMENT_TAG. Floating
 * action button clicks and activity results are forwarded to that fragment, which is looked up by
 * its tag each time. Titles are shown in upper case, either in a centred custom TextView once
 * initActionBar has set up the toolbar, or through the standard title before that. A single
 * progress dialog is tracked, with any earlier one dismissed before a new one is shown.
 */
package com.calvolor.workforce.ui.Types;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.DialogHelper;

/**
 * Common base activity for all the activities
 */
public abstract class ExBoxActivity extends AppCompatActivity implements
        View.OnClickListener
{

    /**
     * At most one progress dialog is tracked; it is null whenever none is showing.
     */
    private ProgressDialog progressDialog;

    public View getRootView() {
        return findViewById(R.id.root);

    }

    public int getContentId() {
        return R.id.content;
    }

    /**
     * Goes to the custom title view once initActionBar has created it, and otherwise falls back to
     * the standard activity title.
     */
    public void setTitleCaps(CharSequence title) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(title.toString().toUpperCase());
        } else if (title != null)
            super.setTitle(title.toString().toUpperCase());
    }

    protected void showProgress(String message, boolean isCancelable) {
        // Dismisses any earlier dialog first, so a repeated call replaces it instead of stacking a
        // second one.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog
                .setMessage(message == null ? "Please wait... " : message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when the dialog was not showing, so the next showProgress always starts
        // fresh.
        progressDialog = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(title.toString().toUpperCase());
        } else if (title != null)
            super.setTitle(title.toString().toUpperCase());
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    /**
     * Null until initActionBar installs a toolbar with an action bar, which decides which branch
     * the title setters take.
     */
    private TextView mActionBarTitle;

    /**
     * Needs a Toolbar with id toolbar in the current layout, so it must be called after the
     * content view is set. Any failure is only printed, and the title then keeps using the
     * standard path.
     */
    public void initActionBar(String title) {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                mActionBarTitle = new TextView(this);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mActionBarTitle.setGravity(Gravity.CENTER);
                mActionBarTitle.setMaxEms(15);
                mActionBarTitle.setAllCaps(true);
                actionBar.setCustomView(mActionBarTitle, params);
                actionBar.setDisplayShowCustomEnabled(true);
                // The text size reuses the activity_horizontal_margin dimension, in pixels.
                mActionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_horizontal_margin));
                mActionBarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                mActionBarTitle.setText(title);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes effect only if a view with id fab already exists at this point; otherwise both
        // calls find nothing and do nothing.
        setFabVisibility(false);
        if (findViewById(R.id.fab) != null)
            findViewById(R.id.fab).setOnClickListener(this);
    }

    /**
     * Does nothing when no view has focus, since the window token is taken from the focused view.
     */
    public void hideKeyPad() {
        //now hide the keypad
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // only when a view has focus
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String CONTENT_FRAGMENT_TAG = "content_frag_tag";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fab:
                onFabClick(v);
                break;
        }
    }

    /**
     * A missing focused view makes getCurrentFocus return null, and the resulting exception is
     * swallowed by the catch.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            // no view has focus
        }
    }

    public Fragment getContentFragment() {
        return (getSupportFragmentManager().findFragmentByTag(CONTENT_FRAGMENT_TAG));
    }

    /**
     * Casts the tagged content fragment, so the fragment placed under CONTENT_FRAGMENT_TAG is
     * expected to implement FabListener.
     */
    protected FabListener getFabListener() {
        return (FabListener) (getSupportFragmentManager().findFragmentByTag(CONTENT_FRAGMENT_TAG));
    }

    /**
     * Does nothing when no content fragment is attached under the tag.
     */
    public void onFabClick(View view) {
        FabListener fabListener = getFabListener();
        if (fabListener != null)
            fabListener.onFabClick(view);
    }

    public void setFab(int resId) {
        // A resource id of 0 leaves the current icon unchanged, which is what ExBoxPopOutFragment
        // passes by default.
        if (resId != 0) {
            FloatingActionButton fab =
                    (FloatingActionButton) this.findViewById(R.id.fab);
            if (fab != null) {
                fab.setImageDrawable(getResources().getDrawable(resId));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation in the action bar behaves like the back button, and the item is still
            // passed on to the superclass.
            case android.R.id.home:
                // go back
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setFabVisibility(boolean visibility) {
        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
        if (fab != null)
            fab.setVisibility(visibility
                    ? View.VISIBLE : View.GONE);
    }

    public void showSnackBar(String message, int length) {
        DialogHelper.showMessage(ExBoxActivity.this, "", message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request a fragment started itself carries its index in the high bits, and super hands
        // it to that fragment. Other results go only to the content fragment, and
        // are dropped when no such fragment is attached.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment frag = getContentFragment();
        if(frag != null && (requestCode >> 16) == 0) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface FabListener {
        void onFabClick(View view);
    }
}

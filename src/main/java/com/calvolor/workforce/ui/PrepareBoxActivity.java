/*
 * Hosts PrepareBoxFragment, passing it this activity's intent extras, under a toolbar titled
 * "Prepare Your Box". Leaving the screen goes through a check for a saved checkout model under
 * "recent_checkout_model". When one exists, the user must choose to keep it or discard it before
 * the activity finishes; discard removes the saved model, and keep leaves it for later.
 */
package com.calvolor.workforce.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.CheckOutData;
import com.google.gson.Gson;

public class PrepareBoxActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        initActionBar("Prepare Your Box", true);
        setHomeEnable(R.drawable.ic_back);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, PrepareBoxFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it gets the same keep-or-discard
        // prompt as the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Discard: removes the saved checkout model from preferences, then closes the screen.
     */
    DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            SharedPreferences pref = CryptoManager.getInstance(PrepareBoxActivity.this).getPrefs();
            pref.edit().remove("recent_checkout_model").apply();
            finish();
        }
    };
    /**
     * Keep: closes the screen and leaves the saved checkout model in place.
     */
    DialogInterface.OnClickListener mKeepListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        SharedPreferences pref = CryptoManager.getInstance(this).getPrefs();
        // Only a value that parses to a non-null CheckOutData triggers the prompt; otherwise the
        // normal back behaviour runs.
        CheckOutData mChekOutData = new Gson().fromJson(pref.getString("recent_checkout_model", ""), CheckOutData.class);
        if (mChekOutData != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage(getString(R.string.keep_invoice_details));
            builder.setPositiveButton(getString(R.string.keep), mKeepListener);
            builder.setNegativeButton(getString(R.string.discard), mListener);
            // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it; one of
            // the two buttons must be chosen.
            builder.setCancelable(false);
            builder.show();
        } else
            super.onBackPressed();
    }
}

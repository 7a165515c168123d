/*
 * Shows the confirmation screen after a checkout, filling pickup date, pickup time and order
 * number from the CheckOutData passed in the launching intent. It also adds a tappable contact
 * link that opens a web page. Both leaving paths, the order-history button and back navigation,
 * first remove the stored "recent_checkout_model" preference and then return to HomeActivity.
 */
package com.calvolor.workforce.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.CheckOutData;

public class OrderConfirmActivity extends BaseAppCompatActivity {


    /**
     * Intent extra key under which the caller must put the CheckOutData; onCreate reads it without
     * a null check.
     */
    public static final String CHECK_OUT = "check_out";
    private SharedPreferences pref;
    private CheckOutData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initActionBar("Order Confirm", true);
        setHomeEnable(R.drawable.ic_back);
        // Same preferences that the exit paths later edit, so they must be loaded before any click
        // handler can run.
        pref = CryptoManager.getInstance(this).getPrefs();
        // The launching intent must carry extras holding a CheckOutData under CHECK_OUT, or
        // getExtras() or the later getters fail.
        mData = (CheckOutData) getIntent().getExtras().get(CHECK_OUT);
        Button orderhistory = findViewById(R.id.order_history);
        TextView tvPickUpTime = findViewById(R.id.tvPickUpTime);
        TextView tvPickUpdate = findViewById(R.id.tvPickUpdate);
        TextView tvOrderNo = findViewById(R.id.tvOrderNo);
     final   TextView tvContactUs = findViewById(R.id.tvContactUs);

        tvPickUpdate.setText("Pickup Date " + mData.getPickUpAddress().getPickup_date());
        tvPickUpTime.setText("Pickup Time (" + mData.getPickUpAddress().getPickup_time() + ")");
        tvOrderNo.setText(mData.getOrderNo());

        orderhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the saved checkout before leaving, then opens HomeActivity with
                // "frag_name" set to "order" so Home can pick the order screen.
                pref.edit().remove("recent_checkout_model").apply();
                Intent intent = new Intent(OrderConfirmActivity.this, HomeActivity.class);
                intent.putExtra("frag_name", "order");
                startActivity(intent);
                finish();
            }
        });


        SpannableString ss  = new SpannableString("Please Contact us if you have any queries Regarding you order.");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Intent intent = new Intent(OrderConfirmActivity.this, WebViewActivity.class);
                intent.putExtra("extra_refer_link_title", "CONTACT US");
                intent.putExtra("extra_refer_link", "https://demo.example/demo/contactus");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.BLUE);
            }
        };
        // Indices 7 to 17 (end exclusive) cover exactly "Contact us" in the text above; editing
        // that text means recounting these offsets.
        ss.setSpan(clickableSpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContactUs.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpan receive taps; the transparent
        // highlight hides the press colour.
        tvContactUs.setMovementMethod(LinkMovementMethod.getInstance());
        tvContactUs.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // onBackPressed finishes this activity, and the switch then falls through to the
                // superclass result.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        pref.edit().remove("recent_checkout_model").apply();
        Intent intent = new Intent(OrderConfirmActivity.this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and drops activities above it
        // instead of stacking a new Home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}

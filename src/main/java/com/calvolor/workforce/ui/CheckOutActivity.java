/*
 * The order summary. For a new order ("check_out", a CheckOutData) it places the order on the
 * server, sets the order number from the reply and opens OrderConfirmActivity with it. For an
 * existing order ("check_out_server_response": a pending card's CheckOutServerResponseData, or a
 * pick-up order's OrderHistory, whose order details are shown) it shows the order.
 */
package com.calvolor.workforce.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.models.AddressData;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.CheckOutServerResponseData;
import com.calvolor.workforce.models.OrderHistory;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * onResult and onError receive the place-order reply. onClick handles the place-order button and
 * hands every other view to super.onClick.
 */
public class CheckOutActivity extends BaseAppCompatActivity implements ApiCallback {

    /**
     * CHECK_OUT carries a CheckOutData into this screen and then on to OrderConfirmActivity.
     * CHECK_OUT_SERVER_RESPONSE carries an order that is already on the server.
     */
    public static final String CHECK_OUT = "check_out";
    public static final String CHECK_OUT_SERVER_RESPONSE = "check_out_server_response";
    private static final String PLACE_ORDER_TAG = "place_order";

    /**
     * Null when the screen shows an existing order. onClick and onResult use it, and only the
     * new-order path wires the button that leads to them.
     */
    private CheckOutData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        initActionBar("Check Out", true);
        setHomeEnable(R.drawable.ic_back);
        TextView summary = (TextView) findViewById(R.id.tvSummary);
        View placeOrder = findViewById(R.id.place_order);
        // The new-order extra is tried first; the existing-order extra is read only when it is
        // absent.
        mData = (CheckOutData) getIntent().getSerializableExtra(CHECK_OUT);
        if (mData != null) {
            summary.setText(summaryOf(mData));
            placeOrder.setOnClickListener(this);
        } else {
            Serializable order = getIntent().getSerializableExtra(CHECK_OUT_SERVER_RESPONSE);
            // An OrderHistory is reduced to its order details, so both kinds of existing order
            // share one summary. Any other object is cast to CheckOutServerResponseData.
            summary.setText(summaryOf(order instanceof OrderHistory
                    ? ((OrderHistory) order).getOrder_details() : (CheckOutServerResponseData) order));
            // Without a new order there is nothing to place, so the button is hidden.
            placeOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Every nested object (route, courier, both addresses) is read without a null check, so all
     * must be set. The total shown is the courier's rate as text, for example "1540.00".
     */
    private static String summaryOf(CheckOutData data) {
        return "From: " + data.getPackageFrom().getName() + "\nTo: " + data.getPackageTo().getName()
                + "\nCourier: " + data.getCompanyData().getCompany_name() + " (" + data.getCompanyData().getDays() + " days)"
                + "\nPickup: " + data.getPickUpAddress().getFullname() + ", " + data.getPickUpAddress().getPickup_date()
                + " " + data.getPickUpAddress().getPickup_time()
                + "\nDeliver to: " + data.getDeliveryAddress().getFullname()
                + "\nPackaging: " + data.getPackaging_style()
                + "\nTotal: " + data.getCompanyData().getRate();
    }

    private static String summaryOf(CheckOutServerResponseData order) {
        AddressData shipper = order.getShipper();
        AddressData consignee = order.getConsignee();
        // Shipper and consignee are read without checks, so both must be present in the order.
        return "AWB: " + order.getAwb_no() + "\nPickup: " + shipper.getFullname() + ", " + order.getCourier_date()
                + " " + order.getCurrier_time() + "\nDeliver to: " + consignee.getFullname()
                + "\nWeight: " + order.getWeight() + " KG\nTotal: " + order.getGrand_total();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.place_order) {
            super.onClick(v);
        } else if (ConnectionUtils.isConnected(this)) {
            // The whole CheckOutData travels as one form field, "webdata", holding its Gson JSON.
            Map<String, String> params = new HashMap<>(1);
            params.put("webdata", new Gson().toJson(mData));
            // The dialog is not cancelable, so place order cannot be tapped again while the
            // request runs. onResult and onError both dismiss it.
            showProgress("Please wait", false);
            // Sent as a form-encoded POST tagged "place_order". The reply comes back through the
            // string onResult.
            ApiRequest.getStringResponse(this, "https://shipping.example/workforce/courier/place_order", this, Request.Method.POST,
                    PLACE_ORDER_TAG, null, null, null, "application/x-www-form-urlencoded", params);
        } else {
            // With no connection nothing is sent, and the button stays usable for another try.
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onResult(String response, int code, String tag) {
        dismissProgress();
        try {
            JSONObject reply = new JSONObject(response);
            // Any status other than 200 shows the server's "message". A reply without one falls
            // through to the JSONException branch.
            if (code != HttpURLConnection.HTTP_OK) {
                showSnackBar(reply.getString("message"), Snackbar.LENGTH_LONG);
                return;
            }
            // The server's data.awb_no becomes the order number, for example "EX1000105", before
            // the same CheckOutData goes to OrderConfirmActivity.
            mData.setOrderNo(reply.getJSONObject("data").getString("awb_no"));
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            intent.putExtra(CHECK_OUT, mData);
            startActivity(intent);
            // Finishing removes the checkout screen from the back stack, so back from the
            // confirmation does not return to this order's button.
            finish();
        } catch (JSONException e) {
            // Reached when the body is not JSON or lacks data.awb_no, or when an error reply lacks
            // "message". The user stays on this screen.
            showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The request asks for a string response, so this JSON callback does nothing.
     */
    @Override
    public void onResult(JSONObject response, int code, String tag) {
    }

    @Override
    public void onError(String message, int code, String tag) {
        // A failed request ends like a malformed reply: the progress is dismissed, a generic
        // message shows, and the screen stays for a retry.
        dismissProgress();
        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
    }
}

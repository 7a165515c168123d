/*
 * Shows the payment status of one order and lets a courier record a payment against it. initViews
 * reads the saved user and the "orderId" and "type" arguments, wires the radio group, submit,
 * signature and options controls, then calls getData. Both getData and payAmount post to the
 * server and report back through onResult, told apart by their tag. A status reply is parsed into
 * mPaymentInfoData and drawn by setUpData; a payment reply triggers a fresh getData. mPaymentMode
 * is shared state written by the radio group, the options dialog and initViews and read by
 * payAmount; a nested adapter renders order history rows with a tracking button.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.ImageUtil;
import com.calvolor.workforce.models.OrderHistory;
import com.calvolor.workforce.models.PaymentInfo;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so both network calls here deliver their replies to onResult or onError
 * along with the tag they were sent with.
 */
public class PaymentInfoFragment extends ExBoxFragment implements ApiCallback{
    public static final String EXTRA_DATA = "extra_data";
    private User user;
    private SharedPreferences pref;
    private RadioGroup rgPaymentType;
    private RadioButton rbCcAvenue, rbCashPickup, rbCashDelivery;
    private Button tvSubmit;
    private EditText edtPayableAmount;
    /**
     * Tags passed with each request and switched on in onResult to decide how a reply is handled.
     */
    public static final String TAG_GET_LIST = "get_list";
    public static final String TAG_PAY_AMT = "pay_amt";
    private LinearLayout llPaymentTrack;
    private LinearLayout llPayMoreSection;
    /**
     * Holds one of "cash_on_pickup", "cash_on_delivery" or "ccavenue", sent as "payment_mode";
     * initViews resets it to match the order type before any request is made.
     */
    private String mPaymentMode = "cash_on_pickup";
    private PaymentInfo mPaymentInfoData;
    /**
     * Both stay empty until initViews copies them from the arguments; type "pickup" selects the
     * pickup variant of the screen and any other value the delivery variant.
     */
    private String orderId = "";
    private String type = "";
    private TextView tvSignature, tvAmtReceived, tvOrderAmt;
    private TextView tvPaymentOptions;
    private TextView tvPayMode;
    /**
     * Replaced each time openPaymentOptionsDialog runs, so it refers to the most recently built
     * dialog.
     */
    private AlertDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment_info;
    }

    /**
     * The bundle must carry "orderId" and "type" strings because initViews reads both, and a
     * missing "type" gives null, so type.equals throws.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment frag = new PaymentInfoFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Posts the order id, as a JSON string under the single form field "webdata", to fetch payment
     * status; the reply reaches onResult with TAG_GET_LIST. Offline, only a snackbar is shown and
     * no progress indicator starts.
     */
    void getData() {
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("order_id", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<String, String>(1);
            map.put("webdata", body.toString());
            ApiRequest.getStringResponse(getActivity(), "https://courier-api.example/workforce/courier/order_payment_status", this, Request.Method.POST,
                    TAG_GET_LIST, null, null, null, null, map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Sends the order id, current mPaymentMode, the stored user's id and the amount field's text
     * as typed under "ammount"; on HTTP 200 onResult refetches the status so the screen shows the
     * new payment. Requires initViews to have run so user and edtPayableAmount are set.
     */
    void payAmount() {
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("order_id", orderId);
                body.put("payment_mode", mPaymentMode);
                body.put("pickupboy_id", user.getUserid());
                body.put("ammount", edtPayableAmount.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<String, String>(1);
            map.put("webdata", body.toString());
            ApiRequest.getStringResponse(getActivity(), "https://courier-api.example/workforce/courier/do_order_payment", this, Request.Method.POST,
                    TAG_PAY_AMT, null, null, null, null, map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }


    /**
     * Checks only that a payment mode is set; mPaymentMode starts non-empty and every assignment
     * in this class is a non-empty literal. When empty it shows a snackbar and returns false.
     */
    private boolean validate() {
        boolean valid=false;
        if (TextUtils.isEmpty(mPaymentMode)) {
            showSnackBar("Please Select the PaymentOptions", Snackbar.LENGTH_LONG);
        }else {
            valid=true;
        }
        return valid;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        getExBoxActivity().setTitleCaps(getString(R.string.payment_info));
        // The signed-in user is stored as JSON under "user_data" in the prefs from CryptoManager
        // and is parsed back with Gson.
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        orderId = getArguments().getString("orderId");
        type = getArguments().getString("type");

        edtPayableAmount = (EditText) rootView.findViewById(R.id.edtPayableAmount);
        tvAmtReceived = (TextView) rootView.findViewById(R.id.tvAmtReceived);
        tvOrderAmt = (TextView) rootView.findViewById(R.id.tvOrderAmt);
        tvPaymentOptions = (TextView) rootView.findViewById(R.id.tvPaymentOptions);
        tvPayMode = (TextView) rootView.findViewById(R.id.tvPayMode);
        tvSubmit = (Button) rootView.findViewById(R.id.tvSubmit);
        tvSignature = (Button) rootView.findViewById(R.id.tvSignature);

        rgPaymentType = (RadioGroup) rootView.findViewById(R.id.rgPaymentType);
        rbCcAvenue = (RadioButton) rootView.findViewById(R.id.rbCcAvenue);
        rbCashPickup = (RadioButton) rootView.findViewById(R.id.rbCashPickup);
        rbCashDelivery = (RadioButton) rootView.findViewById(R.id.rbCashDelivery);

        // A pickup order hides the cash-on-delivery choice and a delivery order hides
        // cash-on-pickup; the online option stays in both. The button is checked before the
        // listener is attached, so the listener does not fire here and mPaymentMode is set
        // directly to match.
        if (type.equals("pickup")) {
            rbCashDelivery.setVisibility(View.GONE);
            rbCashPickup.setChecked(true);
            mPaymentMode = "cash_on_pickup";
        } else {
            rbCashPickup.setVisibility(View.GONE);
            rbCashDelivery.setChecked(true);
            mPaymentMode = "cash_on_delivery";
        }
        // Maps the checked id to a mode and copies the button's label into tvPayMode; any id other
        // than the two cash buttons, including rbCcAvenue or -1 after a cleared check, selects
        // "ccavenue".
        rgPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbCashPickup) {
                    mPaymentMode = "cash_on_pickup";
                    tvPayMode.setText(rbCashPickup.getText().toString());
                } else if (i == R.id.rbCashDelivery) {
                    mPaymentMode = "cash_on_delivery";
                    tvPayMode.setText(rbCashDelivery.getText().toString());
                } else {
                    mPaymentMode = "ccavenue";
                    tvPayMode.setText(rbCcAvenue.getText().toString());
                }
            }
        });

        // A submit only posts when validate passes.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    payAmount();
                }
            }
        });

        // Opens the signature screen for the same order, passing orderId and type under the same
        // keys this fragment reads.
        tvSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("type", type);
                Intent intent = new Intent(getActivity(), SigntureActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A second way to choose the mode: the dialog sets mPaymentMode and tvPayMode but leaves
        // the radio group's checked button unchanged.
        tvPaymentOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentOptionsDialog();
            }
        });
        // Looked up before getData is called so setUpData finds both layouts when the reply
        // arrives.
        llPaymentTrack = (LinearLayout) rootView.findViewById(R.id.llPaymentTrack);
        llPayMoreSection = (LinearLayout) rootView.findViewById(R.id.llPayMoreSection);
        getData();
    }

    /**
     * Builds the options dialog from box_pack with a custom header. The buttons are looked up in
     * onShow because an AlertDialog's content views exist only once it is shown; the layout's
     * button1, button2 and btnSkip are relabelled as pickup, online and delivery.
     */
    void openPaymentOptionsDialog(){
        // Returns without action when the fragment has no ExBox activity, for example after
        // detaching.
        if(getExBoxActivity()!=null){
            final AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.box_pack);
            // title
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            TextView title = (TextView) mTitleView.findViewById(R.id.tvTitle);
            title.setText("Select Payment Options");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    /** Initializing button from the view(which is inflated) */
                    final Button payOnPickup = (Button) ((AlertDialog) dialog).findViewById(R.id.button1);
                    payOnPickup.setText(getString(R.string.pay_on_pickup));
                    final Button ccAvenue = (Button) ((AlertDialog) dialog).findViewById(R.id.button2);
                    ccAvenue.setText(getString(R.string.ccavanue));
                    final Button cashOnDelivery = (Button) ((AlertDialog) dialog).findViewById(R.id.btnSkip);
                    cashOnDelivery.setText(getString(R.string.cash_on_delivery));
                    // Mirrors the radio group: pickup hides cash on delivery, any other type hides
                    // pay on pickup, and the online button always stays visible.
                    if (type.equals("pickup")) {
                        cashOnDelivery.setVisibility(View.GONE);
                    } else {
                        payOnPickup.setVisibility(View.GONE);
                        cashOnDelivery.setVisibility(View.VISIBLE);
                    }

                    // Each button stores its mode, copies its label into tvPayMode and closes the
                    // dialog; the onShow parameter named dialog is the same dialog that was shown.
                    payOnPickup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPaymentMode = "cash_on_pickup";
                            tvPayMode.setText(payOnPickup.getText().toString());
                            dialog.dismiss();
                        }
                    });

                    cashOnDelivery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPaymentMode = "cash_on_delivery";
                            tvPayMode.setText(cashOnDelivery.getText().toString());
                            dialog.dismiss();
                        }
                    });

                    ccAvenue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPaymentMode = "ccavenue";
                            tvPayMode.setText(ccAvenue.getText().toString());
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
        }
    }
    @Override
    public void onResult(String response, int httpCode, String tag) {
        switch (httpCode) {
            case HttpURLConnection.HTTP_OK:
                switch (tag) {
                    case TAG_GET_LIST:
                        try {
                            JSONObject resp = new JSONObject(response);
                            mPaymentInfoData = new Gson().fromJson(resp.getString("data"), PaymentInfo.class);
                            setUpData();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    // The payment reply body is not read; refetching the status is what updates
                    // the screen.
                    case TAG_PAY_AMT:
                        getData();
                        break;
                }
                break;
        }
        dismissProgress();


    }

    /**
     * Each amount value must be a numeric string, since Double.valueOf throws on anything else and
     * nothing here catches it. Does nothing while mPaymentInfoData is null.
     */
    private void setUpData() {
        if (mPaymentInfoData != null) {
            // The payable amount is rounded to two places and the rupee symbol and the space after
            // it are stripped, so the field holds a bare number that payAmount sends back
            // unchanged as "ammount".
            edtPayableAmount.setText(ServiceUtility.round(getActivity(), Double.valueOf(mPaymentInfoData.getPayable_ammount()), 2).replace(getString(R.string.rs), "").trim());
            // Unlike the payable field, these two show the text that round returns without
            // removing the R.string.rs text.
            tvAmtReceived.setText(ServiceUtility.round(getActivity(), Double.valueOf(mPaymentInfoData.getPayment_recived()), 2));
            tvOrderAmt.setText(ServiceUtility.round(getActivity(), Double.valueOf(mPaymentInfoData.getOrder_ammount()), 2));
            // The pay-more section appears only once status data has loaded.
            llPayMoreSection.setVisibility(View.VISIBLE);
            // Clearing first makes a refetch after a payment replace the rows instead of appending
            // duplicates.
            llPaymentTrack.removeAllViews();
            // payment_track is a list of rows, each a list of key/value entries; rows alternate
            // backgrounds, so row 0 gets temp_t, row 1 temp_ft, row 2 temp_t again.
            for (int i = 0; i < mPaymentInfoData.getPayment_track().size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_payment_info, llPaymentTrack, false);
                TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
                TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                TextView tvPaymentMode = (TextView) view.findViewById(R.id.tvPaymentMode);
                if (i % 2 == 0) {
                    view.setBackgroundResource(R.drawable.temp_t);
                } else {
                    view.setBackgroundResource(R.drawable.temp_ft);
                }
                // Keys are matched exactly; other keys are skipped, and a key absent from a row
                // leaves that TextView with its layout text.
                for (int j = 0; j < mPaymentInfoData.getPayment_track().get(i).size(); j++) {
                    if (mPaymentInfoData.getPayment_track().get(i).get(j).getKey().equals("payment_mode")) {
                        // Each cash mode gets its own label; any other mode value is shown with the
                        // online payment label.
                        if (mPaymentInfoData.getPayment_track().get(i).get(j).getValue().equalsIgnoreCase("cash_on_pickup")) {
                            tvPaymentMode.setText(getString(R.string.pay_on_pickup));
                        } else if (mPaymentInfoData.getPayment_track().get(i).get(j).getValue().equalsIgnoreCase("cash_on_delivery")) {
                            tvPaymentMode.setText(getString(R.string.cash_on_delivery));
                        } else {
                            tvPaymentMode.setText(getString(R.string.ccavanue));
                        }
                    } else if (mPaymentInfoData.getPayment_track().get(i).get(j).getKey().equals("ammount")) {
                        // The track amount is rounded to two places the same way as the totals,
                        // e.g. a value "150" is passed to round as 150.0 with 2 places.
                        tvAmount.setText(ServiceUtility.round(getActivity(), Double.valueOf(mPaymentInfoData.getPayment_track().get(i).get(j).getValue()), 2));
                    } else if (mPaymentInfoData.getPayment_track().get(i).get(j).getKey().equals("payment_status")) {
                        tvStatus.setText(mPaymentInfoData.getPayment_track().get(i).get(j).getValue());
                    }
                }
                llPaymentTrack.addView(view);
            }
        }
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        // Only hides the progress indicator; tag and body are not examined.
        dismissProgress();

    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        // Failures only hide the progress indicator, with no message, so the last loaded data
        // stays visible.
        dismissProgress();
    }

    /**
     * List adapter for OrderHistory rows, holding its own list that setData refills, and using a
     * ViewHolder tag to reuse row views.
     */
    static class OrderHistoryAdapter extends BaseAdapter {
        ArrayList<OrderHistory> data;
        LayoutInflater inflater;
        private final Context mContext;

        OrderHistoryAdapter(Context context) {
            data = new ArrayList<>();
            mContext = context;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Copies the given items into the adapter's own list and notifies the list view; passing
         * null makes addAll throw.
         */
        public void setData(ArrayList<OrderHistory> mOrderHistoryList) {
            data.clear();
            data.addAll(mOrderHistoryList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OrderHistory getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.row_orderhistory_list, viewGroup, false);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.logo = (ImageView) view.findViewById(R.id.logo);
                holder.status = (TextView) view.findViewById(R.id.status);
                holder.TrackingNo = (TextView) view.findViewById(R.id.TrackingNo);
                holder.countryName = (TextView) view.findViewById(R.id.countryName);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final OrderHistory mData = getItem(position);
            // The old drawable is cleared first so a recycled row never shows the previous item's
            // logo; a missing logo URL hides the view but keeps its space (INVISIBLE, not GONE).
            holder.logo.setImageDrawable(null);
            if (!TextUtils.isEmpty(mData.getCompany_logo())) {
                holder.logo.setVisibility(View.VISIBLE);
                ImageUtil.setImage(mContext, mData.getCompany_logo(), holder.logo);
            } else {
                holder.logo.setVisibility(View.INVISIBLE);
            }
            holder.countryName.setText(mData.getTo());
            SpannableString titleSpan = new SpannableString(Html.fromHtml("<b>" + mContext.getString(R.string.ex) + "</b>"));
            titleSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimaryDark)), 0, mContext.getString(R.string.ex).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(titleSpan).append(mData.getAwb_no());
            holder.TrackingNo.setText(mData.getAwb_no());

            // The status is compared in lower case, so "Delivered" or "DELIVERED" shows the status
            // text on a green border; any other status shows "Track" on the primary border.
            if (TextUtils.equals(mData.getTracking_status().toLowerCase(), "delivered")) {
                holder.status.setText(mData.getTracking_status());
                holder.status.setBackgroundResource(R.drawable.border_green);
            } else {
                holder.status.setBackgroundResource(R.drawable.border_primary);
                holder.status.setText("Track");
            }
            // Final copy so the click listener below can read the holder's status view.
            final ViewHolder finalHolder = holder;
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The click acts only when the label reads "Track" and the item has at least
                    // one tracking detail; it then opens OrderTrackScreen with those details under
                    // "extra_list".
                    if (TextUtils.equals(finalHolder.status.getText().toString(), "Track")) {
                        if (mData.getTracking_details() != null && mData.getTracking_details().size() > 0) {
                            Fragment frag = new OrderTrackListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_list", mData.getTracking_details());
                            frag.setArguments(bundle);
                            Intent intent = new Intent(mContext, OrderTrackScreen.class);
                            intent.putExtra("extra_list", mData.getTracking_details());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Caches the four views of one row so getView avoids repeated findViewById calls.
         */
        static class ViewHolder {
            ImageView logo;
            TextView countryName;
            TextView TrackingNo;
            TextView status;

        }
    }
}

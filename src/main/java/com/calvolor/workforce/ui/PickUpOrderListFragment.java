/*
 * Shows the courier's pick-up orders as a list and lets each row start follow-up work on that
 * order. Each time the fragment resumes, getData posts the stored user's id to the server, and
 * onResult turns the "data" array of a 200 response into OrderHistory objects. Those objects are
 * kept in mOrderHistoryList and copied into the adapter, so a list position indexes the same order
 * in both. Each row offers actions: open checkout, get directions to the shipper, capture a
 * signature, view payment info and call the shipper. Every callback path ends with
 * dismissProgress, pairing the showProgress from getData.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.ImageUtil;
import com.calvolor.workforce.models.OrderHistory;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PickUpOrderListFragment extends ExBoxFragment implements ApiCallback {
    /**
     * Created once and kept across view re-creation, so rows already loaded stay shown until the
     * next refresh replaces them.
     */
    PickUpOrderAdapter adapter;
    private ListView lvList;
    private SharedPreferences pref;
    private User user;
    /**
     * Set only by a successful ORDER_LIST response; the row click listener reads it by position.
     */
    private ArrayList<OrderHistory> mOrderHistoryList;

    @Override
    protected int getLayout() {
        return R.layout.common_listview;
    }

    /**
     * Sends the order-list request, or shows a no-connection snackbar and leaves the list
     * unchanged. The body is a single form field, "webdata", holding JSON such as {"user_id":
     * ...}. The reply comes back through onResult with the tag "ORDER_LIST".
     */
    void getData() {
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            String url = "https://shipping-portal.example/workforce/courier/pickupOrders";
            JSONObject obj = new JSONObject();
            try {
                // Uses the user loaded in initViews, so initViews must run before the first call
                // from onResume.
                obj.put("user_id", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("webdata", obj.toString());
            ApiRequest.getStringResponse(getActivity(), url, this, Request.Method.POST, "ORDER_LIST", null, null,
                    null, null, map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }

    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        getExBoxActivity().setTitleCaps(getString(R.string.pick_up_order));
        // Reads the signed-in user saved under "user_data" in the preferences from CryptoManager;
        // the list request needs its user id.
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        if (adapter == null) {
            adapter = new PickUpOrderAdapter(getExBoxActivity());
        }
        lvList = (ListView) rootView.findViewById(R.id.lvList);
        lvList.setAdapter(adapter);
        // Row taps open checkout only for orders that carry order_details; taps on other rows do
        // nothing.
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                OrderHistory mData = mOrderHistoryList.get(pos);
                if (mData.getOrder_details() != null) {
                    Intent intent = new Intent(getActivity(), CheckOutActivity.class);
                    // Copies the outer order id into order_details before handing the whole
                    // OrderHistory to CheckOutActivity, so the checkout screen sees the id in both
                    // places.
                    mData.getOrder_details().setOrder_id(mData.getOrder_id());
                    intent.putExtra("check_out_server_response", mData);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onResult(final String response, int httpCode, String tag) {
        if (httpCode == HttpURLConnection.HTTP_OK)
            switch (tag) {
                case "ORDER_LIST":
                    try {
                        JSONObject result = new JSONObject(response);
                        final Type listType = new TypeToken<List<OrderHistory>>() {
                        }.getType();
                        // The order array is parsed from the "data" string with a TypeToken,
                        // because Gson needs the full generic type List<OrderHistory> to build the
                        // right element type.
                        mOrderHistoryList = new Gson().fromJson(result.getString("data"), listType);
                        adapter.setData(mOrderHistoryList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        dismissProgress();
    }

    @Override
    public void onResult(JSONObject response, int httpcode, String tag) {
        dismissProgress();
    }

    @Override
    public void onError(String response, int httpCode, String tag) {
        dismissProgress();
    }

    /**
     * Row adapter that binds one OrderHistory per row and wires each row's action buttons to that
     * order.
     */
    public class PickUpOrderAdapter extends BaseAdapter {
        /**
         * A separate list owned by the adapter; setData copies entries into it and does not keep
         * the caller's list.
         */
        ArrayList<OrderHistory> data = new ArrayList<>();
        LayoutInflater inflater;
        private final Context mContext;

        PickUpOrderAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);

        }

        /**
         * Replaces all rows at once: clear, add every entry, then notify the ListView to redraw.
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
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder mHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.row_pickuporders_list_new, viewGroup, false);
                mHolder = new ViewHolder();
                mHolder.tvSignature = (TextView) view.findViewById(R.id.tvSignature);
                mHolder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                mHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                mHolder.tvShipperName = (TextView) view.findViewById(R.id.tvShipperName);
                mHolder.logo = (ImageView) view.findViewById(R.id.logo);
                mHolder.paymentInfo = (TextView) view.findViewById(R.id.paymentInfo);
                mHolder.status = (TextView) view.findViewById(R.id.status);
                mHolder.Edit = (TextView) view.findViewById(R.id.Edit);
                mHolder.TrackingNo = (TextView) view.findViewById(R.id.TrackingNo);
                mHolder.countryName = (TextView) view.findViewById(R.id.countryName);
                mHolder.tvCall = (TextView) view.findViewById(R.id.tvCall);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            final OrderHistory mData = getItem(pos);
            // Clears the recycled row's logo first, so an earlier order's image is not shown while
            // the new one loads or when the new order has no logo.
            mHolder.logo.setImageDrawable(null);
            if (!TextUtils.isEmpty(mData.getCompany_logo()))
                ImageUtil.setImage(mHolder.logo.getContext(), mData.getCompany_logo(), mHolder.logo);
            else
                mHolder.logo.setImageBitmap(null);

            mHolder.countryName.setText(mData.getTo());
            SpannableString str = new SpannableString(Html.fromHtml("<b>" + mContext.getString(R.string.ex) + "</b>"));
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimaryDark)), 0, mContext.getString(R.string.ex).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            new SpannableStringBuilder(str).append(mData.getAwb_no());
            // Shipper name, date and the call and directions actions all read
            // order_details.getShipper(); an order without details shows neither and navigates
            // nowhere.
            mHolder.tvShipperName.setText(mData.getOrder_details() == null ? "" : mData.getOrder_details().getShipper().getFullname());
            mHolder.TrackingNo.setText(mData.getAwb_no());
            // grand_total is a string that is parsed with Double.valueOf and then formatted by
            // ServiceUtility.round to 2 decimals.
            mHolder.tvAmount.setText(ServiceUtility.round(mContext, Double.valueOf(mData.getGrand_total()), 2));
            // The row shows the courier date followed by the time in brackets, for example "D
            // [T]".
            mHolder.tvDate.setText(mData.getOrder_details() == null ? "" : mData.getOrder_details().getCourier_date() +" [" + mData.getOrder_details().getCurrier_time()+"]");
            mHolder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mData.getOrder_details() == null)
                        return;
                    if (!TextUtils.isEmpty(mData.getOrder_details().getShipper().getLatitude()) && !TextUtils.isEmpty(mData.getOrder_details().getShipper().getLongitude()))
                        onNavigate(Double.valueOf(mData.getOrder_details().getShipper().getLatitude()), Double.valueOf(mData.getOrder_details().getShipper().getLongitude()), mData.getOrder_details().getShipper().getFullname().toUpperCase());
                    else {
                        // Joins the non-empty address lines with commas and no leading comma. For
                        // example, add1 empty, add2 "X" and add3 "Y" gives "X,Y"; all three empty
                        // gives an empty destination.
                        String address = "";
                        if (!TextUtils.isEmpty(mData.getOrder_details().getShipper().getAdd1()))
                            address += mData.getOrder_details().getShipper().getAdd1();
                        if (!TextUtils.isEmpty(mData.getOrder_details().getShipper().getAdd2())) {
                            if (TextUtils.isEmpty(address))
                                address += mData.getOrder_details().getShipper().getAdd2();
                            else
                                address += ("," + mData.getOrder_details().getShipper().getAdd2());
                        }
                        if (!TextUtils.isEmpty(mData.getOrder_details().getShipper().getAdd3())) {
                            if (TextUtils.isEmpty(address))
                                address += mData.getOrder_details().getShipper().getAdd3();
                            else
                                address += ("," + mData.getOrder_details().getShipper().getAdd3());
                        }
                        onNavigateAddress(address);
                    }
                }
            });
            mHolder.Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mData.getOrder_details() != null) {
                        Intent intent = new Intent(mContext, CheckOutActivity.class);
                        mData.getOrder_details().setOrder_id(mData.getOrder_id());
                        intent.putExtra("check_out_server_response", mData);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Signature and payment get the order id and its type under the keys they read.
            mHolder.tvSignature.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mData.getOrder_id());
                    bundle.putString("type", "pickup");
                    Intent mIntent = new Intent(getActivity(), SigntureActivity.class);
                    mIntent.putExtras(bundle);
                    mContext.startActivity(mIntent);

                }
            });
            mHolder.paymentInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mData.getOrder_id());
                    bundle.putString("type", "pickup");
                    Intent mIntent = new Intent(getActivity(), PaymentInfoActivity.class);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            });
            mHolder.tvCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceUtility.phoneCall(mContext,mData.getOrder_details().getShipper().getMobile());
                }
            });
            return view;
        }

        /**
         * Builds a Google Maps directions URI with the place name in brackets as the destination
         * label. Locale.ENGLISH keeps "." as the decimal separator, so 12.5 becomes "12.500000"
         * and not "12,500000" on devices with a comma locale.
         */
        private void onNavigate(double lat, double longtitude, String title) {
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                    lat, longtitude, title);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            // Pins the intent to the Google Maps app's activity rather than letting the system
            // choose a handler for the URI.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }

        /**
         * Same Maps intent, but the destination is the free-text address, encoded into the URI.
         */
        private void onNavigateAddress(String address) {
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s", Uri.encode(address));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }

        public class ViewHolder {
            TextView tvDate;
            TextView tvShipperName;
            TextView tvSignature;
            TextView tvAmount;
            ImageView logo;
            TextView paymentInfo;
            TextView status;
            TextView Edit, TrackingNo, countryName;
            private TextView tvCall;
        }
    }
}

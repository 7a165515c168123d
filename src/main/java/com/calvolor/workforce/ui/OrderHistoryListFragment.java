/*
 * Lists the signed-in user's past orders fetched from the courier orders endpoint and lets the
 * user open tracking for orders not yet delivered. initViews loads the user from encrypted
 * preferences, attaches the adapter and calls getData, which sends the request. The answer comes
 * back through onResult with the tag "ORDER_LIST", where the "data" array is parsed and handed to
 * the adapter. Every callback path dismisses the progress shown by getData.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryListFragment extends ExBoxFragment implements ApiCallback {

    private ListView lvList;
    OrderHistoryAdapter adapter;
    private SharedPreferences pref;
    private User user;
    /**
     * Last parsed server list; the adapter keeps its own copy, so changing this list does not
     * change the rows.
     */
    private ArrayList<OrderHistory> mOrderHistoryList;

    @Override
    protected int getLayout() {
        return R.layout.common_listview;
    }


    /**
     * Sends the request only when a connection exists, otherwise it shows a snackbar; progress is
     * shown first and is dismissed in whichever callback runs.
     */
    void getData() {

        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("user_id", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The server expects the JSON body as a string form field named "webdata", for example
            // {"user_id": ...} serialized as text.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());

            // The tag "ORDER_LIST" is what onResult switches on to route this response.
            ApiRequest.getStringResponse(getActivity(), "https://api.example/workforce/courier/myOrders", this, Request.Method.POST, "ORDER_LIST", null, null, null, null, map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }

    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        getExBoxActivity().setTitleCaps(getString(R.string.order_history));
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        // The user record is stored as JSON under "user_data" and must exist before getData runs,
        // since getData reads its user id.
        user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        // The adapter is created once and kept when the view is rebuilt, so old rows stay until
        // new data arrives.
        if (adapter == null) {
            adapter = new OrderHistoryAdapter(getExBoxActivity());
        }
        lvList = (ListView) rootView.findViewById(R.id.lvList);
        lvList.setAdapter(adapter);
        getData();
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Only HTTP 200 with a known tag is parsed; any other code or tag still reaches
        // dismissProgress below.
        if (httpCode == HttpURLConnection.HTTP_OK) {
        switch (tag) {
            case "ORDER_LIST":
                try {
                    JSONObject resp = new JSONObject(response);
                    Type listType = new TypeToken<List<OrderHistory>>() {
                    }.getType();
                    // The response is an object whose "data" field holds the order array, read as
                    // a string and parsed by Gson into OrderHistory items.
                    mOrderHistoryList = new Gson().fromJson(resp.getString("data"), listType);
                    adapter.setData(mOrderHistoryList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
                }


                break;

        }
        }
        dismissProgress();
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        dismissProgress();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
    }

    /**
     * Keeps its own list filled by setData and binds one row_orderhistory_list row per order,
     * reusing rows through ViewHolder tags.
     */
    static class OrderHistoryAdapter extends BaseAdapter {

        private final Context mContext;
        ArrayList<OrderHistory> data = new ArrayList<>();
        LayoutInflater inflater;

        OrderHistoryAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the whole list rather than appending, then asks the ListView to redraw.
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
        public View getView(int position, View itemView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is given; otherwise its holder
            // comes from the view tag.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.row_orderhistory_list, viewGroup, false);
                holder = new ViewHolder();
                holder.logo = (ImageView) itemView.findViewById(R.id.logo);
                holder.status = (TextView) itemView.findViewById(R.id.status);
                holder.TrackingNo = (TextView) itemView.findViewById(R.id.TrackingNo);
                holder.countryName = (TextView) itemView.findViewById(R.id.countryName);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            final OrderHistory mData = getItem(position);

            // A recycled row may still show the previous order's logo, so it is cleared before
            // loading the new one.
            holder.logo.setImageDrawable(null);
            if (!TextUtils.isEmpty(mData.getCompany_logo())) {
                holder.logo.setVisibility(View.VISIBLE);
                ImageUtil.setImage(mContext, mData.getCompany_logo(), holder.logo);
            } else {
                // INVISIBLE rather than GONE keeps the logo's space so rows stay aligned.
                holder.logo.setVisibility(View.INVISIBLE);
            }
            holder.countryName.setText(mData.getTo());

            //for trackinID
            SpannableString titleSpan = new SpannableString(Html.fromHtml("<b>" + mContext.getString(R.string.ex) + "</b>"));
            titleSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimaryDark)), 0, mContext.getString(R.string.ex).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            new SpannableStringBuilder(titleSpan).append(mData.getAwb_no());
            holder.TrackingNo.setText(mData.getAwb_no());

            // Lower-casing makes the test case-insensitive, so "Delivered" or "DELIVERED" shows
            // the server text on a green border.
            if (TextUtils.equals(mData.getTracking_status().toLowerCase(), "delivered")) {
                holder.status.setText(mData.getTracking_status());
                holder.status.setBackgroundResource(R.drawable.border_green);

            } else {
                holder.status.setBackgroundResource(R.drawable.border_primary);
                // Every other status shows the fixed label "Track", which the click handler below
                // checks for.
                holder.status.setText("Track");
            }

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acting only on the "Track" label means taps on delivered rows do nothing.
                    if (TextUtils.equals(holder.status.getText().toString(), "Track")) {
                        // Nothing opens when there are no tracking entries, so an empty list never
                        // reaches the tracking screen.
                        if (mData.getTracking_details() != null && mData.getTracking_details().size() > 0) {
                            Fragment frag = new OrderTrackListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderTrackListFragment.EXTRA_LIST, mData.getTracking_details());
                            frag.setArguments(bundle);
                            Intent intent = new Intent(mContext, OrderTrackScreen.class);
                            // OrderTrackScreen forwards its extras as the fragment's arguments, so
                            // the list travels under EXTRA_LIST.
                            intent.putExtra(OrderTrackListFragment.EXTRA_LIST, mData.getTracking_details());
                            mContext.startActivity(intent);
                        }
                    }

                }
            });
            return itemView;
        }

        static class ViewHolder {
            ImageView logo;
            TextView status;
            TextView TrackingNo;
            TextView countryName;
        }
    }
}

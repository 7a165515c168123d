/*
 * Shows the tracking history of one order as a list of status message, formatted time and
 * location. The entries arrive as a serializable list in the fragment arguments under EXTRA_LIST,
 * usually placed there by OrderTrackScreen from its intent extras. initViews builds the adapter
 * before getData so that getData can hand the list straight to it.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvolor.workforce.R;
import com.calvolor.workforce.models.OrderHistory;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

public class OrderTrackListFragment extends ExBoxFragment {

    private ListView lvList;
    OrderTrackingAdapter adapter;

    private ArrayList<OrderHistory.TrackingDetails> mOrderTrackList;
    private ArrayList<OrderHistory> mOrderHistoryList;
    /**
     * Shared key: the order-history list writes the tracking list under it and getData reads it
     * back.
     */
    public static final String EXTRA_LIST = "extra_list";


    @Override
    protected int getLayout() {
        return R.layout.common_listview;
    }


    void getData() {
        // Arguments must hold this list, or the reverse below fails on null.
        mOrderTrackList = (ArrayList<OrderHistory.TrackingDetails>) getArguments().getSerializable(EXTRA_LIST);
        // Reverses in place, so the entry that came last in the server list is shown at the top.
        Collections.reverse(mOrderTrackList);
        adapter.setData(mOrderTrackList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by OrderTrackScreen to pass its intent extras straight through as the arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment frag = new OrderTrackListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        getExBoxActivity().setTitleCaps(getString(R.string.order_tracking));
        if (adapter == null) {
            adapter = new OrderTrackingAdapter(getExBoxActivity());
        }
        lvList = (ListView) rootView.findViewById(R.id.lvList);
        // Padding is given in raw pixels, so its visual size depends on screen density.
        lvList.setPadding(20, 20, 20, 20);
        lvList.setAdapter(adapter);
        // Must run after the adapter exists, since getData calls adapter.setData.
        getData();
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });
    }

    static class OrderTrackingAdapter extends BaseAdapter {

        private final Context mContext;
        ArrayList<OrderHistory.TrackingDetails> data = new ArrayList<>();
        LayoutInflater inflater;

        OrderTrackingAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<OrderHistory.TrackingDetails> mOrderTrackList) {
            data.clear();
            data.addAll(mOrderTrackList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OrderHistory.TrackingDetails getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.row_track_order, viewGroup, false);
                holder = new ViewHolder();

                holder.tvStatusName = (TextView) itemView.findViewById(R.id.tvStatusName);
                holder.tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                holder.tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            OrderHistory.TrackingDetails mData = getItem(position);
            holder.tvStatusName.setText(mData.getMessage());

            // Output uses a 12-hour clock with the AM/PM marker after a colon, so 14:05 becomes
            // "02:05:PM".
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:a");
            // Replacing "T" and "Z" turns an ISO-style value such as "yyyy-MM-ddTHH:mm:ssZ" into
            // the "yyyy-MM-dd HH:mm:ss" form parsed next, read as UTC when it was marked "Z" and
            // else in the device's default time zone; DateFormat.parse may ignore text left over
            // after the seconds.
            String str = mData.getDatetime().replace("T"," ").replace("Z","");
            final SimpleDateFormat sourcedateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (mData.getDatetime().endsWith("Z"))
                sourcedateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                holder.tvDate.setText(dateFormat.format(sourcedateFormat.parse(str)));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tvDate.setText("");
            }

            // Joins city, state, country and zip, skipping empty or null parts and putting a space
            // after each, so only city and zip give "A 12345 ".
            StringBuilder sbuilder = new StringBuilder();
            if (!TextUtils.isEmpty(mData.getTracking_location().getCity())) {
                sbuilder.append(mData.getTracking_location().getCity());
                sbuilder.append(" ");
            }
            if (!TextUtils.isEmpty(mData.getTracking_location().getState())) {
                sbuilder.append(mData.getTracking_location().getState());
                sbuilder.append(" ");
            }
            if (!TextUtils.isEmpty(mData.getTracking_location().getCountry())) {
                sbuilder.append(mData.getTracking_location().getCountry());
                sbuilder.append(" ");
            }
            if (!TextUtils.isEmpty(mData.getTracking_location().getZip())) {
                sbuilder.append(mData.getTracking_location().getZip());
                sbuilder.append(" ");
            }
            holder.tvAddress.setText(sbuilder);

            return itemView;
        }

        static class ViewHolder {
            TextView tvStatusName;
            TextView tvDate;
            TextView tvAddress;
        }
    }
}

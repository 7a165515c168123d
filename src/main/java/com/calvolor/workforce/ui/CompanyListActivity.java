/*
 * Hosts the company rate list screen. onCreate reads the CheckOutData passed under
 * SELECT_SHIPDATA, titles the toolbar with the destination name and places a CompanyListFragment
 * built from the same extras into the content container. The class also has its own rate path:
 * getData posts the shipment details, onResult parses the returned companies into mCompanyList and
 * hands them to CompanyAdapter, and the ListView wired in initView maps a tapped row back to
 * mCompanyList to record the choice on mData. initView must run before a rates reply arrives,
 * because onResult uses the adapter it creates.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.calvolor.workforce.Utils.Commons;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.ImageUtil;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.CompanyList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyListActivity extends BaseAppCompatActivity implements ApiCallback {
    /**
     * Extras key for the serialized CheckOutData; CompanyListFragment reads the same string, so
     * the two must stay equal.
     */
    public static final String SELECT_SHIPDATA = "selected_shipdata";
    /**
     * Sent with the rates request and matched in onResult to pick out its reply.
     */
    private static final String GET_RATES_TAG = "get_rates_tag";
    CompanyAdapter adapter;
    RecyclerView recView;
    /**
     * Shipment being checked out; filled by retriveArguments and later given the chosen company.
     */
    private CheckOutData mData;
    private ListView lvList;
    /**
     * Companies from the last rates reply; row positions match indices here because the adapter
     * copies this list in the same order.
     */
    private ArrayList<CompanyList> mCompanyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_content);
        // Must run before initActionBar, which reads the destination name from mData; extras
        // without SELECT_SHIPDATA leave mData null and fail on the next line.
        retriveArguments(getIntent().getExtras());
        initActionBar(mData.getPackageTo().getName(), true);
        setHomeEnable(R.drawable.ic_back);
        // The fragment gets the unchanged extras, so it reads the same CheckOutData itself.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.content, CompanyListFragment.getInstance(getIntent().getExtras()), CONTENT_FRAGMENT_TAG).commit();
    }

    private void retriveArguments(Bundle extras) {
        mData = (CheckOutData) extras.getSerializable(SELECT_SHIPDATA);
    }

    public void initView() {
        // An existing adapter is kept, so repeated calls keep the loaded rows.
        if (adapter == null) {
            adapter = new CompanyAdapter(this);
        }
        lvList = (ListView) findViewById(R.id.lvList);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the chosen company on mData; nothing else happens on tap here.
                mData.setCompanyData(mCompanyList.get(i));
            }
        });
    }

    void getData() {
        // Without a connection no request is sent and only a snackbar is shown, so no progress is
        // opened.
        if (ConnectionUtils.isConnected(this)) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("from_id", mData.getPackageFrom().getFrom_id());
                body.put("to_id", mData.getPackageTo().getTo_id());
                body.put("weight", mData.getExtraData().getWeight());
                // zipcode is sent only when a destination zip was chosen.
                if (mData.getToZip() != null) {
                    body.put("zipcode", mData.getToZip().getZipcode_id());
                }

                // Pickup date is today as two-digit day, two-digit month and four-digit year
                // joined by dashes, so day 5 of month 3 starts "05-03-".
                SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd-" + "MM-" + "yyyy");
                body.put("pickupdate", mDateFormatter.format(new Date()));

            } catch (Exception e) {
                // A failing put only prints the trace; the request still goes out with the fields
                // added before the failure.
                e.printStackTrace();
            }
            // The whole JSON body travels as one form field named webdata, matching the
            // form-urlencoded content type passed below.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());

            // The reply returns through this class's ApiCallback methods, tagged GET_RATES_TAG.
            ApiRequest.getStringResponse(this, mData.getExtraData().getUrl(), this, Request.Method.POST,
                    GET_RATES_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Replies other than 200 skip parsing but still reach dismissProgress below.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case GET_RATES_TAG:
                    try {
                        JSONObject resp = new JSONObject(response);
                        Type listType = new TypeToken<List<CompanyList>>() {
                        }.getType();
                        // The "data" member is read as a string and deserialized by Gson into a
                        // CompanyList list; a missing "data" key throws JSONException, which is
                        // only printed.
                        mCompanyList = new Gson().fromJson(resp.getString("data"), listType);
                        adapter.setData(mCompanyList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for every tag and status so the progress opened in getData is closed.
        dismissProgress();
    }


    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {

    }

    @Override
    public void onError(String request, int httpCode, String tag) {

    }

    /**
     * ListView adapter with one row per company showing logo, formatted rate, transit days and an
     * optional message.
     */
    static class CompanyAdapter extends BaseAdapter {
        ArrayList<CompanyList> data = new ArrayList<>();
        LayoutInflater inflater;

        CompanyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * are not shown until setData is called again.
         */
        public void setData(ArrayList<CompanyList> mCompanyList) {
            data.clear();
            data.addAll(mCompanyList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CompanyList getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Only new rows are inflated and get their child views cached in a ViewHolder;
            // recycled rows reuse the holder stored as the view's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.row_company_list, viewGroup, false);
                holder = new ViewHolder();
                holder.logo = (ImageView) view.findViewById(R.id.logo);
                holder.name = (TextView) view.findViewById(R.id.fname);
                holder.name2 = (TextView) view.findViewById(R.id.name_2);
                holder.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Clears the recycled row's old logo so it is not shown while the new one loads.
            holder.logo.setImageDrawable(null);
            ImageUtil.setImage(holder.logo.getContext(), data.get(i).getCompany_logo(), holder.logo);

            holder.name.setText(Commons.formatMoney(data.get(i).getRate(), true));
            // Appends " Days" to the days value, so 3 shows as "3 Days".
            holder.name2.setText(data.get(i).getDays() + " Days");
            // An empty message hides the line with GONE so it takes no space.
            if (!TextUtils.isEmpty(data.get(i).getMessage())) {
                holder.tvMessage.setText(data.get(i).getMessage());
                holder.tvMessage.setVisibility(View.VISIBLE);
            } else {
                holder.tvMessage.setVisibility(View.GONE);
            }

            return view;
        }

        static class ViewHolder {
            ImageView logo;
            TextView name;
            TextView name2;
            TextView tvMessage;
        }
    }
}

/*
 * Shows shipping companies and their rates for a CheckOutData shipment and lets the user pick one.
 * initViews reads the shipment from the arguments and either uses a company list already passed
 * under COMPANYLIST or requests rates through getData, whose POST reply arrives in onResult. Both
 * paths store the list in mCompanyList, hand a copy to CompanyAdapter and switch between the list
 * and a no-data message. Tapping a row records that company on the shipment and opens
 * PrepareBoxActivity, whose returned list replaces the shown companies in onActivityResult.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.Commons;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.DialogUtil;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.CompanyList;
import com.calvolor.workforce.models.RecentShipList;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyListFragment extends ExBoxFragment implements ApiCallback {
    public static final String SELECT_SHIPDATA = "selected_shipdata";
    /**
     * Argument key for a ready-made company list; when present the fragment skips the network
     * request.
     */
    public static final String COMPANYLIST = "companyList";
    private static final String GET_RATES_TAG = "get_rates_tag";
    /**
     * Request code that ties PrepareBoxActivity's result to the REQ_PREPARE branch of
     * onActivityResult.
     */
    private static final int REQ_PREPARE = 998;
    CompanyAdapter adapter;
    RecyclerView recView;
    private CheckOutData mData;
    private ListView lvList;
    private TextView tvNodata;
    private RecentShipList mOtherData;
    /**
     * Kept in a field so the countdown callbacks re-show and finally cancel the same toast.
     */
    private Toast mToastToShow;

    private ArrayList<CompanyList> mCompanyList;

    /**
     * Passes the bundle through unchanged as the arguments; it must contain SELECT_SHIPDATA for
     * initViews to work.
     */
    public static Fragment getInstance(Bundle arg) {
        Fragment frag = new CompanyListFragment();
        frag.setArguments(arg);
        return frag;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_listview;
    }

    void getData() {
        // Offline, only a snackbar is shown and no progress is opened.
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("from_id", mData.getPackageFrom().getFrom_id());
                body.put("to_id", mData.getPackageTo().getTo_id());
                body.put("weight", mData.getExtraData().getWeight());
                // transport_by and value_of_goods are added only when the zone is the string "0";
                // any other zone, or an empty one, sends neither.
                if (!TextUtils.isEmpty(mData.getExtraData().getZone())) {
                    if (mData.getExtraData().getZone().equalsIgnoreCase("0")) {
                        body.put("transport_by", mData.getExtraData().getTransport_by());
                        body.put("value_of_goods", mData.getExtraData().getValue_of_goods());
                    }
                }
                // zone itself is sent in every case, after the zone-specific fields.
                body.put("zone", mData.getExtraData().getZone());
                if (mData.getToZip() != null) {
                    body.put("zipcode", mData.getToZip().getZipcode_id());
                }
            } catch (Exception e) {
                // A failing put only prints the trace; fields already set are still sent.
                e.printStackTrace();
            }
            // The JSON body is sent as the single form field webdata.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());
            // Routed back to onResult with tag GET_RATES_TAG.
            ApiRequest.getStringResponse(getExBoxActivity(), mData.getExtraData().getUrl(), this, Request.Method.POST,
                    GET_RATES_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        // The shipment is required: the title and the request read from it without null checks.
        mData = (CheckOutData) getArguments().getSerializable(SELECT_SHIPDATA);
        if (getArguments().containsKey(COMPANYLIST)) {
            // Unchecked cast of the serialized list; a null value is handled in the preset branch
            // below.
            mCompanyList = (ArrayList<CompanyList>) getArguments().getSerializable(COMPANYLIST);
        }
        getExBoxActivity().setTitleCaps(mData.getPackageTo().getName());
        // An existing adapter, and its rows, is kept when views are rebuilt.
        if (adapter == null) {
            adapter = new CompanyAdapter(getExBoxActivity());
        }
        tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
        lvList = (ListView) rootView.findViewById(R.id.lvList);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped index picks the right company only while mCompanyList holds the
                // adapter's entries in the same order, which holds because every setData call here
                // is fed from mCompanyList.
                mData.setCompanyData(mCompanyList.get(i));
                Intent intent = new Intent(getActivity(), PrepareBoxActivity.class);
                // The updated shipment, now carrying the chosen company, is passed on under the
                // same key.
                intent.putExtra(SELECT_SHIPDATA, mData);
                startActivityForResult(intent, REQ_PREPARE);
            }
        });
        // With no preset list the rates are fetched, and the empty or non-empty display is then
        // decided in onResult.
        if (!getArguments().containsKey(COMPANYLIST)) {
            getData();
        } else {
            if (mCompanyList != null && mCompanyList.size() > 0) {
                tvNodata.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
            } else {
                // A null or empty preset becomes an empty list so setData below never receives
                // null.
                mCompanyList = new ArrayList<>();
                tvNodata.setVisibility(View.VISIBLE);
                tvNodata.setText("No Company Found for your match.\n Please select some other by going back.");
                lvList.setVisibility(View.GONE);
            }
            adapter.setData(mCompanyList);
        }
        // Shown on every initViews call, whichever path supplied the list.
        showToast();
    }

    /**
     * A LENGTH_LONG toast alone would disappear sooner, so a 5000 ms countdown re-shows the same
     * toast every 1000 ms and cancels it on finish, keeping the note on screen for about five
     * seconds.
     */
    public void showToast() {
        int toastDurationInMilliSeconds = 5000;
        // The shipment weight is placed in the text, so a weight of 2.5 reads "Rates Shown above
        // for 2.5 kg ...".
        mToastToShow = Toast.makeText(getActivity(), "Rates Shown above for " + mData.getExtraData().getWeight() + " kg are inclusive of surcharge* and taxes*,Visit our terms & conditions page for more information.", Toast.LENGTH_LONG);
        // Set the countdown to display the toast
        CountDownTimer toastCountDown;
        toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000) {
            public void onTick(long millisUntilFinished) {
                mToastToShow.show();
            }

            public void onFinish() {
                mToastToShow.cancel();
            }
        };

        // Show the toast and starts the countdown
        mToastToShow.show();
        // Started after the first show, so the first tick re-shows an already visible toast.
        toastCountDown.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled PrepareBoxActivity leaves the list as
        // it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_PREPARE:
                    if (data != null) {
                        // The returned "list" extra replaces the current companies; a missing or
                        // empty list becomes an empty list, so the adapter is cleared rather than
                        // given null.
                        mCompanyList = (ArrayList<CompanyList>) data.getExtras().getSerializable("list");
                        if (mCompanyList == null || mCompanyList.size() <= 0) {
                            mCompanyList = new ArrayList<>();
                        }
                        adapter.setData(mCompanyList);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Replies other than 200 are ignored apart from closing the progress below.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case GET_RATES_TAG:
                    try {
                        JSONObject resp = new JSONObject(response);
                        Type listType = new TypeToken<List<CompanyList>>() {
                        }.getType();
                        // An array under "data" is the company list; any other value is treated as
                        // an error reply whose "message" is shown instead.
                        if (resp.get("data") instanceof JSONArray) {
                            mCompanyList = new Gson().fromJson(resp.getString("data"), listType);
                            adapter.setData(mCompanyList);
                            // The parsed size chooses between showing the list and showing the
                            // no-data message.
                            if (mCompanyList != null && mCompanyList.size() > 0) {
                                tvNodata.setVisibility(View.GONE);
                                lvList.setVisibility(View.VISIBLE);
                            } else {
                                mCompanyList = new ArrayList<>();
                                tvNodata.setVisibility(View.VISIBLE);
                                tvNodata.setText("No Company Found for your match.\n Please select some other by going back.");
                                lvList.setVisibility(View.GONE);
                            }
                        } else {
                            // Closing the dialog also leaves the screen through the host's
                            // onBackPressed; the cast requires the host to be a
                            // CompanyListActivity.
                            DialogUtil.okWithListener(getActivity(), resp.getString("message"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ((CompanyListActivity)getActivity()).onBackPressed();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing "data" or "message" key is only printed; the
                        // progress is still closed below.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for every reply so the progress from getData is closed.
        dismissProgress();
    }


    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        // Object replies and errors are not parsed; they only close the progress so the screen is
        // not left blocked.
        dismissProgress();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
    }

    /**
     * Adapter with one row per company; logos load through the shared ImageLoader instance with
     * caching.
     */
    static class CompanyAdapter extends BaseAdapter {
        ArrayList<CompanyList> data = new ArrayList<>();
        LayoutInflater inflater;
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options;

        CompanyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // The singleton loader is configured with default settings from this context whenever
            // an adapter is created.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // White is shown while loading, for an empty URL and on failure; images are cached in
            // memory and on disk, follow EXIF orientation and decode as RGB_565, two bytes per
            // pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.white)
                    .showImageForEmptyUri(R.color.white)
                    .showImageOnFail(R.color.white)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        /**
         * Copies entries into the adapter's own list and refreshes the ListView.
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

            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse it.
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

            // Clears a recycled row's old logo before the new image is requested.
            holder.logo.setImageDrawable(null);
            imageLoader.displayImage(data.get(i).getCompany_logo(), holder.logo, options);
            holder.name.setText(Commons.formatMoney(data.get(i).getRate(), true));
            // Days are shown with " Days" appended, so 4 reads "4 Days".
            holder.name2.setText(data.get(i).getDays() + " Days");
            // An empty message hides the line with GONE; the text is set either way.
            if (TextUtils.isEmpty(data.get(i).getMessage())) {
                holder.tvMessage.setVisibility(View.GONE);
            } else {
                holder.tvMessage.setVisibility(View.VISIBLE);
            }
            holder.tvMessage.setText(data.get(i).getMessage());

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

/*
 * Shows the box sizes fetched from the server as a list in which the user sets a quantity per
 * size, and returns that choice to the calling activity. The GET request starts in initViews, and
 * onResult replaces the empty starting list with the fetched sizes. Quantities saved in the "data"
 * argument are copied onto sizes whose ids match. The plus and minus buttons of each row call set,
 * which stores the quantity and a volumetric weight on the shared mBoxList. The finish button
 * reads the adapter's list, works out the largest dimensions and weights and the total weight over
 * the ordered sizes, and puts them in the result intent.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.models.BoxDimen;
import com.calvolor.workforce.models.BoxExtraData;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackItForMeFragment extends ExBoxFragment implements ApiCallback {
    /**
     * Extra key under which the chosen box list is returned in the result intent.
     */
    public static final String BOX_LIST = "box_list";
    /**
     * Tag sent with the request and handed back to the callbacks as msgTag; neither callback here
     * checks it.
     */
    private static final String BOX_DIMENSIONS_TAG = "box-dimension-tag";
    /**
     * Once a fetch succeeds, this is the same list the adapter shows, so changes made through set
     * appear when the rows are bound again.
     */
    private ArrayList<BoxDimen> mBoxList;
    private Adapter adapter;
    /**
     * Quantities chosen earlier, read from the "data" argument; stays null when that argument is
     * absent.
     */
    private ArrayList<BoxDimen> mPreviousBoxList;
    RecyclerView recyclerView;

    public static Fragment getInstance(Bundle data) {
        Fragment frag = new PackItForMeFragment();
        frag.setArguments(data);
        return frag;
    }

    @Override
    protected int getLayout() {
        return R.layout.recycler_view_list;
    }

    @Override
    public void initViews(@NonNull View v) {
        getExBoxActivity().setTitleCaps("Order Box");
        // Starts empty, so the adapter created at the end of initViews shows no rows until the
        // server responds.
        mBoxList = new ArrayList<>();

        if (getArguments() != null) {
            if (getArguments().containsKey("data")) {
                // Unchecked cast: a value that is not a list of BoxDimen fails only later, when
                // its elements are read.
                mPreviousBoxList = (ArrayList<BoxDimen>) getArguments().get("data");
            }
        }

        // When offline, no request is sent and the list stays empty; Finish would then return an
        // empty list and all-zero figures.
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            ApiRequest.getStringResponse(getActivity(), "https://workforce-api.example/workforce/courier/boxDimentions", this, Request.Method.GET
                    , BOX_DIMENSIONS_TAG, null, null, null, null, null);
        } else showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);

        ((Button) v.findViewById(R.id.finish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ArrayList has no dedicated putExtra overload, so the list goes in as a
                // Serializable extra.
                intent.putExtra(BOX_LIST, adapter.getData());

                BoxExtraData boxExtraData = new BoxExtraData();
                double heightMax = 0;
                double lengthMax = 0;
                double weightbMax = 0;
                double weightvMax = 0;
                double widthMax = 0;
                double totalWeight = 0;

                // A copy of the adapter's rows; the loop below only reads it.
                mBoxList = new ArrayList<>();
                mBoxList.addAll(adapter.getData());
                // weightvMax and weightbMax are computed from the same getWeight value, so they
                // always end up equal. Sizes not ordered (quantity 0) count for nothing, and with
                // no boxes every figure stays 0.
                for (int i = 0; i < mBoxList.size(); i++) {
                    if (mBoxList.get(i).getQty() == 0)
                        continue;
                    if (weightvMax < mBoxList.get(i).getWeight()) {
                        weightvMax = mBoxList.get(i).getWeight();
                    }
                    if (weightbMax < mBoxList.get(i).getWeight()) {
                        weightbMax = mBoxList.get(i).getWeight();
                    }
                    if (heightMax < mBoxList.get(i).getHeight()) {
                        heightMax = mBoxList.get(i).getHeight();
                    }
                    if (widthMax < mBoxList.get(i).getWidth()) {
                        widthMax = mBoxList.get(i).getWidth();
                    }
                    if (lengthMax < mBoxList.get(i).getLength()) {
                        lengthMax = mBoxList.get(i).getLength();
                    }
                    totalWeight += mBoxList.get(i).getWeight();
                }

                // Each figure is rounded before it is turned into a string. For example, ordered
                // sizes with weights 1.5 and 2.0 give "2.0" for both weight maxima and "3.5" for
                // the total.
                boxExtraData.setHeightMax(String.valueOf(ServiceUtility.round(heightMax)));
                boxExtraData.setLengthMax(String.valueOf(ServiceUtility.round(lengthMax)));
                boxExtraData.setWeightbMax(String.valueOf(ServiceUtility.round(weightbMax)));
                boxExtraData.setWeightvMax(String.valueOf(ServiceUtility.round(weightvMax)));
                boxExtraData.setWidthMax(String.valueOf(ServiceUtility.round(widthMax)));
                boxExtraData.setTotalWeight(String.valueOf(ServiceUtility.round(totalWeight)));

                intent.putExtra("box_extra_data", boxExtraData);
                // The caller receives RESULT_OK with BOX_LIST and "box_extra_data"; finish closes
                // the activity, and this fragment with it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        recyclerView = ((RecyclerView) v.findViewById(R.id.rec_view));
        // Placeholder adapter over the empty list; onResult installs a new one when data arrives.
        adapter = new Adapter(getContext(), mBoxList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        showHomeButton();
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String msgTag) {
    }

    @Override
    public void onResult(String response, int httpCode, String msgTag) {
        // Any other status leaves the list empty but still falls through to dismiss the progress
        // dialog.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject resp = new JSONObject(response);
                Type listType = new TypeToken<List<BoxDimen>>() {
                }.getType();
                // Expects a JSON object whose "data" field is a string holding the JSON array of
                // box sizes.
                mBoxList = new Gson().fromJson(resp.getString("data"), listType);
                // Runs before the new adapter exists, so set notifies the old placeholder adapter;
                // the merged quantities and weights show up once the new adapter is attached
                // below.
                if (mPreviousBoxList != null && mPreviousBoxList.size() > 0) {
                    for (int i = 0; i < mBoxList.size(); i++) {
                        for (int j = 0; j < mPreviousBoxList.size() ; j++) {
                            // Box sizes are matched by id, ignoring case; only the first match
                            // copies its quantity, and the weight follows it as in set. A null id
                            // on a fetched box would throw here.
                            if (mBoxList.get(i).getBox_dimention_id().equalsIgnoreCase(mPreviousBoxList.get(j).getBox_dimention_id())) {
                                set(i, mPreviousBoxList.get(j).getQty());
                                break;
                            }
                        }
                    }
                }
                // The adapter must wrap the newly parsed list, because set edits mBoxList and the
                // adapter shows its own data reference.
                adapter = new Adapter(getContext(), mBoxList);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                // A malformed body is only logged: the user sees no message and the list stays as
                // it was.
                e.printStackTrace();
            }
        }
        dismissProgress();
    }

    @Override
    public void onError(String error, int httpCode, String msgTag) {
        dismissProgress();
        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
    }

    /**
     * Finds the row by index and sets its quantity and weight; a position outside the list changes
     * nothing but still triggers a refresh.
     */
    public void set(int position, int qty) {
        for (int i = 0; i < mBoxList.size(); i++) {
            if (position == i) {
                mBoxList.get(i).setQty(qty);
                // volumetric weight of the box times the chosen quantity
                double weight = (mBoxList.get(i).getHeight()
                        * mBoxList.get(i).getLength()
                        * mBoxList.get(i).getWidth()) / Double.valueOf(Constants.VOLUMATRIC_FACTOR) * qty;
                // The stored weight is already rounded, and Finish later sums and compares these
                // rounded values. For example, a 10 by 20 by 30 box ordered twice stores
                // round(6000 / VOLUMATRIC_FACTOR * 2).
                mBoxList.get(i).setWeight(ServiceUtility.round(weight));
                break;
            }
        }
        // Rebinds every row, which also resets each row's qty holder from the updated model.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds BoxDimen rows to the pack_it layout, which has a size name, a quantity and plus and
     * minus buttons; every change is routed back through the fragment's set.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        LayoutInflater inflater;
        ArrayList<BoxDimen> data;

        Adapter(Context context, ArrayList<BoxDimen> data) {
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        /**
         * Returns the live list, not a copy, so the finish handler sees every quantity set so far.
         */
        public ArrayList<BoxDimen> getData() {
            return data;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView qty;
            TextView dim;
            TextView desc;
            TextView plus;
            TextView minus;

            ViewHolder(View itemView) {
                super(itemView);
                qty = (TextView) itemView.findViewById(R.id.qty);
                dim = (TextView) itemView.findViewById(R.id.dimensions);
                desc = ((TextView) itemView.findViewById(R.id.description));
                plus = ((TextView) itemView.findViewById(R.id.plus_button));
                minus = ((TextView) itemView.findViewById(R.id.minus_button));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.pack_it, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final BoxDimen data = this.data.get(position);
            // The description view is never used in this list.
            holder.desc.setVisibility(View.GONE);
            holder.dim.setText(data.getBox_dimention_name());
            holder.qty.setText(data.getQty() + "");
            // One-element array so the click listeners can change the count; it holds the value
            // from bind time and is refreshed when notifyDataSetChanged rebinds the row.
            final int[] qty = {data.getQty()};
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qty[0] = qty[0] + 1;
                    set(position, qty[0]);
                }
            });
            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at zero, so the quantity never goes negative; the plus button has no
                    // upper limit.
                    if (qty[0] > 0) {
                        qty[0] = qty[0] - 1;
                        set(position, qty[0]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

}

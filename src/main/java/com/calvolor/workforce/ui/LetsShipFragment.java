/*
 * Runs a shipping form with three tabs picked from one radio group: international rate search,
 * domestic rate search and a tracking list. For the two search tabs, a pickup list is fetched for
 * the current zone. Choosing a pickup fetches its delivery destinations, and a destination flagged
 * for zip codes fetches its zip codes; every reply reaches onResult or onError and is routed by
 * its string tag. Get Rates checks the form, builds a CheckOutData with a RecentShipList summary,
 * appends it to the "recent_get_rates" preference list and opens CompanyListActivity. The tracking
 * tab needs a stored user with an id, lists that user's tracked AWB numbers and lets them be added
 * or removed, with the list refreshed after each change.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.Commons;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.DialogUtil;
import com.calvolor.workforce.Utils.ImageUtil;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.DomesticFromList;
import com.calvolor.workforce.models.FromList;
import com.calvolor.workforce.models.OrderHistory;
import com.calvolor.workforce.models.RecentShipList;
import com.calvolor.workforce.models.ToList;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.models.ZipCodeList;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network callback, spinner, click, touch and radio listeners itself, so every view
 * and request reports back to this one instance; OnClickButton is how the tracking rows report a
 * remove tap with their position.
 */
public class LetsShipFragment extends ExBoxFragment implements ApiCallback, AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnClickButton {
    private static final String TAG = LetsShipFragment.class.getSimpleName();
    /**
     * Request code matched in onActivityResult; when a result arrives for it with RESULT_OK, the
     * tracking tab is checked and the tracking list is requested again.
     */
    private static final int REQ_LOGIN = 789;
    /**
     * True while the weight field is read as kilograms. The kg and lbs labels toggle it, and only
     * the Get Rates branch of onClick reads it, when it builds the saved weight.
     */
    private boolean IS_KG = true;
    /**
     * Kilograms per pound, so that saved weights are always in kilograms: an entry of 10 in pounds
     * becomes 10 × 0.453592 = 4.53592 before ServiceUtility.roundValue is applied.
     */
    private double lbsMultiplier = 0.453592;
    SearchableSpinner spnToPlace, spnZip, spnFromPlace;
    Button getRatesBtn;
    private SharedPreferences pref;
    View fromLL;
    View toLL;
    TextView kg;
    TextView lbs;
    EditText weight;
    private LinearLayout llValueOfGoods;
    EditText edtValueOfGoods;
    /**
     * The recent searches now on screen, newest first and at most ten; a tap on row n replays
     * element n, so this list and recAdapter must always be rebuilt together, as setList does.
     */
    ArrayList<CheckOutData> mShortedList;
    /**
     * "1" for international and "0" for domestic. It is sent with pickup and destination requests,
     * saved on every recent search, decides which recent searches and fields are kept, and lets
     * the type listener skip reloading pickups when the zone has not changed.
     */
    private String mStringZone = "1";
    /**
     * Set by the air and road radio buttons; it is stored on a recent search only when the zone is
     * "0".
     */
    private String mStringTransportBy = "road";
    /**
     * Parsed in initViews from the stored "user_data" JSON and parsed again after a successful
     * login result; its id goes into every tracking, add and remove request.
     */
    private User user;
    private RadioGroup rgType, rgDomestic;
    private RadioButton rbInter, rbDomestic, rbTracking;
    ListView lvTracking;
    /**
     * Each request passes one of these tags, and onResult and onError switch on it to decide which
     * list or view the reply updates.
     */
    private static final String ZIPCODE_TAG = "zipcode_tag";
    private static final String DELIVERY_TAG = "delivery_tag";
    public static final String PICK_UP_TAG = "pickup_tag";
    private static final String REMOVEAWB_TAG = "removeawb_tag";
    private static final String TRACKING_LIST = "TRACKING_LIST";
    private static final String ADDAWB_TAG = "addawb_tag";
    FromAdapter adapter;
    ToAdapter toAdapter;
    View zipLayout;
    RecentSearchesAdapter recAdapter;
    ZipAdapter zipAdapter;

    private ArrayList<DomesticFromList> mDomesticFromList;

    /**
     * Lists from the last successful reply of each request. Each spinner adapter puts a prompt at
     * position 0, so spinner position p maps to index p - 1 in these lists.
     */
    private ArrayList<ToList> mToList;
    private ArrayList<FromList> mFromList;
    private ArrayList<OrderHistory> mOrderHistoryList;
    /**
     * Replaced with an empty list wherever the zip row is hidden. Get Rates attaches a zip only
     * when this list is non-empty.
     */
    private ArrayList<ZipCodeList> mZipList;


    ListView recentSearches;
    TextView tvNodata;
    private LinearLayout llNonTracking;
    private FrameLayout fmTracking;
    private Button btnAdd;
    /**
     * Set when a recent search row is tapped, and sent on as the "selected_shipdata" extra.
     */
    private CheckOutData mSelectedData;
    /**
     * The Add AWB dialog last built by openBoxDialog.
     */
    private AlertDialog dialog;

    /**
     * Row index stored by onClick(int) before the remove confirmation opens, then read by
     * mRemoveAWBListener to find the order id; it is -1 until a remove is tapped.
     */
    private int mCurrentRemovedPosition = -1;
    private String mStringGoodValue = "";
    TrackingListAdapter trackingAdapter;

    @Override
    public String getTitle() {
        return getString(R.string.lets_ship_title);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lets_ship;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        hideKeyboard(getActivity());
        // One preferences store holds both "user_data" and "recent_get_rates".
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        zipLayout = rootView.findViewById(R.id.zip_layout);
        fromLL = rootView.findViewById(R.id.from_rl);
        toLL = rootView.findViewById(R.id.to_rl);
        // Touches on the pickup and delivery rows are passed to the matching spinner in onTouch,
        // so a tap anywhere on the row reaches the picker.
        fromLL.setOnTouchListener(this);
        toLL.setOnTouchListener(this);
        kg = (TextView) rootView.findViewById(R.id.kg);
        lbs = (TextView) rootView.findViewById(R.id.lbs);
        tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);

        kg.setOnClickListener(this);
        lbs.setOnClickListener(this);
        // The zip spinner gets its adapter at once, so the ZIPCODE_TAG reply can fill it and reset
        // it to the prompt.
        zipAdapter = new ZipAdapter(getExBoxActivity());
        spnZip = (SearchableSpinner) rootView.findViewById(R.id.spnZip);
        spnZip.setOnItemSelectedListener(this);
        spnZip.setAdapter(zipAdapter);
        spnToPlace = (SearchableSpinner) rootView.findViewById(R.id.spnToPlace);
        spnToPlace.setTitle("");
        recentSearches = (ListView) rootView.findViewById(R.id.recent_searches);
        spnFromPlace = (SearchableSpinner) rootView.findViewById(R.id.spnFromPlace);
        getRatesBtn = (Button) rootView.findViewById(R.id.get_rates);
        weight = (EditText) rootView.findViewById(R.id.weight);
        llValueOfGoods = (LinearLayout) rootView.findViewById(R.id.llValueOfGoods);
        edtValueOfGoods = (EditText) rootView.findViewById(R.id.EdtValueOfGoods);
        weight.clearFocus();

        spnFromPlace.setOnItemSelectedListener(this);
        spnToPlace.setOnItemSelectedListener(this);
        // The pickup adapter is built with the activity and the other two with getExBoxActivity();
        // all three hold their own backing lists, which setData fills.
        adapter = new FromAdapter(getActivity());
        toAdapter = new ToAdapter(getExBoxActivity());
        spnToPlace.setAdapter(toAdapter);
        spnFromPlace.setTitle("");
        spnFromPlace.setAdapter(adapter);
        spnToPlace.setTitle("Delivery country");
        spnToPlace.setPositiveButton("ok");
        // Gson returns null for an empty string, so user stays null when no "user_data" has been
        // stored.
        user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        getRatesBtn.setOnClickListener(this);
        // A tap on a recent search sends its saved CheckOutData straight to the rate screen,
        // without going through the form or validateForm.
        recentSearches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedData = mShortedList.get(position);
                Bundle bundle = new Bundle();
                // The stored user is attached again here, because entries saved by refreshList are
                // written before user data is set on them.
                mSelectedData.setmUserData(new Gson().fromJson(pref.getString("user_data", ""), User.class));
                bundle.putSerializable("selected_shipdata", mSelectedData);
                Intent intent = new Intent(getActivity(), CompanyListActivity.class);
                intent.putExtra("selected_shipdata", mSelectedData);
                startActivity(intent);
            }
        });

        // The type group switches between international, domestic and tracking; the domestic group
        // holds the air and road buttons. Both groups report to onCheckedChanged.
        rgType = (RadioGroup) rootView.findViewById(R.id.rgType);
        rgDomestic = (RadioGroup) rootView.findViewById(R.id.rgDomestic);
        rbInter = (RadioButton) rootView.findViewById(R.id.rbInter);
        rbDomestic = (RadioButton) rootView.findViewById(R.id.rbDomestic);
        rbTracking = (RadioButton) rootView.findViewById(R.id.rbTracking);
        llNonTracking = (LinearLayout) rootView.findViewById(R.id.llNonTracking);
        fmTracking = (FrameLayout) rootView.findViewById(R.id.fmTracking);
        lvTracking = (ListView) rootView.findViewById(R.id.lvTracking);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

        rgType.setOnCheckedChangeListener(this);
        rgDomestic.setOnCheckedChangeListener(this);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxDialog();
            }
        });

        // setList reads whether rbDomestic or rbInter is checked, so it must run after both are
        // found above; when neither is checked it shows an empty list.
        setList();

        // Arguments with "push_type" open the tracking tab directly; the views are shown and
        // hidden here because the radio button is checked before the listener logic runs for this
        // path.
        if (getArguments() != null && getArguments().containsKey("push_type")) {
            rbTracking.setChecked(true);
            fmTracking.setVisibility(View.VISIBLE);
            rgDomestic.setVisibility(View.GONE);
            llNonTracking.setVisibility(View.GONE);
            llNonTracking.setVisibility(View.GONE);
            User user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
            // No stored text, JSON that parses to null, and a user without an id are all treated
            // as logged out, and the login prompt is shown.
            if (TextUtils.isEmpty(pref.getString("user_data", "")) || user == null || TextUtils.isEmpty(user.getUserid())) {
                DialogUtil.twoButtonWithListener(getActivity(), getString(R.string.please_login_to_continue), mLoginListener, mNegativeListener);
            } else {
                getTrackList();
            }

        } else {
            // Checking International makes the listener run setList and reset the form.
            rbInter.setChecked(true);
        }
        // The zone already starts at "1", so the International listener skips the fetch and the
        // pickup list is loaded here instead, also under the tracking tab.
        callFromList(mStringZone);
        hideKeyboard(getActivity());
    }

    void openBoxDialog() {
        // With no host activity there is nothing to show the dialog on, so the tap is ignored.
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.dialog_add_awbno);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("Add AWB");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            // The views of a layout passed to setView are looked up in onShow, once the dialog has
            // installed its content.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    final EditText awbNo = (EditText) ((AlertDialog) dialog).findViewById(R.id.edtBox);
                    View addBox = ((AlertDialog) dialog).findViewById(R.id.add_box_button);
                    // The button's own handler keeps the dialog open with a toast when the field
                    // is empty; a non-empty number goes to addAwb and the dialog closes.
                    addBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboard(getActivity());
                            if (!TextUtils.isEmpty(awbNo.getText().toString())) {
                                addAwb(awbNo.getText().toString());
                                dialog.dismiss();
                            } else {
                                Toast.makeText(v.getContext(), "Please enter the awb no.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            dialog.show();

        }
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (httpCode == HttpURLConnection.HTTP_OK) {
                switch (tag) {
                    // A new destination list makes earlier zip codes invalid: the zip list is
                    // emptied and the zip row hidden until a destination that needs zip codes is
                    // chosen.
                    case DELIVERY_TAG:
                        try {
                            Type listType = new TypeToken<List<ToList>>() {
                            }.getType();
                            mToList = new Gson().fromJson(responseObject.getString("data"), listType);
                            toAdapter.setData(mToList);
                            // Position 0 is the prompt, so the spinner goes back to "Select To"
                            // and no destination is selected.
                            spnToPlace.setSelection(0);
                            mZipList = new ArrayList<>();
                            zipLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ZIPCODE_TAG:
                        try {
                            Type listType = new TypeToken<List<ZipCodeList>>() {
                            }.getType();
                            // Fills the zip spinner; the zip row was already made visible when the
                            // zip request was sent.
                            mZipList = new Gson().fromJson(responseObject.getString("data"), listType);
                            zipAdapter.setData(mZipList);
                            spnZip.setSelection(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case PICK_UP_TAG: {
                        // Unlike the other branches there is no inner try, so a missing "data" key
                        // falls through to the outer catch.
                        Type listType = new TypeToken<List<FromList>>() {
                        }.getType();
                        mFromList = new Gson().fromJson(responseObject.getString("data"), listType);
                        adapter.setData(mFromList);
                        spnToPlace.setSelection(0);
                        break;
                    }

                    case TRACKING_LIST:
                        // The adapter is rebuilt on each reply. A null or empty list swaps the
                        // list view for the no-data text.
                        try {
                            Type listType = new TypeToken<List<OrderHistory>>() {
                            }.getType();
                            mOrderHistoryList = new Gson().fromJson(responseObject.getString("data"), listType);
                            if (mOrderHistoryList != null && mOrderHistoryList.size() > 0) {
                                tvNodata.setVisibility(View.GONE);
                                lvTracking.setVisibility(View.VISIBLE);
                                trackingAdapter = new TrackingListAdapter(getActivity(), LetsShipFragment.this);
                                trackingAdapter.setData(mOrderHistoryList);
                                lvTracking.setAdapter(trackingAdapter);

                            } else {
                                tvNodata.setVisibility(View.VISIBLE);
                                lvTracking.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case ADDAWB_TAG:
                        // The add reply carries the user's updated tracking list, so it is shown
                        // the same way as a TRACKING_LIST reply, without a second request.
                        try {
                            Type listType = new TypeToken<List<OrderHistory>>() {
                            }.getType();
                            mOrderHistoryList = new Gson().fromJson(responseObject.getString("data"), listType);
                            if (mOrderHistoryList != null && mOrderHistoryList.size() > 0) {
                                tvNodata.setVisibility(View.GONE);
                                lvTracking.setVisibility(View.VISIBLE);
                                trackingAdapter = new TrackingListAdapter(getActivity(), LetsShipFragment.this);
                                trackingAdapter.setData(mOrderHistoryList);
                                lvTracking.setAdapter(trackingAdapter);
                            } else {
                                tvNodata.setVisibility(View.VISIBLE);
                                lvTracking.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case REMOVEAWB_TAG:
                        // The remove reply's body is not read; the tracking list is requested
                        // again so the screen follows the server.
                        getTrackList();
                        break;

                }
            } else {
                // For non-200 replies the message field is required; if it is missing the
                // JSONException is caught below and no dialog appears.
                DialogUtil.okWithListener(getActivity(), responseObject.getString("message"), mErrorListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismissProgress();
    }

    /**
     * Posts the user id to fetch the tracking list; the reply arrives in onResult under
     * TRACKING_LIST. Without a connection only a snackbar is shown and no progress is opened.
     */
    void getTrackList() {
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("user_id", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every request in this class sends its JSON body as a string under a single "webdata"
            // form field.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());
            ApiRequest.getStringResponse(getActivity(), "https://shipping.example/workforce/courier/get_tracking_list", this, Request.Method.POST, TRACKING_LIST, null, null, null, null, map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }

    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        dismissProgress();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
        switch (tag) {
            case DELIVERY_TAG:
                // Clearing destinations also clears zip codes, the same way a successful
                // destination reply does.
                toAdapter.setData(new ArrayList<ToList>());
                spnToPlace.setSelection(0);
                mZipList = new ArrayList<>();
                zipLayout.setVisibility(View.GONE);
                break;
            case ZIPCODE_TAG:
                zipAdapter.setData(new ArrayList<ZipCodeList>());
                spnZip.setSelection(0);
                break;
            case PICK_UP_TAG:
                adapter.setData(new ArrayList<FromList>());
                spnToPlace.setSelection(0);
                break;

            case TRACKING_LIST:
                // A fresh empty adapter clears any rows from a former list.
                trackingAdapter = new TrackingListAdapter(getActivity(), LetsShipFragment.this);
                trackingAdapter.setData(new ArrayList<OrderHistory>());
                lvTracking.setAdapter(trackingAdapter);
                break;
            case ADDAWB_TAG:
                getTrackList();
                break;
            case REMOVEAWB_TAG:
                getTrackList();
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's first child is the view for the current selection; it can be null before
        // layout, hence the check.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null && position != 0)
            tv.setTextColor(getResources().getColor(R.color.button_color));
        switch (parent.getId()) {

            case R.id.spnFromPlace:
                // A real pickup choice requests the destinations for that pickup id in the current
                // zone, with an empty keyword; position 3 reads mFromList.get(2).
                if (position != 0) {
                    if (ConnectionUtils.isConnected(getExBoxActivity())) {
                        showProgress(null, false);
                        String url = "https://shipping.example/workforce/location/getDeliverToCountry";
                        JSONObject body = new JSONObject();
                        try {
                            body.put("from_id", mFromList.get(position - 1).getFrom_id());
                            body.put("zone", mStringZone);
                            body.put("keyword", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> map = new HashMap<>(1);
                        map.put("webdata", body.toString());
                        ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, DELIVERY_TAG, null, null, null, "application/x-www-form-urlencoded", map);
                    } else {
                        showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
                    }
                }

                break;
            case R.id.spnToPlace:
                // Only zone "1" ever asks for zip codes. A destination whose zipcode flag equals
                // "yes", in any case, shows the zip row and requests zips for the pickup and
                // destination pair; otherwise the zip list is emptied and the row hidden.
                if (spnToPlace.getSelectedItemPosition() > 0) {
                    if (mStringZone.equalsIgnoreCase("1")) {
                        // The adapter's data is read directly, so position 3 checks
                        // toAdapter.data.get(2).
                        if (toAdapter.data.get((spnToPlace.getSelectedItemPosition() - 1)).getZipcode().equalsIgnoreCase("yes")) {
                            zipLayout.setVisibility(View.VISIBLE);
                            JSONObject body = new JSONObject();
                            try {
                                // Both getId methods subtract one themselves, so spinner positions
                                // are passed as they are.
                                body.put("from_id", adapter.getId(spnFromPlace.getSelectedItemPosition()));
                                body.put("to_id", toAdapter.getId(spnToPlace.getSelectedItemPosition()));
                                Map<String, String> map = new HashMap<>(1);
                                String url = "https://shipping.example/workforce/location/getZipcode";
                                map.put("webdata", body.toString());
                                showProgress(null, false);
                                ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, ZIPCODE_TAG, null, null, null, "application/x-www-form-urlencoded", map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mZipList = new ArrayList<>();
                            zipLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mZipList = new ArrayList<>();
                        zipLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Requests the pickup list for the given zone; the reply fills the pickup spinner under
     * PICK_UP_TAG.
     */
    private void callFromList(String zone) {
        if (ConnectionUtils.isConnected(getExBoxActivity())) {
            showProgress(null, false);
            String url = "https://shipping.example/workforce/location/getPickUpFrom";
            JSONObject body = new JSONObject();
            try {
                body.put("zone", zone);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());
            ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, PICK_UP_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Sends the entered AWB number with the user id; the reply carries the updated tracking list,
     * which the ADDAWB_TAG branch shows.
     */
    private void addAwb(String awb_no) {
        if (ConnectionUtils.isConnected(getExBoxActivity())) {
            showProgress(null, false);
            String url = "https://shipping.example/workforce/courier/add_tracking_no";
            JSONObject body = new JSONObject();
            try {
                body.put("awb_no", awb_no);
                body.put("user_id", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());
            ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, ADDAWB_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Sends the order id and user id for removal; it is public and is reached from
     * mRemoveAWBListener after the user confirms.
     */
    public void removeAwb(String id) {
        if (ConnectionUtils.isConnected(getExBoxActivity())) {
            showProgress(null, false);
            String url = "https://shipping.example/workforce/courier/remove_tracking_no";
            JSONObject body = new JSONObject();
            try {
                body.put("order_id", id);
                body.put("user_id", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());
            ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, REMOVEAWB_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_rates:
                // validateForm has already made sure both spinner positions are above 0, so the
                // minus-one lookups below stay in range.
                if (validateForm()) {
                    String url = "https://shipping.example/workforce/rate/getRate";
                    CheckOutData data = new CheckOutData();
                    data.setPackageFrom(mFromList.get(spnFromPlace.getSelectedItemPosition() - 1));
                    data.setPackageTo(mToList.get(spnToPlace.getSelectedItemPosition() - 1));
                    // A zip is attached only when a zip list has been loaded; the position again
                    // skips the prompt.
                    if (mZipList != null && mZipList.size() > 0) {
                        data.setToZip(mZipList.get(spnZip.getSelectedItemPosition() - 1));
                    }
                    // The search date is stored as day/month/year text in the default locale, and
                    // the recent rows show it as it is.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    RecentShipList recentShipList = new RecentShipList();
                    recentShipList.setUrl(url);
                    recentShipList.setZone(mStringZone);
                    // Transport mode and value of goods are recorded only for domestic ("0")
                    // searches. Only the domestic layout shows those inputs. For an international
                    // search the destination chosen is the country.
                    if (mStringZone.equalsIgnoreCase("0")) {
                        recentShipList.setTransport_by(mStringTransportBy);
                        recentShipList.setValue_of_goods(edtValueOfGoods.getText().toString());
                    } else {
                        recentShipList.setCountry(data.getPackageTo().getName());
                    }
                    recentShipList.setDate(simpleDateFormat.format(new Date()));
                    // Weight is always saved in kilograms: a kg entry is only rounded, while a
                    // pound entry is first multiplied by lbsMultiplier.
                    if (IS_KG) {
                        recentShipList.setWeight("" + ServiceUtility.roundValue(Commons.convert(weight.getText().toString())));
                    } else {
                        recentShipList.setWeight("" + ServiceUtility.roundValue(Commons.convert(weight.getText().toString()) * lbsMultiplier));
                    }
                    data.setExtraData(recentShipList);
                    // Saved before the rate screen opens, so the onResume that follows on return
                    // rebuilds the list with this search at the top.
                    refreshList(data);
                    // Set after refreshList has serialized the entry, so the stored copy has no
                    // user data; the recent-row handler attaches it again on replay.
                    data.setmUserData(new Gson().fromJson(pref.getString("user_data", ""), User.class));

                    Intent intent = new Intent(getActivity(), CompanyListActivity.class);
                    intent.putExtra("selected_shipdata", data);
                    startActivity(intent);
                }
                break;
            case R.id.kg:
                // The kg label takes the highlight colours and lbs goes grey, so the chosen unit
                // is shown by colour alone.
                IS_KG = true;
                kg.setBackgroundColor(getResources().getColor(R.color.button_color));
                kg.setTextColor(getResources().getColor(android.R.color.white));
                lbs.setBackgroundColor(getResources().getColor(R.color.light_grey));
                lbs.setTextColor(getResources().getColor(android.R.color.black));
                break;
            case R.id.lbs:
                IS_KG = false;
                lbs.setTextColor(getResources().getColor(android.R.color.white));
                kg.setTextColor(getResources().getColor(android.R.color.black));
                kg.setBackgroundColor(getResources().getColor(R.color.light_grey));
                lbs.setBackgroundColor(getResources().getColor(R.color.button_color));
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard(getActivity());
        setList();
    }

    /**
     * Appends one entry to the JSON array under "recent_get_rates". A missing key reads as "",
     * which Gson turns into null, so a new list is started. Nothing is trimmed here; setList caps
     * what is shown.
     */
    private void refreshList(CheckOutData recentShipList) {
        Type listType = new TypeToken<List<CheckOutData>>() {
        }.getType();
        ArrayList<CheckOutData> mRatesList = new Gson().fromJson(pref.getString("recent_get_rates", ""), listType);
        if (mRatesList == null) {
            mRatesList = new ArrayList<>();
        }
        mRatesList.add(recentShipList);

        // Serialized with the same type token used for reading, so setList can parse it back as a
        // list of CheckOutData.
        String mStringList = new Gson().toJson(mRatesList, listType);
        pref.edit().putString("recent_get_rates", mStringList).apply();
    }

    /**
     * Reads the stored searches, reverses them so the newest come first, keeps only those in the
     * checked tab's zone and shows at most ten. With 15 stored and 12 of them international,
     * International shows the 10 newest of those 12; with neither tab checked, as on the tracking
     * tab, the list is empty.
     */
    private void setList() {
        Type listType = new TypeToken<List<CheckOutData>>() {
        }.getType();
        ArrayList<CheckOutData> mRatesList = new Gson().fromJson(pref.getString("recent_get_rates", ""), listType);
        if (mRatesList == null)
            mRatesList = new ArrayList<>();
        Collections.reverse(mRatesList);
        ArrayList<CheckOutData> mTmpDomesticRatesList = new ArrayList<>();
        ArrayList<CheckOutData> mTmpInternationalRatesList = new ArrayList<>();
        ArrayList<CheckOutData> mFinalList = new ArrayList<>();
        for (int i = 0; i < mRatesList.size(); i++) {
            // Any zone other than "0", in any case, is counted as international.
            if (mRatesList.get(i).getExtraData().getZone().equalsIgnoreCase("0")) {
                mTmpDomesticRatesList.add(mRatesList.get(i));
            } else {
                mTmpInternationalRatesList.add(mRatesList.get(i));
            }
        }
        if (rbDomestic.isChecked()) {
            mFinalList.clear();
            mFinalList.addAll(mTmpDomesticRatesList);
        } else if (rbInter.isChecked()) {
            mFinalList.clear();
            mFinalList.addAll(mTmpInternationalRatesList);
        }


        if (mFinalList.size() > 10) {
            // subList is copied into a new list, so mShortedList does not depend on mFinalList.
            mShortedList = new ArrayList<>(mFinalList.subList(0, 10));
        } else {
            mShortedList = new ArrayList<>(mFinalList);
        }
        recAdapter = new RecentSearchesAdapter(getExBoxActivity(), mShortedList);
        recentSearches.setAdapter(recAdapter);
    }

    /**
     * Rows for recent searches: pickup, destination, weight in kilograms, date and an optional
     * zip. The row order matches mShortedList, which the item click handler relies on.
     */
    static class RecentSearchesAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private final ArrayList<CheckOutData> mList;
        private final Context context;

        RecentSearchesAdapter(Context context, ArrayList<CheckOutData> mList) {
            inflater = LayoutInflater.from(context);
            this.mList = mList;
            this.context = context;

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CheckOutData getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup viewGroup) {
            CheckOutData mCurrentData;
            ViewHolder holder;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.row_recent_letship, viewGroup, false);
                holder = new ViewHolder();
                holder.tvFrom = (TextView) itemView.findViewById(R.id.tvFrom);
                holder.tvTo = (TextView) itemView.findViewById(R.id.tvTo);
                holder.tvWeight = (TextView) itemView.findViewById(R.id.tvWeight);
                holder.tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                holder.tvZipCode = (TextView) itemView.findViewById(R.id.tvZipCode);
                holder.llMain = (LinearLayout) itemView.findViewById(R.id.llMain);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            mCurrentData = mList.get(position);
            holder.tvFrom.setText(mCurrentData.getPackageFrom().getName());
            holder.tvTo.setText(mCurrentData.getPackageTo().getName());
            String mWeight;
            // A trailing ".0" is cut off before parsing: "4.0" becomes "4", while "4.5" stays as
            // it is. The value is rounded again and placed bold into the lbl_kg string.
            if (mCurrentData.getExtraData().getWeight().endsWith(".0")) {
                mWeight = mCurrentData.getExtraData().getWeight().substring(0, mCurrentData.getExtraData().getWeight().length() - 2);
            } else {
                mWeight = mCurrentData.getExtraData().getWeight();
            }
            holder.tvWeight.setText(Html.fromHtml("<b>"
                    + context.getString(R.string.lbl_kg,
                    (ServiceUtility.roundValue(Double.valueOf(mWeight)) + "</b>"))));
            holder.tvDate.setText(mCurrentData.getExtraData().getDate());
            // Only searches saved with a zip show one; the text is cleared otherwise so that a
            // reused row drops its former zip.
            if (mCurrentData.getToZip() != null) {
                holder.tvZipCode.setText(mCurrentData.getToZip().getZipcode_name());
            } else {
                holder.tvZipCode.setText("");
            }

            // Even rows get the shaded colour and odd rows white, and both are set every time so
            // reused rows take the right stripe.
            if (position % 2 == 0) {
                holder.llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.recent_shade));
            } else {
                holder.llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            return itemView;
        }

        static class ViewHolder {
            TextView tvFrom;
            TextView tvTo;
            TextView tvWeight;
            TextView tvDate;
            TextView tvZipCode;
            LinearLayout llMain;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a snackbar: pickup, delivery,
     * zip (only while the zip row is visible), weight above zero, and, on the domestic tab, value
     * of goods above zero. Blank text counts as 0, and other text is parsed by Commons.convert.
     */
    private boolean validateForm() {
        boolean isPass = false;
        getExBoxActivity().hideKeyPad();
        if (spnFromPlace.getSelectedItemPosition() <= 0) {
            showSnackBar("Please select pickup location", Snackbar.LENGTH_LONG);
        } else if (spnToPlace.getSelectedItemPosition() <= 0) {
            showSnackBar("Please select delivery location", Snackbar.LENGTH_LONG);
        } else if (zipLayout.getVisibility() == View.VISIBLE && spnZip.getSelectedItemPosition() <= 0) {
            showSnackBar("Please select zipcode", Snackbar.LENGTH_LONG);
        } else {
            double weightVal;
            String weight = this.weight.getText().toString();
            if (weight.trim().isEmpty()) {
                weightVal = 0d;
            } else {
                weightVal = Commons.convert(weight);
            }
            // Zero and negative weights are rejected along with blanks, so an entry of "0" still
            // asks for a weight.
            if (weightVal <= 0d) {
                showSnackBar("Please enter weight", Snackbar.LENGTH_LONG);
            } else {
                if (rbDomestic.isChecked()) {
                    double val;
                    String valueOfGoods = edtValueOfGoods.getText().toString();
                    if (valueOfGoods.trim().isEmpty()) {
                        val = 0;
                    } else {
                        val = Commons.convert(valueOfGoods);
                    }

                    if (val <= 0d) {
                        showSnackBar("Please enter value of goods", Snackbar.LENGTH_LONG);
                    } else {
                        isPass = true;
                    }
                } else {
                    isPass = true;
                }
            }
        }
        return isPass;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.from_rl:
                spnFromPlace.dispatchTouchEvent(event);
                break;
            case R.id.to_rl:
                spnToPlace.dispatchTouchEvent(event);
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Spinner adapter with a "Select From" prompt at position 0 followed by the pickup names. The
     * base ArrayAdapter is given no items; getCount and getItem are overridden so that its getView
     * reads the text from this class's data list.
     */
    protected static class FromAdapter extends ArrayAdapter {
        ArrayList<FromList> data;
        LayoutInflater inflater;

        public FromAdapter(Context context) {
            super(context, R.layout.sp_text, R.id.sp_txt);
            data = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        String getId(int position) {
            // Takes a spinner position, not a list index: position 1 returns the id of
            // data.get(0).
            FromList data = this.data.get(position - 1);
            return data.getFrom_id();
        }

        @Override
        public int getCount() {
            // One extra row for the prompt: three pickups give four rows.
            return data.size() + 1;
        }

        public void setData(ArrayList<FromList> mFromList) {
            this.data.clear();
            this.data.addAll(mFromList);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? "Select From" : data.get(position - 1).getName();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            // Each row view is tagged with its shown text, the prompt included.
            tv.setTag(getItem(position).toString());
            return tv;
        }

    }

    /**
     * The destination adapter, built like FromAdapter with a "Select To" prompt; onItemSelected
     * reads its data list directly to check each destination's zipcode flag.
     */
    protected static class ToAdapter extends ArrayAdapter {
        ArrayList<ToList> data;

        public ToAdapter(Context context) {
            super(context, R.layout.sp_text, R.id.sp_txt);
            data = new ArrayList<>();
        }

        public String getId(int position) {
            ToList data = this.data.get(position - 1);
            return data.getTo_id();
        }

        public void setData(ArrayList<ToList> mToList) {
            this.data.clear();
            this.data.addAll(mToList);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? "Select To" : data.get(position - 1).getName();
        }
    }

    /**
     * The zip code adapter, built the same way with a "Select zipcode" prompt at position 0; getId
     * also takes a spinner position and subtracts one.
     */
    protected static class ZipAdapter extends ArrayAdapter {
        ArrayList<ZipCodeList> data;

        public ZipAdapter(Context context) {
            super(context, R.layout.sp_text, R.id.sp_txt);
            data = new ArrayList<>();
        }

        public void setData(ArrayList<ZipCodeList> mZipList) {
            this.data.clear();
            this.data.addAll(mZipList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? "Select zipcode" : data.get(position - 1).getZipcode_name();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        public String getId(int selectedItemPosition) {
            return data.get(selectedItemPosition - 1).getZipcode_id();
        }
    }

    // Handles both the shipment type group and the transport mode group
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked id of whichever group changed is used, not the id passed in; a group with
        // nothing checked matches no case.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbByAir:
                mStringTransportBy = "air";
                break;
            case R.id.rbByRoad:
                mStringTransportBy = "road";
                break;
            // Switching type clears the location choices, the zip code and the weight, so nothing
            // from the other zone carries over. The pickup list is kept for the same zone and is
            // emptied and reloaded only when the zone actually changes.
            case R.id.rbInter:
                // rbInter is already checked when this runs, so setList keeps only the
                // international searches.
                setList();
                fmTracking.setVisibility(View.GONE);
                rgDomestic.setVisibility(View.GONE);
                llValueOfGoods.setVisibility(View.GONE);
                llNonTracking.setVisibility(View.VISIBLE);
                spnFromPlace.setSelection(0);
                toAdapter.setData(new ArrayList<ToList>());
                mZipList = new ArrayList<>();
                zipLayout.setVisibility(View.GONE);
                spnToPlace.setSelection(0);
                spnZip.setSelection(0);
                weight.setText("");
                if (!mStringZone.equalsIgnoreCase("1")) {
                    mStringZone = "1";
                    adapter.setData(new ArrayList<FromList>());
                    callFromList(mStringZone);
                }
                break;
            case R.id.rbDomestic:
                // Also clears the value of goods, which only the domestic layout shows.
                setList();
                rgDomestic.setVisibility(View.VISIBLE);
                llValueOfGoods.setVisibility(View.VISIBLE);

                llNonTracking.setVisibility(View.VISIBLE);
                fmTracking.setVisibility(View.GONE);
                spnFromPlace.setSelection(0);
                toAdapter.setData(new ArrayList<ToList>());
                mZipList = new ArrayList<>();
                zipLayout.setVisibility(View.GONE);
                spnToPlace.setSelection(0);
                spnZip.setSelection(0);
                weight.setText("");
                edtValueOfGoods.setText("");
                if (!mStringZone.equalsIgnoreCase("0")) {
                    mStringZone = "0";
                    adapter.setData(new ArrayList<FromList>());
                    callFromList(mStringZone);
                }
                break;
            case R.id.rbTracking:
                // Hides the search form and shows the tracking frame, then either prompts for
                // login or requests the list.
                fmTracking.setVisibility(View.VISIBLE);
                rgDomestic.setVisibility(View.GONE);
                llNonTracking.setVisibility(View.GONE);
                llNonTracking.setVisibility(View.GONE);
                // The stored user is read again here rather than taken from the field, so the
                // check follows whatever is stored now.
                User user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
                if (TextUtils.isEmpty(pref.getString("user_data", "")) || user == null || TextUtils.isEmpty(user.getUserid())) {
                    DialogUtil.twoButtonWithListener(getActivity(), getString(R.string.please_login_to_continue), mLoginListener, mNegativeListener);
                } else {
                    getTrackList();
                }

                break;
        }
    }

    /**
     * Closes the server-message dialog shown for non-200 replies.
     */
    DialogInterface.OnClickListener mErrorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Opens the login screen and finishes the host activity.
     */
    DialogInterface.OnClickListener mLoginListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };
    /**
     * Declining the login prompt checks International, which through onCheckedChanged leaves the
     * tracking tab and resets the form.
     */
    DialogInterface.OnClickListener mNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            rbInter.setChecked(true);
        }
    };

    /**
     * Looks up the order id by the stored row index; the tracking adapter was given this same
     * list, so row positions and list indexes match.
     */
    DialogInterface.OnClickListener mRemoveAWBListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            removeAwb(mOrderHistoryList.get(mCurrentRemovedPosition).getOrder_id());
        }
    };

    //This is adapter class of listview using in tracking list
    static class TrackingListAdapter extends BaseAdapter {

        /**
         * The adapter's own list; setData copies the given items into it, so later changes to the
         * fragment's list do not reach the rows until setData runs again.
         */
        ArrayList<OrderHistory> data = new ArrayList<>();
        LayoutInflater inflater;
        private final Context mContext;
        OnClickButton mListener;

        TrackingListAdapter(Context context, OnClickButton mListener) {
            this.mListener = mListener;
            this.mContext = context;
            inflater = LayoutInflater.from(context);

        }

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
        public View getView(final int position, View itemView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.row_letship_tracking, viewGroup, false);
                holder = new ViewHolder();
                holder.logo = (ImageView) itemView.findViewById(R.id.logo);
                holder.status = (TextView) itemView.findViewById(R.id.status);
                holder.remove = (TextView) itemView.findViewById(R.id.remove);
                holder.TrackingNo = (TextView) itemView.findViewById(R.id.TrackingNo);
                holder.countryName = (TextView) itemView.findViewById(R.id.countryName);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            final OrderHistory mData = getItem(position);
            holder.logo.setImageDrawable(null);
            if (!TextUtils.isEmpty(mData.getCompany_logo())) {
                holder.logo.setVisibility(View.VISIBLE);
                ImageUtil.setImage(mContext, mData.getCompany_logo(), holder.logo);
            } else {
                holder.logo.setVisibility(View.INVISIBLE);
            }

            holder.countryName.setText(mData.getTo());
            SpannableString titleSpan = new SpannableString(Html.fromHtml("<b>" + mContext.getString(R.string.ex) + "</b>"));
            titleSpan.setSpan(new ForegroundColorSpan
                            (ContextCompat.getColor(mContext, R.color.colorPrimaryDark)),
                    0, mContext.getString(R.string.ex).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableDescription = new SpannableStringBuilder(titleSpan);
            spannableDescription.append(mData.getAwb_no());
            holder.TrackingNo.setText(mData.getAwb_no());
            // The status is lowercased and compared with "delivered": a delivered item shows the
            // server's status text on a green border, and every other status shows "Track" on the
            // primary border.
            if (TextUtils.equals(mData.getTracking_status().toLowerCase(), "delivered")) {
                holder.status.setText(mData.getTracking_status());
                holder.status.setBackgroundResource(R.drawable.border_green);
            } else {
                holder.status.setBackgroundResource(R.drawable.border_primary);
                holder.status.setText("Track");
            }

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens OrderTrackScreen with the tracking details only when there is at
                    // least one; otherwise it does nothing.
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
            });

            // Remove does not act itself; it hands the row position to the listener, which here is
            // the fragment, and the fragment asks for confirmation.
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClick(position);
                }
            });

            return itemView;
        }

        static class ViewHolder {
            ImageView logo;
            TextView status;
            TextView remove;
            TextView TrackingNo;
            TextView countryName;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_LOGIN:
                    ((RadioButton) rgType.getChildAt(2)).setChecked(true);
                    user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
                    getTrackList();
                    break;

            }
        }
    }

    @Override
    public void onClick(int position) {
        mCurrentRemovedPosition = position;
        DialogUtil.okButtonWithListener(getActivity(), getString(R.string.remove_awb), mRemoveAWBListener);
    }

    @Override
    public void onSkipClick(int position) {

    }
}

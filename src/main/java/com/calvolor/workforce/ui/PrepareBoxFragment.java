/*
 * Runs the screen where a shipment chosen from a company list is turned into an invoice ready for
 * checkout. The shipment lives in one CheckOutData model, mData, which is taken from the arguments
 * or rebuilt from the "recent_checkout_model" preference. It collects four steps: pick-up address,
 * delivery address, box packing and documents. Each step is finished either in an activity started
 * for a result or in a choice dialog. onActivityResult and the dialog listeners write the outcome
 * into mData, mark the step done by selecting its done icon, save the model through
 * ServiceUtility.refreshCheckOutData and, where the rate may change, call getData; the rate
 * response returns through onResult, which swaps in the matching company and redraws the rate
 * table. Submit runs validate over the four done icons and the insurance choice, then needs a
 * stored user before checkout opens.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.DialogUtil;
import com.calvolor.workforce.Utils.ImageUtil;
import com.calvolor.workforce.models.AddBox;
import com.calvolor.workforce.models.AddressData;
import com.calvolor.workforce.models.BoxDimen;
import com.calvolor.workforce.models.BoxExtraData;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.CompanyList;
import com.calvolor.workforce.models.Document;
import com.calvolor.workforce.models.RunningAccount;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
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

/**
 * Serves as the click listener for the screen's cards and icons and for the box dialog's buttons,
 * and as the ApiCallback that receives rate responses, so onClick and onResult both dispatch on
 * ids and tags.
 */
public class PrepareBoxFragment extends ExBoxFragment implements View.OnClickListener, ApiCallback {

    /**
     * Extra key for an address returned by the address screen; onActivityResult reads the same
     * string written out as a literal.
     */
    public static final String ADDRESS_DATA = "address_data";
    /**
     * Request codes that onActivityResult switches on. They are passed to
     * getActivity().startActivityForResult, so results reach this fragment only if the host
     * activity hands them on.
     */
    public static final int REQ_PERSONAL_DOC = 1055;
    public static final int DELIVERY = 1099;
    public static final int PICK_UP = 1088;
    public static final int ADD_BOX_REQ_CODE = 1029;
    public static final int PACK_IT_FOR_ME = 1077;
    /**
     * A done icon's selected state is the only record of a finished step; validate reads these
     * four and nothing else to decide whether checkout may start.
     */
    ImageView pick_up, delivery, box, documents, imvPickUpDone, imvDeliveryDone, imvBoxDone, imvDocumentsDone;
    TextView days, location, weight;
    private CheckOutData mData;
    private AlertDialog dialog;
    /**
     * Set by the launching cases of onClick and read at its end: when it is non-null, the target
     * activity starts with reqCode and the argument bundle as extras.
     */
    Class clazz = null;
    private int reqCode = -1;
    private Document doc;
    /**
     * Encrypted preferences from CryptoManager that hold the saved checkout model, the logged-in
     * user JSON and the first-visit flag.
     */
    private SharedPreferences pref;
    private ArrayList<BoxDimen> mBoxList;
    private ArrayList<AddBox> mAddBoxList;
    private AddressData mPickUpAddressData, mDeliveryAddressData;
    private BoxExtraData mExtraBoxData;
    private Button submit_button;
    /**
     * Tag passed with the rate request so that onResult can tell its response apart.
     */
    private static final String GET_RATES_TAG = "get_rates_tag";
    /**
     * Request code used when the login screen is opened from the submit prompt.
     */
    private static final int REQ_LOGIN = 777;
    private ArrayList<CompanyList> mCompanyList;
    /**
     * isDomestic is derived from the zone in initViews and hides all insurance prompts.
     * isInsuranceApplied starts true, so validate asks about insurance; once the user declines, it
     * turns false and later submits pass that check.
     */
    private boolean isDomestic = false, isInsuranceApplied = true;
    private CheckBox cbInssurance;
    private TextView tvInvoiceValue;
    private TableLayout tblRates;
    private JSONObject runningAccount;

    /**
     * Uses the given extras as the argument bundle. onClick later clears and refills that bundle
     * as the extras of every screen it starts, so it needs to be a real Bundle.
     */
    public static Fragment getInstance(Bundle extras) {
        Fragment frag = new PrepareBoxFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    protected int getLayout() {
        return R.layout.prepare_box;
    }

    /**
     * Fills the summary texts and the rate table from the company data in mData. With a null model
     * nothing changes. Any exception, such as a missing company or route, is printed and stops the
     * remaining steps. For example, days 3 and weight 5 give "3 days" and "5 kg".
     */
    private void setValuesIntoViews() {
        if (mData != null) {
            try {
                days.setText(mData.getCompanyData().getDays() + " days");
                location.setText(mData.getPackageFrom().getName() + " - " + mData.getPackageTo().getName());
                weight.setText(mData.getExtraData().getWeight() + " kg");
                // Stores the company's volumetric factor in a static field, so the value outlives
                // this screen and is replaced each time a rate response calls this method.
                Constants.VOLUMATRIC_FACTOR = mData.getCompanyData().getVolumetric_weight_factor();
                setRates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the rate table from scratch, one inflated row per key-value rate entry in order. A
     * value that is not numeric makes Double.valueOf throw; setValuesIntoViews catches that, and
     * the rows after it are not added.
     */
    private void setRates() {
        tblRates.removeAllViews();
        ArrayList<CompanyList.KeyValue> mRateList = mData.getCompanyData().getRate_details();
        for (int i = 0; i < mRateList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_rate_details, tblRates, false);
            TableRow trMain = (TableRow) view.findViewById(R.id.trMain);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);

            // An empty value still gets a row, with a blank value cell; any other value is shown
            // rounded to two decimals through ServiceUtility.round.
            if (TextUtils.isEmpty(mRateList.get(i).getValue())) {
                tvValue.setText(" ");
            } else {
                tvValue.setText(ServiceUtility.round(getActivity(), Double.valueOf(mRateList.get(i).getValue()), 2));
            }

            tvLabel.setText(mRateList.get(i).getKey());

            // The keys are matched exactly and case-sensitively. "Total" and "Sub Total" get a
            // bold label and their own backgrounds, "Grand Total" gets white text on a solid
            // colour, and every other key, such as "total", falls to the grey row.
            if (mRateList.get(i).getKey().equals("Total")) {
                tvLabel.setText(Html.fromHtml("<b>" + mRateList.get(i).getKey() + "</b>"));
                trMain.setBackgroundResource(R.drawable.temp_ft);
            } else if (mRateList.get(i).getKey().equals("Sub Total")) {
                tvLabel.setText(Html.fromHtml("<b>" + mRateList.get(i).getKey() + "</b>"));
                trMain.setBackgroundResource(R.drawable.temp_t);
            } else if (mRateList.get(i).getKey().equals("Grand Total")) {
                tvValue.setTextColor(Color.parseColor("#ffffff"));
                tvLabel.setTextColor(Color.parseColor("#ffffff"));
                trMain.setBackgroundColor(Color.parseColor("#303f9f"));
            } else {
                trMain.setBackgroundResource(R.drawable.temp_grey);
            }
            tblRates.addView(view);
        }
    }

    /**
     * Binds the views and listeners before filling them, because setValuesIntoViews and
     * setForPreviousData write into those views. setForPreviousData then merges saved progress
     * into mData and requests fresh rates. The insurance checkbox is restored last so that its
     * listener sees the restored packaging style and invoice value.
     */
    @Override
    public void initViews(@NonNull View rootView) {
        getExBoxActivity().setTitleCaps("Invoice Details");
        showHomeButton();
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        // The checkout model comes from the arguments under "selected_shipdata"; if it is absent,
        // it is rebuilt from the "recent_checkout_model" preference before anything reads it.
        // Gson returns null for an empty string, so with nothing saved mData stays null.
        mData = (CheckOutData) getArguments().getSerializable("selected_shipdata");
        if (mData == null) {
            mData = new Gson().fromJson(pref.getString("recent_checkout_model", ""), CheckOutData.class);
        }
        runningAccount = RunningAccount.getRunningAccount();
        if (mData != null) {
            ImageUtil.setImage(getExBoxActivity(), mData.getCompanyData().getCompany_logo(), (ImageView) rootView.findViewById(R.id.logo));
        }
        tblRates = (TableLayout) rootView.findViewById(R.id.tblRates);
        location = (TextView) rootView.findViewById(R.id.locations);
        days = (TextView) rootView.findViewById(R.id.days);
        weight = (TextView) rootView.findViewById(R.id.weight);
        tvInvoiceValue = (TextView) rootView.findViewById(R.id.tvInvoiceValue);
        pick_up = (ImageView) rootView.findViewById(R.id.pick_up);
        delivery = (ImageView) rootView.findViewById(R.id.delivery);
        box = (ImageView) rootView.findViewById(R.id.box);
        documents = (ImageView) rootView.findViewById(R.id.documents);
        imvPickUpDone = (ImageView) rootView.findViewById(R.id.imvPickUpDone);
        imvDeliveryDone = (ImageView) rootView.findViewById(R.id.imvDeliveryDone);
        imvDocumentsDone = (ImageView) rootView.findViewById(R.id.imvDocumentsDone);
        imvBoxDone = (ImageView) rootView.findViewById(R.id.imvBoxDone);
        submit_button = (Button) rootView.findViewById(R.id.submit_button);
        cbInssurance = (CheckBox) rootView.findViewById(R.id.cbInssurance);
        cbInssurance.setText("Insure your parcel");
        // The insurance choice is offered whenever the zone is empty or anything but "0". For
        // example, zone "2" is international and shows the checkbox, while zone "0" counts as
        // domestic and hides it.
        if (TextUtils.isEmpty(mData.getExtraData().getZone()) || !mData.getExtraData().getZone().equalsIgnoreCase("0")) {
            isDomestic = false;
            cbInssurance.setVisibility(View.VISIBLE);
        } else {
            isDomestic = true;
            cbInssurance.setVisibility(View.GONE);
        }
        cbInssurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box opens the amount dialog only when a packaging style other
                    // than "pack_it_myself" is set, box extra data exists and no invoice value is
                    // stored yet. Otherwise it just shows the amount label. For example,
                    // "pack_it_for_me" with an empty invoice value opens the dialog. Checking does
                    // not request rates itself; that happens when the dialog is submitted.
                    if (!TextUtils.isEmpty(mData.getPackaging_style())
                            && !mData.getPackaging_style().equalsIgnoreCase("pack_it_myself")) {
                        if (mData.getBoxExtraData() != null && TextUtils.isEmpty(mData.getBoxExtraData().getInvoice_value())) {
                            openInsuranceDialog();
                        }
                    }
                    tvInvoiceValue.setVisibility(View.VISIBLE);
                } else {
                    tvInvoiceValue.setVisibility(View.INVISIBLE);
                    // Unchecking re-requests rates with withInsurance false, which makes getData
                    // send insured "no" and drop invoice_value, without clearing the stored
                    // invoice value.
                    getData(false);
                }
            }
        });
        // Tapping the shown amount reopens the dialog so that the insured value can be edited.
        tvInvoiceValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInsuranceDialog();
            }
        });
        // Cards and icons share the fragment as listener; onClick treats each card and its icon as
        // the same case.
        submit_button.setOnClickListener(this);
        rootView.findViewById(R.id.fmBox).setOnClickListener(this);
        rootView.findViewById(R.id.fmDelivery).setOnClickListener(this);
        rootView.findViewById(R.id.fmPickUp).setOnClickListener(this);
        rootView.findViewById(R.id.fmDocuments).setOnClickListener(this);
        pick_up.setOnClickListener(this);
        delivery.setOnClickListener(this);
        box.setOnClickListener(this);
        documents.setOnClickListener(this);
        setValuesIntoViews();
        setForPreviousData();
        // The instruction dialog shows on each visit until it has been dismissed once, because its
        // dismiss listener writes the flag false.
        if (pref.getBoolean("is_first_time_prepare_box", true)) {
            showInstructionImage();
        }
        // setChecked fires the change listener only when the state actually changes, so a saved
        // insured flag of true re-runs the checked branch, while false on an unchecked box does
        // nothing.
        if (mData != null && mData.getBoxExtraData() != null) {
            cbInssurance.setChecked(mData.getBoxExtraData().isInsured());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog is kept in the shared dialog field so that the close text can dismiss it. Closing
     * by any route, whether the close text, back or an outside tap, runs the dismiss listener and
     * so records that the instructions were seen.
     */
    void showInstructionImage() {
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.dialog_imageview);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("COMPULSORY STEPS FOR CHECKOUT");
            ((TextView) mTitleView.findViewById(R.id.tvClose)).setVisibility(View.VISIBLE);
            ((TextView) mTitleView.findViewById(R.id.tvClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    pref.edit().putBoolean("is_first_time_prepare_box", false).apply();
                }
            });
        }
    }

    /**
     * The dialog offers the two packing modes and a skip. Its buttons can only be found after the
     * dialog is shown, so they are bound in the show listener and all three route to this
     * fragment's onClick by their ids.
     */
    void openBoxDialog() {
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.box_pack);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("Box");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    View packIt = ((AlertDialog) dialog).findViewById(R.id.button1);
                    View iWillPackIt = ((AlertDialog) dialog).findViewById(R.id.button2);
                    View btnSkip = ((AlertDialog) dialog).findViewById(R.id.btnSkip);
                    // The skip button is hidden in the shared layout, so each dialog that wants it
                    // makes it visible.
                    btnSkip.setVisibility(View.VISIBLE);
                    packIt.setOnClickListener(PrepareBoxFragment.this);
                    iWillPackIt.setOnClickListener(PrepareBoxFragment.this);
                    btnSkip.setOnClickListener(PrepareBoxFragment.this);
                }
            });
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();

                    if (!imvBoxDone.isSelected()) {
                        imvBoxDone.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * Asks for the amount to insure. The field is prefilled with the stored invoice value, so
     * reopening the dialog edits the last amount.
     */
    void openInsuranceDialog() {
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.dialog_add_awbno);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label,
                    null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("Insurance ");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    // The dialog's views exist only once it is shown, which is why the lookups and
                    // bindings happen in the show listener.
                    final Button addboxbutton = (Button) ((AlertDialog) dialog)
                            .findViewById(R.id.add_box_button);
                    final EditText edtBox = (EditText) ((AlertDialog) dialog).findViewById(R.id.edtBox);
                    TextView tvHeader = (TextView) ((AlertDialog) dialog).findViewById(R.id.tvHeader);
                    // The header joins two string resources with a line break.
                    tvHeader.setText(getString(R.string.insurrance_1) + "\n" + getString(R.string.insurrance_3));

                    addboxbutton.setText("Submit");
                    edtBox.setHint("Enter Amount for insurance");
                    edtBox.setText(mData.getBoxExtraData() == null ? "" : mData.getBoxExtraData().getInvoice_value());
                    addboxbutton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An empty amount keeps the dialog open with a message. A filled
                            // amount is written into mData before getData runs, so the request
                            // carries the new invoice_value; the label is then updated, the model
                            // saved and the dialog closed.
                            if (!TextUtils.isEmpty(edtBox.getText().toString())) {
                                mData.getBoxExtraData().setInsured(true);
                                mData.getBoxExtraData().setInvoice_value(edtBox.getText().toString());
                                // Rates are requested with withInsurance true so the server
                                // includes insurance and the invoice value.
                                getData(true);
                                tvInvoiceValue.setText(ServiceUtility.round(getActivity(), Double.valueOf(edtBox.getText().toString()), 2));
                                ServiceUtility.refreshCheckOutData(pref, mData);
                                dismissAlert();
                            } else {
                                showSnackBar("Please enter invoice_value", Snackbar.LENGTH_LONG);
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Reuses the packing dialog layout with its two buttons relabelled as personal and commercial.
     * A document of the other use has to be cleared through a confirmation first. A document of
     * the same use is passed as "data" so that the document screen opens for editing.
     */
    void openDocDialog() {
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.box_pack);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("Documents");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button personalUse = (Button) ((AlertDialog) dialog).findViewById(R.id.button1);
                    personalUse.setText("Personal User");
                    Button commercial = (Button) ((AlertDialog) dialog).findViewById(R.id.button2);
                    commercial.setText("Commercial User");
                    Button btnSkip = (Button) ((AlertDialog) dialog).findViewById(R.id.btnSkip);
                    btnSkip.setVisibility(View.VISIBLE);
                    personalUse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For example, a stored "commercial_use" document with Personal tapped
                            // shows the clearing prompt, and mRefreshDocListener then wipes it and
                            // opens a blank personal form.
                            if (mData.getDocument() != null && (mData.getDocument().getUse().equalsIgnoreCase("commercial_use"))) {

                                DialogUtil.okButtonWithListener(getActivity(), getString(R.string.commercial_doc_clear), mRefreshDocListener);
                            } else {
                                Intent intent = new Intent(getActivity(), DocActivity.class);
                                intent.putExtra("is_personal", true);
                                if (mData.getDocument() != null && (mData.getDocument().getUse().equalsIgnoreCase("personal_use"))) {
                                    intent.putExtra("data", mData.getDocument());
                                }
                                // Started through the activity, so the REQ_PERSONAL_DOC result
                                // arrives in onActivityResult only if the host passes it on.
                                getActivity().startActivityForResult(intent, REQ_PERSONAL_DOC);
                                dismissAlert();
                            }
                        }
                    });
                    commercial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mData.getDocument() != null && (mData.getDocument().getUse().equalsIgnoreCase("personal_use"))) {
                                DialogUtil.okButtonWithListener(getActivity(), getString(R.string.personal_doc_clear), mRefreshCommerDocListener);
                            } else {
                                Intent intent = new Intent(getActivity(), DocActivity.class);
                                intent.putExtra("is_personal", false);
                                if (mData.getDocument() != null && (mData.getDocument().getUse().equalsIgnoreCase("commercial_use"))) {
                                    intent.putExtra("data", mData.getDocument());
                                }
                                getActivity().startActivityForResult(intent, REQ_PERSONAL_DOC);
                                dismissAlert();
                            }
                        }
                    });
                    btnSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skipping over a stored non-skip document asks first and then goes
                            // through mRefreshAllDocListener. Otherwise it stores a "skip"
                            // document with no files, which counts as a finished documents step.
                            if (mData.getDocument() != null && !mData.getDocument().getUse().equalsIgnoreCase("skip")) {

                                DialogUtil.okButtonWithListener(getActivity(), getString(R.string.all_doc_clear), mRefreshAllDocListener);
                            } else {
                                Document document = new Document();
                                document.setUse("skip");
                                document.setFiles(null);
                                mData.setDocument(document);
                                imvDocumentsDone.setSelected(true);
                                ServiceUtility.refreshCheckOutData(pref, mData);
                                dismissAlert();
                            }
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

    /**
     * Closes only the dialog held in the shared field, which is whichever dialog was built last. A
     * dialog replaced in that field is no longer reachable from here.
     */
    void dismissAlert() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Requests rates for the current shipment. withInsurance decides whether insurance is applied:
     * when false, insured is always "no" and invoice_value is left out even if it is stored.
     */
    void getData(boolean withInsurance) {
        // Offline, it only shows a snackbar: no progress indicator appears and mData is left as it
        // is.
        if (ConnectionUtils.isConnected(getActivity())) {
            // The progress indicator shown here is hidden in both onResult variants and in
            // onError.
            showProgress(null, false);
            JSONObject body = new JSONObject();
            try {
                body.put("from_id", mData.getPackageFrom().getFrom_id());
                body.put("to_id", mData.getPackageTo().getTo_id());
                // Only the domestic zone "0" sends the transport mode and the value of goods.
                if (!TextUtils.isEmpty(mData.getExtraData().getZone()) && mData.getExtraData().getZone().equalsIgnoreCase("0")) {
                    body.put("transport_by", mData.getExtraData().getTransport_by());
                    body.put("value_of_goods", mData.getExtraData().getValue_of_goods());
                }
                body.put("zone", mData.getExtraData().getZone());
                // The weight comes from the packed boxes' total weight first, then the initially
                // entered weight, then an empty string. For example, an empty box total with an
                // entered weight of "5" sends "5".
                String weight = "";
                if (mData.getBoxExtraData() != null && !TextUtils.isEmpty(mData.getBoxExtraData().getTotalWeight())) {
                    weight = mData.getBoxExtraData().getTotalWeight();
                } else if (mData.getExtraData() != null && !TextUtils.isEmpty(mData.getExtraData().getWeight())) {
                    weight = mData.getExtraData().getWeight();
                }
                body.put("weight", weight);
                // The destination zip id is sent only when a destination zip is set.
                if (mData.getToZip() != null)
                    body.put("zipcode_id", mData.getToZip().getZipcode_id());

                SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd-MM-yyyy");

                // The saved pick-up date is used when present; otherwise today's date is sent,
                // formatted as day-month-year with dashes.
                if (mData.getPickUpAddress() != null && !TextUtils.isEmpty(mData.getPickUpAddress().getPickup_date())) {
                    body.put("pickupdate", mData.getPickUpAddress().getPickup_date());
                } else {
                    body.put("pickupdate", mDateFormatter.format(new Date()));
                }

                if (mData.getBoxExtraData() != null) {
                    // Sends "yes" only when the model is insured and withInsurance is true; every
                    // other combination sends "no".
                    body.put("insured", mData.getBoxExtraData().isInsured() ? withInsurance ? "yes" : "no" : "no");}

                if (mData.getBoxExtraData() != null && !TextUtils.isEmpty(mData.getBoxExtraData().getInvoice_value()) && withInsurance)
                    body.put("invoice_value", mData.getBoxExtraData().getInvoice_value());

                // The largest box dimensions and weights are sent whenever box extra data exists,
                // even when it is the empty object left after a skip.
                if (mData.getBoxExtraData() != null) {
                    body.put("weightvMax", mData.getBoxExtraData().getWeightvMax());
                    body.put("weightbMax", mData.getBoxExtraData().getWeightbMax());
                    body.put("heightMax", mData.getBoxExtraData().getHeightMax());
                    body.put("widthMax", mData.getBoxExtraData().getWidthMax());
                    body.put("lengthMax", mData.getBoxExtraData().getLengthMax());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The whole JSON body travels as the single form field "webdata" of a url-encoded
            // POST.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", body.toString());
            // method 1 is POST
            ApiRequest.getStringResponse(getExBoxActivity(), "https://shipping.example/workforce/rate/getRate",
                    PrepareBoxFragment.this, Request.Method.POST, GET_RATES_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * To set the data fetched from SharedPreferences
     */
    private void setForPreviousData() {
        if (mData != null) {
            CheckOutData mChekOutData = new Gson().fromJson(pref.getString("recent_checkout_model", ""), CheckOutData.class);
            if (mChekOutData != null) {
                mData.setPickUpAddress(mChekOutData.getPickUpAddress());
                mData.setDeliveryAddress(mChekOutData.getDeliveryAddress());
                mData.setDocument(mChekOutData.getDocument());
                mData.setBoxExtraData(mChekOutData.getBoxExtraData());
                mData.setPackItForMe(mChekOutData.getPackItForMe());
                mData.setPackItMySelf(mChekOutData.getPackItMySelf());
                mData.setPackaging_style(mChekOutData.getPackaging_style());
                mBoxList = mData.getPackItForMe();
                mAddBoxList = mData.getPackItMySelf();
                // The box step counts as done for "pack_it_for_me" with a non-empty for-me list,
                // for "skip" in every case, and for any other non-empty style with a non-empty
                // self-packed list. For example, "pack_it_myself" with two boxes is done, while
                // "pack_it_for_me" with an empty list is not.
                if (!TextUtils.isEmpty(mData.getPackaging_style())) {
                    if (mData.getPackaging_style().equalsIgnoreCase("pack_it_for_me")) {
                        if (mBoxList != null && mBoxList.size() > 0) {
                            imvBoxDone.setSelected(true);
                        }
                    } else if (mData.getPackaging_style().equalsIgnoreCase("skip")) {
                        imvBoxDone.setSelected(true);
                    } else {
                        if (mAddBoxList != null && mAddBoxList.size() > 0) {
                            imvBoxDone.setSelected(true);
                        }
                    }
                }
                // Any stored document marks the step done, including a "skip" document.
                doc = mData.getDocument();
                if (doc != null) {
                    imvDocumentsDone.setSelected(true);
                }
                mExtraBoxData = mData.getBoxExtraData();
                mDeliveryAddressData = mData.getDeliveryAddress();
                mPickUpAddressData = mData.getPickUpAddress();
                if (mDeliveryAddressData != null) {
                    imvDeliveryDone.setSelected(true);
                }
                if (mPickUpAddressData != null) {
                    imvPickUpDone.setSelected(true);
                }
                getData(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "pack it for me" button of the box dialog. With the same style already chosen,
            // the saved list is passed for editing. With a different style, a confirmation runs
            // mListener, and clazz stays null from the box case, so nothing launches until the
            // user confirms.
            case R.id.button1:
                getArguments().clear();
                dismissAlert();
                if (!TextUtils.isEmpty(mData.getPackaging_style()) && mData.getPackaging_style().equalsIgnoreCase("pack_it_for_me")) {
                    reqCode = PACK_IT_FOR_ME;
                    clazz = PackItForMeActivity.class;
                    if (mData.getPackItForMe() != null && mData.getPackItForMe().size() > 0) {
                        getArguments().putSerializable("data", mData.getPackItForMe());
                    }
                } else if (!TextUtils.isEmpty(mData.getPackaging_style())) {
                    DialogUtil.okButtonWithListener(getActivity(), getString(R.string.pack_it_for_me_data_clear), mListener);
                } else {
                    reqCode = PACK_IT_FOR_ME;
                    clazz = PackItForMeActivity.class;
                }
                break;
            // The mirror of button1 for self-packing, using "pack_it_myself", AddBoxActivity and
            // mMySelfListener.
            case R.id.button2:
                getArguments().clear();
                dismissAlert();
                if (!TextUtils.isEmpty(mData.getPackaging_style()) && mData.getPackaging_style().equalsIgnoreCase("pack_it_myself")) {
                    reqCode = ADD_BOX_REQ_CODE;
                    clazz = AddBoxActivity.class;
                    if (mData.getPackItMySelf() != null && mData.getPackItMySelf().size() > 0) {
                        getArguments().putSerializable("data", mData.getPackItMySelf());
                    }
                } else if (!TextUtils.isEmpty(mData.getPackaging_style())) {
                    DialogUtil.okButtonWithListener(getActivity(), getString(R.string.pack_it_my_self_data_clear), mMySelfListener);
                } else {
                    reqCode = ADD_BOX_REQ_CODE;
                    clazz = AddBoxActivity.class;
                }
                break;
            // The address screen is told which form to show through "view" (0 here, 1 for
            // delivery) and gets the saved address only when this step is already done.
            case R.id.pick_up:
            case R.id.fmPickUp:
                getArguments().clear();
                reqCode = PICK_UP;
                clazz = FillAddressActivity.class;
                getArguments().putInt("view", 0);
                if (imvPickUpDone.isSelected()) {
                    getArguments().putSerializable("extra_data", mData.getPickUpAddress());
                }
                break;
            case R.id.delivery:
            case R.id.fmDelivery:
                getArguments().clear();
                reqCode = DELIVERY;
                clazz = FillAddressActivity.class;
                getArguments().putInt("view", 1);
                if (imvDeliveryDone.isSelected()) {
                    getArguments().putSerializable("extra_data", mData.getDeliveryAddress());
                }
                // The delivery form also receives the country name from the shipment's extra data.
                getArguments().putString("country_name", mData.getExtraData().getCountry());
                break;
            // Box and documents open dialogs rather than screens, so clazz is cleared and the tail
            // launches nothing.
            case R.id.box:
            case R.id.fmBox:
                getArguments().clear();
                clazz = null;
                dismissProgress();
                openBoxDialog();
                break;
            case R.id.documents:
            case R.id.fmDocuments:
                getArguments().clear();
                clazz = null;
                openDocDialog();
                break;
            case R.id.btnSkip:
                // Skipping is immediate when no style is set or "skip" is already chosen.
                // Otherwise a confirmation runs mSkipListener, which applies the same reset. The
                // reset empties both packing lists and replaces the box extra data, which drops
                // any stored invoice value; it then marks the step done, requests rates and saves
                // the model.
                if (TextUtils.isEmpty(mData.getPackaging_style()) || mData.getPackaging_style().equalsIgnoreCase("skip")) {
                    mData.setBoxDataSkipped(true);
                    mAddBoxList = new ArrayList<>();
                    mData.setPackaging_style("skip");
                    mData.setPackItMySelf(mAddBoxList);
                    mData.setBoxExtraData(new BoxExtraData());

                    mBoxList = new ArrayList<>();
                    mData.setPackItForMe(mBoxList);
                    dismissAlert();
                    imvBoxDone.setSelected(true);
                    getData(true);
                    ServiceUtility.refreshCheckOutData(pref, mData);
                    // International shipments are then prompted about insurance: the amount dialog
                    // opens if the box is checked, and a notice shows if it is not.
                    if (!isDomestic){
                        if (cbInssurance.isChecked()) {
                            openInsuranceDialog();
                        } else {
                            DialogUtil.okWithListener(getActivity(), getString(R.string.insurrance_1), mErrorListener);
                        }
                    }
                } else {
                    DialogUtil.okButtonWithListener(getActivity(), getString(R.string.yourbox_data_clear), mSkipListener);
                }
                break;
            case R.id.submit_button:
                // Submit launches through its own intent; clazz is cleared so the tail adds no
                // second launch.
                getArguments().clear();
                clazz = null;
                if (validate()) {
                    User user = new Gson().fromJson(pref.getString("user_data", ""), User.class);

                    // No stored user JSON, or a user without an id, leads to the login prompt.
                    // Otherwise the user is attached to mData and the whole model goes to checkout
                    // as "check_out".
                    if (TextUtils.isEmpty(pref.getString("user_data", "")) || user == null || TextUtils.isEmpty(user.getUserid())) {
                        DialogUtil.okButtonWithListener(getActivity(), getString(R.string.please_login_to_continue), mLoginListener);
                    } else {
                        Intent intent = new Intent(getActivity(), CheckOutActivity.class);
                        mData.setmUserData(user);
                        intent.putExtra("check_out", mData);
                        startActivity(intent);
                    }
                }
                break;
        }

        if (clazz != null) {
            Intent intent = new Intent(getActivity(), clazz);
            intent.putExtras(getArguments());
            getActivity().startActivityForResult(intent, reqCode);
        }
    }

    /**
     * To validate whole screen is complete or not
     */
    private boolean validate() {
        boolean z;

        if (!imvPickUpDone.isSelected()) {

            showSnackBar("Please complete pick up details", Snackbar.LENGTH_LONG);
            z = false;

        } else if (!imvDeliveryDone.isSelected()) {

            showSnackBar("Please complete delivery details", Snackbar.LENGTH_LONG);
            z = false;

        } else if (!imvBoxDone.isSelected()) {
            z = false;
            showSnackBar("Please complete box packaging details", Snackbar.LENGTH_LONG);
        } else if (!imvDocumentsDone.isSelected()) {
            z = false;
            showSnackBar("Please upload respective documents", Snackbar.LENGTH_LONG);
        } else if (!isDomestic && (!cbInssurance.isChecked() && isInsuranceApplied)) {
            z = false;
            DialogUtil.twoButtonWithTextListener(getActivity(), getString(R.string.insurrance_2), "cancel", "Insure Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining turns off insurance on the box data, clears the invoice value and
                    // sets isInsuranceApplied false, so the next submit skips this check.
                    isInsuranceApplied = false;
                    mData.getBoxExtraData().setInsured(false);
                    mData.getBoxExtraData().setInvoice_value("");
                    ServiceUtility.refreshCheckOutData(pref, mData);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing to insure checks the box, which runs the checkbox listener and can
                    // open the amount dialog, and marks the box data as insured.
                    isInsuranceApplied = true;
                    cbInssurance.setChecked(true);
                    mData.getBoxExtraData().setInsured(true);
                    ServiceUtility.refreshCheckOutData(pref, mData);
                    dialog.dismiss();
                }
            });
        } else {
            z = true;
        }

        return z;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_UP:
                    // A new pick-up address also requests rates, since the pick-up date goes into
                    // the request; a new delivery address is saved without a rate request.
                    if (data != null) {
                        mPickUpAddressData = (AddressData) data.getSerializableExtra("address_data");
                        mData.setPickUpAddress(mPickUpAddressData);
                        imvPickUpDone.setSelected(true);
                        getData(true);
                        ServiceUtility.refreshCheckOutData(pref, mData);
                    }
                    break;
                case DELIVERY:
                    if (data != null) {
                        mDeliveryAddressData = (AddressData) data.getSerializableExtra("address_data");
                        mData.setDeliveryAddress(mDeliveryAddressData);
                        imvDeliveryDone.setSelected(true);
                        ServiceUtility.refreshCheckOutData(pref, mData);
                    }
                    break;
                case ADD_BOX_REQ_CODE:
                    if (data != null) {
                        boolean allDetailsFilled = true;
                        // A returned self-packed list replaces the style, list and box extra data
                        // only when it is non-empty. An empty list leaves mData untouched and
                        // allDetailsFilled true.
                        mAddBoxList = (ArrayList<AddBox>) data.getExtras().getSerializable("box_list");
                        mExtraBoxData = (BoxExtraData) data.getExtras().get("box_extra_data");
                        if (mAddBoxList != null && mAddBoxList.size() > 0) {
                            mData.setBoxDataSkipped(false);
                            mData.setPackaging_style("pack_it_myself");
                            mData.setPackItMySelf(mAddBoxList);
                            mData.setBoxExtraData(mExtraBoxData);
                            imvBoxDone.setSelected(true);
                            getData(true);
                            ServiceUtility.refreshCheckOutData(pref, mData);
                            // The scan stops at the first box with missing or empty box details.
                            // For example, with three boxes where the second has none,
                            // allDetailsFilled becomes false and the third is not checked.
                            for (int i = 0; i < mAddBoxList.size(); i++) {
                                if (mAddBoxList.get(i).getBox_details() == null
                                        || mAddBoxList.get(i).getBox_details().size() == 0) {
                                    allDetailsFilled = false;
                                    break;
                                }
                            }
                        }
                        // The insurance notice shows for an international shipment with unchecked
                        // insurance and at least one box without details.
                        if (!isDomestic && (!allDetailsFilled && !cbInssurance.isChecked())) {
                            DialogUtil.okWithListener(getActivity(), getString(R.string.insurrance_1), mErrorListener);
                        }
                    }
                    break;
                // The same replacement as the self-packing case, applied to the for-me list with
                // style "pack_it_for_me".
                case PACK_IT_FOR_ME:
                    if (data != null) {
                        mBoxList = (ArrayList<BoxDimen>) data.getExtras().get("box_list");
                        mExtraBoxData = (BoxExtraData) data.getExtras().get("box_extra_data");
                        if (mBoxList != null && mBoxList.size() > 0) {
                            mData.setBoxDataSkipped(false);
                            mData.setPackaging_style("pack_it_for_me");
                            mData.setPackItForMe(mBoxList);
                            mData.setBoxExtraData(mExtraBoxData);
                            imvBoxDone.setSelected(true);
                            getData(true);
                            ServiceUtility.refreshCheckOutData(pref, mData);
                            // With insurance checked, the amount dialog opens, and its amount
                            // refreshes the rates once more.
                            if (!isDomestic && cbInssurance.isChecked())
                                openInsuranceDialog();
                        }
                        // Unlike the self-packing case, this notice shows for any international
                        // result with unchecked insurance, whether or not the list was empty.
                        if (!isDomestic && (!cbInssurance.isChecked()))
                            DialogUtil.okWithListener(getActivity(), getString(R.string.insurrance_1), mErrorListener);
                    }
                    break;
                case REQ_PERSONAL_DOC:
                    if (data != null) {
                        // The returned document replaces the stored one and marks the step done.
                        doc = (Document) data.getExtras().getSerializable("extra_doc");
                        mData.setDocument(doc);
                        imvDocumentsDone.setSelected(true);
                        ServiceUtility.refreshCheckOutData(pref, mData);

                    }
                    break;
            }
        } else {
            if (!imvDocumentsDone.isSelected()) {
                imvDocumentsDone.setSelected(false);
            }
            if (!imvPickUpDone.isSelected()) {
                imvPickUpDone.setSelected(false);
            }
            if (!imvDeliveryDone.isSelected()) {
                imvDeliveryDone.setSelected(false);
            }
            if (!imvBoxDone.isSelected()) {
                imvBoxDone.setSelected(false);
            }
        }
    }

    /**
     * Confirmed switch from a commercial to a personal document. The stored document is wiped and
     * saved, its done mark is cleared, and a blank personal form opens.
     */
    DialogInterface.OnClickListener mRefreshDocListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mData.setDocument(null);
            imvDocumentsDone.setSelected(false);
            ServiceUtility.refreshCheckOutData(pref, mData);
            Intent intent = new Intent(getActivity(), DocActivity.class);
            intent.putExtra("is_personal", true);
            getActivity().startActivityForResult(intent, REQ_PERSONAL_DOC);
            dismissAlert();
        }
    };

    /**
     * Confirmed switch from a personal to a commercial document, handled the same way with
     * is_personal false.
     */
    DialogInterface.OnClickListener mRefreshCommerDocListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mData.setDocument(null);
            imvDocumentsDone.setSelected(false);
            ServiceUtility.refreshCheckOutData(pref, mData);
            Intent intent = new Intent(getActivity(), DocActivity.class);
            intent.putExtra("is_personal", false);
            getActivity().startActivityForResult(intent, REQ_PERSONAL_DOC);
            dismissAlert();
        }
    };

    /**
     * Confirmed skip of documents: any stored document is replaced by a "skip" document without
     * files, which still counts as done.
     */
    DialogInterface.OnClickListener mRefreshAllDocListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Document document = new Document();
            document.setUse("skip");
            document.setFiles(null);
            mData.setDocument(document);
            imvDocumentsDone.setSelected(true);
            ServiceUtility.refreshCheckOutData(pref, mData);
            dismissAlert();
        }
    };

    /**
     * Opens the login screen with "come_from" set to 1 under REQ_LOGIN.
     */
    DialogInterface.OnClickListener mLoginListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("come_from", 1);
            getActivity().startActivityForResult(intent, REQ_LOGIN);
        }
    };

    /**
     * Confirmed switch to "pack it for me". It empties the self-packed list, clears the style and
     * box extra data, unmarks the box step and saves, all before launching. A cancelled packing
     * screen therefore leaves the box step incomplete. The for-me list itself is kept.
     */
    DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mAddBoxList = new ArrayList<>();
            mData.setPackaging_style("");
            mData.setPackItMySelf(mAddBoxList);
            mData.setBoxExtraData(new BoxExtraData());
            reqCode = PACK_IT_FOR_ME;
            imvBoxDone.setSelected(false);
            clazz = PackItForMeActivity.class;
            ServiceUtility.refreshCheckOutData(pref, mData);
            Intent intent = new Intent(getActivity(), clazz);
            getActivity().startActivityForResult(intent, reqCode);
        }
    };

    /**
     * Confirmed switch to self-packing, the mirror of mListener: it empties the for-me list and
     * keeps the self-packed list.
     */
    DialogInterface.OnClickListener mMySelfListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mBoxList = new ArrayList<>();
            mData.setPackaging_style("");
            mData.setPackItForMe(mBoxList);
            mData.setBoxExtraData(new BoxExtraData());
            imvBoxDone.setSelected(false);
            reqCode = ADD_BOX_REQ_CODE;
            clazz = AddBoxActivity.class;
            ServiceUtility.refreshCheckOutData(pref, mData);
            Intent intent = new Intent(getActivity(), clazz);
            getActivity().startActivityForResult(intent, reqCode);
        }
    };

    /**
     * Confirmed skip of packing over an existing style. It applies the same reset, rate request,
     * save and insurance prompt as the direct skip in onClick.
     */
    DialogInterface.OnClickListener mSkipListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mData.setBoxDataSkipped(true);
            mAddBoxList = new ArrayList<>();
            mData.setPackaging_style("skip");
            mData.setPackItMySelf(mAddBoxList);
            mData.setBoxExtraData(new BoxExtraData());

            mBoxList = new ArrayList<>();
            mData.setPackItForMe(mBoxList);
            dismissAlert();
            imvBoxDone.setSelected(true);
            getData(true);
            ServiceUtility.refreshCheckOutData(pref, mData);
            if (!isDomestic) {
                if (cbInssurance.isChecked()) {
                    openInsuranceDialog();
                } else {
                    DialogUtil.okWithListener(getActivity(), getString(R.string.insurrance_1), mErrorListener);
                }
            }
        }
    };

    /**
     * Only closes the dialog; used for notices that need no further action.
     */
    DialogInterface.OnClickListener mErrorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    };

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        dismissProgress();
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (httpCode == HttpURLConnection.HTTP_OK) {
                switch (tag) {
                    case GET_RATES_TAG:
                        JSONObject resp = new JSONObject(response);
                        Type listType = new TypeToken<List<CompanyList>>() {
                        }.getType();
                        // The rate list is read from "data". The company whose id matches the
                        // current one, ignoring case, replaces mData's company data; the summary
                        // and rate table are redrawn and the model saved. For example, when the
                        // second of three companies matches, the loop stops at index 1.
                        mCompanyList = new Gson().fromJson(resp.getString("data"), listType);
                        boolean isCompanyFound = false;
                        if (mCompanyList != null && mCompanyList.size() > 0) {
                            for (int i = 0; i < mCompanyList.size(); i++) {
                                if (mCompanyList.get(i).getCompany_id().equalsIgnoreCase(mData.getCompanyData().getCompany_id())) {
                                    isCompanyFound = true;
                                    mData.setCompanyData(mCompanyList.get(i));
                                    setValuesIntoViews();
                                    ServiceUtility.refreshCheckOutData(pref, mData);
                                    break;
                                }
                            }
                            // When the company is absent from a non-empty list, or the list is
                            // empty, a non-empty message opens a dialog whose button returns to
                            // the company list. With an empty message the user stays here. A
                            // missing "message" key throws from getString and is caught below.
                            if (!isCompanyFound) {
                                if (!TextUtils.isEmpty(responseObject.getString("message")))
                                    DialogUtil.okWithListener(getActivity(), responseObject.getString("message"), goBack);
                            } else if (!TextUtils.isEmpty(responseObject.getString("message"))) {
                                DialogUtil.okWithListener(getActivity(), responseObject.getString("message"), mErrorListener);
                            }
                        } else {
                            if (!TextUtils.isEmpty(responseObject.getString("message")))
                                DialogUtil.okWithListener(getActivity(), responseObject.getString("message"), goBack);
                        }
                        break;
                }
            } else {
                // A status other than HTTP_OK shows the server's message with a plain dismiss.
                if (!TextUtils.isEmpty(responseObject.getString("message"))) {
                    DialogUtil.okWithListener(getActivity(), responseObject.getString("message"), mErrorListener);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismissProgress();
    }

    /**
     * Reopens the company list with the current model and the newly received list, so that another
     * company can be picked, and finishes this activity.
     */
    DialogInterface.OnClickListener goBack = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(getActivity(), CompanyListActivity.class);
            intent.putExtra("selected_shipdata", mData);
            intent.putExtra("companyList", mCompanyList);
            // CLEAR_TOP closes the earlier company list and this screen, so the new list
            // replaces them and back still leads home.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    };

    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
    }
}

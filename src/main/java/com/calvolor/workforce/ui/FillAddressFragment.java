/*
 * Shows an address form for either a pickup (shipper) or a delivery (consignee) address, chosen by
 * the "view" argument, and hands the filled address back to the host activity as a result.
 * initViews binds the fields, sets hints and visibility for the mode, wires the date, time and zip
 * listeners and then prefills from a passed AddressData through setUp. Leaving the zip field sends
 * a geocoding request. Its reply in onResult fills country, state and city and stores the
 * coordinates in mLatitude and mLongitude. Pressing submit runs validateForm, packs the fields and
 * those coordinates into a new AddressData and finishes the activity with RESULT_OK.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.DialogHelper;
import com.calvolor.workforce.models.AddressData;
import com.calvolor.workforce.models.GoogleAddressResponse;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillAddressFragment extends ExBoxFragment implements View.OnClickListener, ApiCallback {
    /**
     * Argument key for an AddressData that prefills the form; initViews reads it into mData and
     * setUp copies it into the fields.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Argument key for a country name; in delivery mode it is written into the country field and,
     * when non-empty, locks that field.
     */
    public static final String COUNTRY_NAME = "country_name";
    /**
     * Request tag sent with the geocoding call and matched in onResult to route its reply.
     */
    private static final String GOOGLE_ADDRESS =
            "GOOGLE_ADDRESS";
    private AddressData mData;
    private EditText fname, zip, add1, add2, add3, city, state, country, pickup_date, pickup_time, mobile;
    /**
     * Coordinates from the latest successful geocoding reply; they start empty, so submitting
     * without any match sends empty strings.
     */
    private String mLongitude = "", mLatitude = "";
    /**
     * Uses the same pattern as the date picker's formatter; the time-slot handlers compare the
     * pickup_date text with today formatted by this, so the two patterns must match.
     */
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private Date mSelectedDate = null;
    private android.support.v7.app.AlertDialog dialog;

    /**
     * Callers must put an int under "view" in args; isPickUpAddress reads it, and Bundle.getInt
     * returns 0 for a missing key, so leaving it out gives the pickup form (e.g. view=1 gives
     * delivery).
     */
    public static Fragment getInstance(Bundle args) {
        Fragment frag = new FillAddressFragment();
        frag.setArguments(args);
        return frag;
    }

    // A "view" argument of 0 means the form collects the pickup address.
    boolean isPickUpAddress() {
        return getArguments().getInt("view") == 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_fill_address;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        String title = "Delivery address";
        // Without EXTRA_DATA, mData stays null and setUp leaves the form blank.
        if (getArguments().containsKey(EXTRA_DATA)) {
            mData = (AddressData) getArguments().getSerializable(EXTRA_DATA);
        }
        Button submit_button = rootView.findViewById(R.id.submit_button);
        fname = rootView.findViewById(R.id.fname);
        zip = rootView.findViewById(R.id.spnZip);
        add1 = rootView.findViewById(R.id.add1);
        add2 = rootView.findViewById(R.id.add2);
        add3 = rootView.findViewById(R.id.add3);
        city = rootView.findViewById(R.id.city);
        state = rootView.findViewById(R.id.state);
        country = rootView.findViewById(R.id.spnToPlace);
        pickup_date = rootView.findViewById(R.id.pickup_date);
        pickup_time = rootView.findViewById(R.id.pickup_time);
        mobile = rootView.findViewById(R.id.mobile);

        if (isPickUpAddress()) {
            title = "Pickup address";
            rootView.findViewById(R.id.pickup_date_label).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.pickup_time_label).setVisibility(View.VISIBLE);
            submit_button = rootView.findViewById(R.id.submit_button);
            pickup_time.setVisibility(View.VISIBLE);
            pickup_date.setVisibility(View.VISIBLE);
            fname.setHint("Please enter shipper fullname");
            zip.setHint("Please enter shipper zipcode");
            add1.setHint("Please enter shipper address1");
            add2.setHint("Please enter shipper address2");
            add3.setHint("Please enter shipper address3");
            city.setHint("Please enter shipper city");
            state.setHint("Please enter shipper state");
            country.setHint("Please enter shipper coutnry");
            mobile.setHint("Please enter shipper fullnam");
        } else {
            // This runs before setUp, so a prefilled AddressData's country replaces this value.
            country.setText(getArguments().getString(COUNTRY_NAME));
            fname.setHint("Please enter cosignee fullname");
            zip.setHint("Please enter cosignee zipcode");
            add1.setHint("Please enter cosignee address1");
            add2.setHint("Please enter cosignee address2");
            add3.setHint("Please enter cosignee address3");
            city.setHint("Please enter cosignee city");
            state.setHint("Please enter cosignee state");
            country.setHint("Please enter cosignee coutnry");
            mobile.setHint("Please enter cosignee fullnam");
            // Only a non-empty preset locks the field; an empty or missing name leaves country
            // editable, which the no-result branch of onResult checks before clearing it.
            if (!TextUtils.isEmpty(getArguments().getString(COUNTRY_NAME))) {
                country.setEnabled(false);
            }
        }
        Calendar.getInstance();
        Calendar c = new GregorianCalendar();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, 30);
        c.getTime();
        pickup_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today's date, and the chosen date is written as dd-MM-yyyy
                // text, which is what openTimeDialog's "is it today" checks compare against.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar cal = Calendar.getInstance();

                                // Zeroing the calendar first drops the current time of day, so
                                // only the picked year, month and day reach the formatter.
                                cal.setTimeInMillis(0);
                                cal.set(year, monthOfYear, dayOfMonth);

                                Date date = cal.getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                                pickup_date.setText(sdf.format(date));
                            }
                        }, mYear, mMonth, mDay);
                // Selectable dates range from today up to one month ahead.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                // Example: opened on 15 March at 09:00, the maximum becomes 15 April at 09:00; the
                // minimum is one second before now, so today itself stays selectable.
                c.add(Calendar.MONTH, 1);
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        submit_button.setOnClickListener(this);
        getExBoxActivity().setTitleCaps(title);
        pickup_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A date is required first because each slot's cut-off hour applies only when the
                // chosen date is today.
                if (!TextUtils.isEmpty(pickup_date.getText().toString())) {
                    openTimeDialog();
                } else {
                    DialogHelper.showMessage(getActivity(), "Error", "Please select the date first.");
                }
            }
        });
        zip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Fires every time zip loses focus, even when it is empty, and the reply comes
                // back to onResult under the GOOGLE_ADDRESS tag.
                if (!view.hasFocus()) {
                    getAddressFromGoogleApi(zip.getText().toString());
                }
            }
        });
        // Must run after the fields are bound and the mode defaults are set, because it overwrites
        // them with the passed data.
        setUp();
    }

    private void getAddressFromGoogleApi(String zipcode) {
        if (ConnectionUtils.isConnected(getActivity())) {
            // The zip is escaped with Uri.encode before it is appended as the postal_code
            // component; without a connection only a snackbar is shown and the fields stay as they
            // are.
            ApiRequest.getStringResponse(getActivity(),
                    "http://maps.googleapis.com/maps/api/geocode/json?address=&components=postal_code:" + Uri.encode(zipcode) + "&sensor=false", this, Request.Method.GET, GOOGLE_ADDRESS, null, null, null, null, null);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Copies mData into the fields; pickup date and time are restored only in pickup mode, the
     * only mode whose submit includes them.
     */
    private void setUp() {
        if (mData != null) {
            fname.setText(mData.getFullname());
            add1.setText(mData.getAdd1());
            add2.setText(mData.getAdd2());
            add3.setText(mData.getAdd3());
            city.setText(mData.getCity());
            state.setText(mData.getState());
            country.setText(mData.getCountry());
            zip.setText(mData.getZip());
            mobile.setText(mData.getMobile());
            if (isPickUpAddress()) {
                pickup_date.setText(mData.getPickup_date());
                pickup_time.setText(mData.getPickup_time());
            }
        }
    }

    /**
     * Checks the required fields in a fixed order and reports only the first empty one; for
     * example, with name and city both blank only the name message appears. add2, add3 and the
     * pickup date and time are not checked, and the keyboard is hidden before any check.
     */
    private boolean validateForm() {
        boolean ret = false;
        getExBoxActivity().hideKeyPad();
        if (TextUtils.isEmpty(fname.getText().toString())) {
            showSnackBar("Please enter the full name", Snackbar.LENGTH_LONG);
        } else if (TextUtils.isEmpty(add1.getText().toString())) {
            showSnackBar("Please enter address line1", Snackbar.LENGTH_LONG);
        } else if (TextUtils.isEmpty(city.getText().toString())) {
            showSnackBar("Please enter city", Snackbar.LENGTH_LONG);
        } else if (TextUtils.isEmpty(state.getText().toString())) {
            showSnackBar("Please enter state", Snackbar.LENGTH_LONG);
        } else if (TextUtils.isEmpty(country.getText().toString())) {
            showSnackBar("Please enter country", Snackbar.LENGTH_LONG);
        } else if (TextUtils.isEmpty(zip.getText().toString())) {
            showSnackBar("Please enter zipcode", Snackbar.LENGTH_LONG);
        } else if (TextUtils.isEmpty(mobile.getText().toString())) {
            showSnackBar("Please enter phone no", Snackbar.LENGTH_LONG);
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View view) {
        // Nothing is returned when validation fails; the snackbar from validateForm is the only
        // feedback.
        if (validateForm()) {
            AddressData addressData = new AddressData();
            addressData.setFullname(fname.getText().toString());
            addressData.setAdd1(add1.getText().toString());
            addressData.setAdd2(add2.getText().toString());
            addressData.setAdd3(add3.getText().toString());
            addressData.setCity(city.getText().toString());
            addressData.setState(state.getText().toString());
            addressData.setCountry(country.getText().toString());
            addressData.setZip(zip.getText().toString());
            addressData.setMobile(mobile.getText().toString());
            // Coordinates are whatever the last successful geocoding reply stored; a lookup with
            // no results leaves them as they were.
            addressData.setLatitude(mLatitude);
            addressData.setLongitude(mLongitude);
            if (isPickUpAddress()) {
                addressData.setPickup_date(pickup_date.getText().toString());
                addressData.setPickup_time(pickup_time.getText().toString());
            }
            Intent intent = new Intent();
            // The host reads the result under the "address_data" key; setResult followed by finish
            // closes the whole host activity, not just this fragment.
            intent.putExtra("address_data", addressData);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Date-time picker callback that stores every picked date in mSelectedDate; day-of-week 1 is
     * Calendar.SUNDAY and opens an alert that blanks pickup_date on OK, while any other day is
     * written with mDateFormatter.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            mSelectedDate = date;
            Calendar c = new GregorianCalendar();
            c.setTime(date);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case 1:
                    // Sunday: no deliveries, so the chosen date is cleared.
                    AlertDialog.Builder mAlert = new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage(getString(R.string.sunday_no_delivery))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pickup_date.setText("");
                                    dialog.dismiss();
                                }
                            });
                    mAlert.show();
                    break;
                default:
                    pickup_date.setText(mDateFormatter.format(date));
                    break;
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Shows the four slot buttons from R.layout.time_slot under a "Pickup Time" header, and does
     * nothing when the host activity is gone.
     */
    void openTimeDialog() {
        if (getExBoxActivity() != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.time_slot);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("Pickup Time");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            // The buttons are looked up in onShow because the dialog's content views exist only
            // once the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    View one = ((android.support.v7.app.AlertDialog) dialog).findViewById(R.id.button1);
                    View two = ((android.support.v7.app.AlertDialog) dialog).findViewById(R.id.button2);
                    View three = ((android.support.v7.app.AlertDialog) dialog).findViewById(R.id.button3);
                    View four = ((android.support.v7.app.AlertDialog) dialog).findViewById(R.id.button4);
                    // For today's date, a slot is only accepted before its cut-off hour.
                    one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date dt = new Date();
                            // The four buttons use cut-off hours 10, 12, 17 and 21. Example: today
                            // at 11:30, button one is refused and button two accepted; on any
                            // other date every slot is accepted. The dialog closes either way, so
                            // a refused slot needs another tap on the time field.
                            if (pickup_date.getText().toString().equalsIgnoreCase(mDateFormatter.format(dt))) {
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(dt);
                                if (mCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
                                    pickup_time.setText(((Button) view).getText().toString());
                                } else {
                                    DialogHelper.showMessage(getActivity(), "", "Please select time slot after 10 AM.");
                                }
                            } else {
                                pickup_time.setText(((Button) view).getText().toString());
                            }
                            dialog.dismiss();
                        }
                    });
                    two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date dt = new Date();
                            if (pickup_date.getText().toString().equalsIgnoreCase(mDateFormatter.format(dt))) {
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(dt);
                                if (mCalendar.get(Calendar.HOUR_OF_DAY) < 12) {
                                    pickup_time.setText(((Button) view).getText().toString());
                                } else {
                                    DialogHelper.showMessage(getActivity(), "", "Please select time slot after 12 PM.");
                                }
                            } else {
                                pickup_time.setText(((Button) view).getText().toString());
                            }
                            dialog.dismiss();
                        }
                    });
                    three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date dt = new Date();
                            if (pickup_date.getText().toString().equalsIgnoreCase(mDateFormatter.format(dt))) {
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(dt);
                                if (mCalendar.get(Calendar.HOUR_OF_DAY) < 17) {
                                    pickup_time.setText(((Button) view).getText().toString());
                                } else {
                                    DialogHelper.showMessage(getActivity(), "", "Please select time slot after 5 PM.");
                                }
                            } else {
                                pickup_time.setText(((Button) view).getText().toString());
                            }
                            dialog.dismiss();
                        }
                    });
                    four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date dt = new Date();
                            if (pickup_date.getText().toString().equalsIgnoreCase(mDateFormatter.format(dt))) {
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(dt);
                                if (mCalendar.get(Calendar.HOUR_OF_DAY) < 21) {
                                    pickup_time.setText(((Button) view).getText().toString());
                                } else {
                                    // By 21:00 no slot is left for today, so this message says no
                                    // delivery is possible instead of naming a later slot.
                                    DialogHelper.showMessage(getActivity(), "Sorry.", "No Delivery possible for today.");
                                }
                            } else {
                                pickup_time.setText(((Button) view).getText().toString());
                            }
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
        // Non-200 replies and other tags are ignored, leaving the fields as typed.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case GOOGLE_ADDRESS: {
                    // Fill country, state and city from the first geocoding result, or clear them when none.
                    try {
                        JSONObject resp = new JSONObject(response);
                        Type listType = new TypeToken<List<GoogleAddressResponse>>() {
                        }.getType();
                        // The "results" array is read as raw JSON text and mapped by Gson into
                        // GoogleAddressResponse objects; a missing key throws JSONException, which
                        // is caught below and leaves the form unchanged.
                        ArrayList<GoogleAddressResponse> mList = new Gson().fromJson(resp.getString("results"), listType);
                        GoogleAddressResponse mAddressData = null;
                        if (mList != null && mList.size() > 0) {
                            mAddressData = mList.get(0);
                            // Only the first result is used, and when several components share a
                            // type the last one wins; administrative_area_level_1 fills state and
                            // administrative_area_level_2 fills city.
                            for (int index = 0; index < mAddressData.getAddress_components().size(); index++) {
                                if (mAddressData.getAddress_components().get(index).getTypes().contains("country")) {
                                    country.setText(mAddressData.getAddress_components().get(index).getLong_name());
                                }
                                if (mAddressData.getAddress_components().get(index).getTypes().contains("administrative_area_level_1")) {
                                    state.setText(mAddressData.getAddress_components().get(index).getLong_name());
                                }
                                if (mAddressData.getAddress_components().get(index).getTypes().contains("administrative_area_level_2")) {
                                    city.setText(mAddressData.getAddress_components().get(index).getLong_name());
                                }
                            }
                            GoogleAddressResponse.Location mLocation = mList.get(0).getGeometry().getLocation();
                            mLatitude = mLocation.getLat();
                            // Stored for onClick, which copies these into the submitted
                            // AddressData.
                            mLongitude = mLocation.getLng();
                        } else {
                            // The country field is editable again only for pickup; a locked
                            // delivery country stays disabled and keeps its text.
                            if (isPickUpAddress()) {
                                country.setText("");
                                country.setEnabled(true);
                            }
                            if (country.isEnabled())
                                country.setText("");
                            // State and city are cleared in both modes so values from an earlier
                            // zip do not remain beside a zip with no match.
                            state.setText("");
                            city.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * JSON-object replies are not used by this form; the geocoding reply arrives through the
     * String overload.
     */
    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {

    }

    /**
     * Errors are not handled, so a failed geocoding call leaves every field unchanged.
     */
    @Override
    public void onError(String request, int httpCode, String tag) {

    }
}

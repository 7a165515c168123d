/*
 * Edits the signed-in user's profile. The form is filled from the stored "user_data" JSON, and
 * gender is tracked in mGender from the radio group. On submit, validateForm checks the required
 * fields; updateProfile then posts the values to the server, and saveProfile writes them back to
 * preferences straight away without waiting for the reply. A 200 response that parses as JSON
 * shows a success dialog. Its OK button replaces the screen with LetsShipFragment through
 * HomeActivity.addFragment.
 */
package com.calvolor.workforce.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.DialogHelper;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.calvolor.workforce.widgets.TextDatePicker;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends ExBoxFragment implements RadioGroup.OnCheckedChangeListener, ApiCallback, View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Request tag for the profile update; onResult uses it to recognise the reply.
     */
    private static final String UPDATE_PROFILE_TAG = "sign_up";
    private static boolean isReg = false;
    EditText fname, lname, email, dob, mobile;
    RadioGroup gender;
    private Button submit_button;
    private SharedPreferences pref;
    private User user;
    private String mGender = "";

    /**
     * The bundle must be non-null, since getBoolean is called on it directly. It becomes the
     * fragment arguments, which isIncomplete reads later.
     */
    public static Fragment getInstance(Bundle args) {
        Fragment fragment = new ProfileFragment();
        isReg = args.getBoolean("reg");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only when the caller put incomplete_flag=true in the arguments; when the key is
     * missing, Bundle returns false.
     */
    public boolean isIncomplete() {
        return getArguments().getBoolean("incomplete_flag");
    }

    @Override
    protected int getLayout() {
        return R.layout.profile;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        submit_button = (Button) rootView.findViewById(R.id.submit_button);
        fname = (EditText) rootView.findViewById(R.id.fname);
        lname = (EditText) rootView.findViewById(R.id.lname);
        email = (EditText) rootView.findViewById(R.id.email);
        // Email is shown but cannot be edited; its text is still validated and sent to the server.
        email.setEnabled(false);
        mobile = (EditText) rootView.findViewById(R.id.mobile);
        dob = (EditText) rootView.findViewById(R.id.dob);
        TextDatePicker.registerWithTextView(getActivity(), dob);
        gender = (RadioGroup) rootView.findViewById(R.id.rgb);
        // The listener is registered before fillValues, so the setChecked calls there fire
        // onCheckedChanged. That turns a stored gender into "male" or "female"; for example, a
        // stored "F" becomes "female".
        gender.setOnCheckedChangeListener(this);
        submit_button.setOnClickListener(this);
        fillValues();
        showHomeButton();
    }

    private String profileTitle() {
        return getArguments().getBoolean("reg") ? "Signup" : getArguments().getBoolean(AuthUtil.INCOMPLETE_FLAG, false) ? "Complete your profile" : "Profile";
    }



    @Override
    public String getTitle() {
        return profileTitle();
    }

    @Override
    public boolean getFabVisibility() {
        return true;
    }

    @Override
    public int getFabRes() {
        return R.drawable.abc_btn_check_to_on_mtrl_015;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isIncomplete())
            showSnackBar("Please fill mandatory details", Snackbar.LENGTH_LONG);
    }

    /**
     * Loads the stored user and fills the form. A null gender leaves both radio buttons unchecked
     * and mGender empty.
     */
    private void fillValues() {
        user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        if (user != null) {
            if (user.getGender() != null) {
                mGender = user.getGender();
                // Matches case-insensitively on a leading "f": "Female" checks female, while "M",
                // "male" or any other non-null value checks male.
                if (user.getGender().toLowerCase().startsWith("f")) {
                    ((RadioButton) gender.findViewById(R.id.female)).setChecked(true);
                } else {
                    ((RadioButton) gender.findViewById(R.id.male)).setChecked(true);
                }
            }
            fname.setText(user.getFirst_name());
            lname.setText(user.getLast_name());
            email.setText(user.getEmail());
            mobile.setText(user.getPhone());
            dob.setText(user.getBirthday());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any state other than male counts as female, including a cleared group with no checked
        // button. mGender only changes once a user has been loaded.
        if (radioGroup.getCheckedRadioButtonId() == R.id.male) {
            if (user != null)
                mGender = "male";
        } else {
            if (user != null)
                mGender = "female";
        }
    }

    /**
     * Hides the keyboard, then checks the fields in a fixed order and shows only the first failing
     * message. It returns true only when name, email, dob and phone are all non-empty.
     */
    private boolean validateForm() {
        getExBoxActivity().hideKeyPad();
        if (TextUtils.isEmpty(fname.getText().toString()) || TextUtils.isEmpty(lname.getText().toString()))
            showSnackBar("Please enter the full name", Snackbar.LENGTH_LONG);
        else if (TextUtils.isEmpty(email.getText().toString()))
            showSnackBar("Please enter email", Snackbar.LENGTH_LONG);
        else if (TextUtils.isEmpty(dob.getText().toString()))
            showSnackBar("Please enter dob", Snackbar.LENGTH_LONG);
        else if (TextUtils.isEmpty(mobile.getText().toString()))
            showSnackBar("Please enter phone no", Snackbar.LENGTH_LONG);
        else
            return true;
        return false;
    }

    /**
     * Re-reads the stored user so fields not on this form are kept. It overwrites name, phone,
     * birthday and gender, and leaves email unchanged. apply() writes to disk in the background.
     */
    private void saveProfile() {
        user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        user.setFirst_name(fname.getText().toString());
        user.setLast_name(lname.getText().toString());
        user.setPhone(mobile.getText().toString());
        user.setBirthday(dob.getText().toString());
        user.setGender(mGender);
        String json = new Gson().toJson(user, User.class);
        pref.edit().putString("user_data", json).apply();

    }

    /**
     * Sends every form field, plus the user id loaded in fillValues, as JSON in the single form
     * field "webdata" with a form-urlencoded content type. Without a connection it only shows a
     * snackbar.
     */
    private void updateProfile() {
        if (ConnectionUtils.isConnected(getExBoxActivity())) {
            showProgress(null, false);
            String url = "https://shipping-portal.example/workforce/auth/profile_update";
            JSONObject obj = new JSONObject();
            try {
                obj.put("userid", user.getUserid());
                obj.put("email", email.getText().toString());
                obj.put("gender", mGender);
                obj.put("birthday", dob.getText().toString());
                obj.put("first_name", fname.getText().toString());
                obj.put("last_name", lname.getText().toString());
                obj.put("phone", mobile.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("webdata", obj.toString());
            ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, UPDATE_PROFILE_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                if (validateForm()) {
                    // The server request is only started here; saveProfile then stores the edits
                    // locally at once, whatever the server later replies.
                    updateProfile();
                    saveProfile();
                }
                break;
        }
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        if (httpCode == HttpURLConnection.HTTP_OK)
            switch (tag) {
                case UPDATE_PROFILE_TAG:
                    try {
                        // only checks that the response is valid JSON
                        new JSONObject(response);
                        DialogHelper.showOkButtonDialog(getActivity(), "", "Your Profile updated Successfully !", getString(R.string.ok), this, false);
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
     * OK on the success dialog casts the host to HomeActivity and replaces the current screen with
     * LetsShipFragment.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((HomeActivity) getActivity()).addFragment(new LetsShipFragment(), false);
    }
}

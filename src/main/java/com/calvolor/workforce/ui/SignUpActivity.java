/*
 * Collects a registration form, checks that name, email, password and phone are filled in, and
 * posts the form to the register endpoint. A tap on the submit button runs validateForm and then
 * SignUp, which shows a progress indicator and sends the fields as one JSON string under the
 * "webdata" form parameter, tagged SIGN_UP. The reply comes back through the ApiCallback methods,
 * and each of them dismisses the progress. A 200 reply shows the server's "message" in a dialog
 * whose OK button returns RESULT_OK and closes the activity.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.DialogHelper;
import com.calvolor.workforce.models.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseAppCompatActivity implements ApiCallback, View.OnClickListener, DialogInterface.OnClickListener {
    private static final String SIGN_UP = "sign_up";
    private static boolean isReg = false;
    EditText fname, lname, email, password, company, mobile, dob;
    RadioGroup gender;
    private Button submit_button;
    private User user;
    private SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        password = (EditText) findViewById(R.id.password);
        company = (EditText) findViewById(R.id.company);
        initActionBar("SIGN UP", true);
        setHomeEnable(R.drawable.ic_back);
        pref = CryptoManager.getInstance(this).getPrefs();
        submit_button = (Button) findViewById(R.id.submit_button);
        fname = (EditText)findViewById(R.id.fname);
        lname = (EditText)findViewById(R.id.lname);
        email = (EditText)findViewById(R.id.email);
        mobile = (EditText)findViewById(R.id.mobile);
        submit_button.setOnClickListener(this);
    }

    /**
     * Checks the full name, email, password and phone in that order and stops at the first empty
     * one, so each tap shows at most one snackbar. Company is not checked and may be sent empty.
     */
    private boolean validateForm() {
        hideKeyPad();
        if (TextUtils.isEmpty(fname.getText().toString()) || TextUtils.isEmpty(lname.getText().toString())) {
            showSnackBar("Please enter the full name", Snackbar.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(email.getText().toString())) {
            showSnackBar("Please enter email", Snackbar.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(password.getText().toString())) {
            showSnackBar("Please enter password", Snackbar.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(mobile.getText().toString())) {
            showSnackBar("Please enter phone no", Snackbar.LENGTH_LONG);
            return false;
        }
        return true;
    }
    private void SignUp() {
        // When offline, nothing is sent and no progress is shown; only the no-connection snackbar
        // appears.
        if (ConnectionUtils.isConnected(this)) {
            showProgress(null, false);
            String url = "https://api.example/workforce/auth/register";
            JSONObject webdata = new JSONObject();
            try {
                webdata.put("email", email.getText().toString());
                webdata.put("password", password.getText().toString());
                webdata.put("first_name", fname.getText().toString());
                webdata.put("last_name",lname.getText().toString());
                webdata.put("company", company.getText().toString());
                webdata.put("phone", mobile.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole payload travels as the string value of one "webdata" form field, sent
            // urlencoded, so the map holds a single entry.
            Map<String, String> param = new HashMap<>(1);
            param.put("webdata", webdata.toString());
            ApiRequest.getStringResponse(this, url, this, Request.Method.POST, SIGN_UP, null, null, null,
                    "application/x-www-form-urlencoded", param);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; clicks from any other view fall through the
        // switch.
        switch (v.getId()) {
            case R.id.submit_button:
                if (validateForm()) {
                    SignUp();
                }
                break;
        }
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Any status other than 200, or a 200 body that isn't JSON or lacks "message", closes the
        // progress without a dialog; the exception is only printed.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case SIGN_UP:
                    try {
                        JSONObject obj = new JSONObject(response);
                        // This activity is also the dialog's click listener, so pressing OK runs
                        // onClick(DialogInterface, int) below.
                        DialogHelper.showOkButtonDialog(this, "", obj.getString("message"), getString(R.string.ok), this,
                                false);

                    } catch (JSONException e) {
                        e.printStackTrace();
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

    @Override
    public void onClick(DialogInterface dialog, int which) {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

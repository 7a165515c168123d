/*
 * Verifies the user's phone in two steps chosen by mFlag: step 1 shows the number field and sends
 * a code, and the other step shows the code field with a resend countdown. initViews loads the
 * stored user JSON from the CryptoManager prefs, fills in the number and, if it is non-empty,
 * requests a code at once. onClick saves the edited number back into "user_data" and then calls
 * sendVerificationCode or verifyCode. Both post one form field, "webdata", that holds a JSON body,
 * sent through ApiRequest with a tag. onResult branches on that tag: a successful send moves to
 * step 2, and a successful verify marks the user verified, saves it and opens HomeActivity.
 */
package com.calvolor.workforce.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneFragment extends ExBoxFragment implements View.OnClickListener, ApiCallback {

    /**
     * The tags are passed to ApiRequest and compared in onResult to tell which request a response
     * belongs to.
     */
    private static final String SEND_CODE_TAG = "send-code-tag";
    private static final String VERIFY_CODE_TAG = "verify-code-tag";

    private TextView tvHeader, tvTagLine, tvTagLineMobile, tvResendCode, tvChangeNo, tvTimer;
    EditText edtMobileNo, edtCode;
    private LinearLayout llResendSection, llRecenCode;
    /**
     * A new countdown is created each time step 2 is shown; it is cancelled on change-number and
     * in onDestroy.
     */
    private CountDownTimer mCounter;
    private SharedPreferences pref;
    /**
     * Parsed from "user_data" in initViews and written back to prefs whenever the phone or the
     * verified status changes.
     */
    private User user;
    /**
     * A value of 1 means number entry and any other value means code entry; it sets both the
     * layout and the verify button's action.
     */
    private int mFlag = 1;
    Button verify;
    Timer timer = new Timer();

    @Override
    protected int getLayout() {
        return R.layout.verify_phone;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        getActivity().setTitle(R.string.varify_code);
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        tvHeader = (TextView) rootView.findViewById(R.id.tvHeader);
        tvTagLine = (TextView) rootView.findViewById(R.id.tvTagLine);
        tvTagLineMobile = (TextView) rootView.findViewById(R.id.tvTagLineMobile);
        tvResendCode = (TextView) rootView.findViewById(R.id.tvResendCode);
        tvChangeNo = (TextView) rootView.findViewById(R.id.tvChangeNo);
        tvTimer = (TextView) rootView.findViewById(R.id.tvTimer);
        llResendSection = (LinearLayout) rootView.findViewById(R.id.llResendSection);
        llRecenCode = (LinearLayout) rootView.findViewById(R.id.llRecenCode);
        edtMobileNo = (EditText) rootView.findViewById(R.id.edtMobileNo);
        edtCode = (EditText) rootView.findViewById(R.id.edtCode);
        verify = (Button) rootView.findViewById(R.id.verify);
        tvTimer.setVisibility(View.GONE);
        verify.setOnClickListener(this);
        tvResendCode.setOnClickListener(this);
        tvChangeNo.setOnClickListener(this);
        try {
            user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
            // A phone stored as the text "null" counts as absent, which leaves the field empty.
            edtMobileNo.setText(user.getPhone() != null && !user.getPhone().equals("null") ? user.getPhone() : "");

            if (!TextUtils.isEmpty(edtMobileNo.getText().toString())) {
                // The code request goes out at once; the switch to step 2 waits for onResult.
                sendVerificationCode();
            } else {
                showSnackBar("Please enter phone number", Snackbar.LENGTH_LONG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The screen starts in step 1 even after a send is queued; step 2 appears only once
        // onResult sees a successful send.
        mFlag = 1;
        setUpVerify(mFlag);

    }

    private void setUpVerify(int mFlag) {
        if (mFlag == 1) {
            edtMobileNo.setVisibility(View.VISIBLE);
            edtCode.setVisibility(View.GONE);
            llResendSection.setVisibility(View.GONE);
            tvTagLineMobile.setVisibility(View.VISIBLE);
            tvHeader.setText(R.string.verify_number);
            tvTagLine.setText(R.string.verify_number_tag_Line);

        } else {
            // Step 2 shows the code field and the timer and hides the resend link until the
            // countdown ends.
            llResendSection.setVisibility(View.VISIBLE);
            edtCode.setVisibility(View.VISIBLE);
            edtMobileNo.setVisibility(View.GONE);
            tvTagLineMobile.setVisibility(View.GONE);
            tvHeader.setText(R.string.varify_code);
            tvTagLine.setText(R.string.enter_number_tag_Line);
            tvTimer.setVisibility(View.VISIBLE);
            llRecenCode.setVisibility(View.GONE);
            // Each entry into step 2 starts a fresh countdown.
            startCounter();
        }

    }

    /**
     * Starts a two-minute countdown before the code can be resent.
     */
    void startCounter() {
        // Counts 120000 ms in 1000 ms ticks. Each tick shows the remaining time through
        // getTimeFormat, and onFinish swaps the timer for the resend link.
        mCounter = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(Html.fromHtml("You can resend code in " + getTimeFormat(millisUntilFinished)));
            }

            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                llRecenCode.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * returns given millisecond into time formats.
     * @return time in String
     */
    public static String getTimeFormat(long mills) {
        // Example: 125000 ms gives 125 s, then "2 Mins " with 5 s left, so the result is "2 Mins 5
        // Sec"; 60000 ms gives "1 Min ".
        long secondsLeft = mills / 1000;
        String strTimeRemain = "";
        // The test is strict, so exactly 86400 s falls through to hours and gives "24 Hours ".
        if (secondsLeft > 86400) {
            int daysLeft = (int) secondsLeft / 86400;
            strTimeRemain += daysLeft > 1 ? daysLeft + " Days " : daysLeft + " Day ";
            secondsLeft %= (24 * 60 * 60);
        }

        if (secondsLeft >= 3600) {// if more than 60 minuts or 3600 seconds left
            int hourLeft = (int) secondsLeft / 3600;
            strTimeRemain += hourLeft > 1 ? (hourLeft + " Hours ") : (hourLeft + " Hour ");
            secondsLeft %= 3600; // get the leftout seconds
        }

        if (secondsLeft > 59) {
            int minutesLeft = (int) secondsLeft / 60; // if seconds left> 59 get the mins left
            strTimeRemain += minutesLeft > 1 ? minutesLeft + " Mins " : minutesLeft + " Min ";
            secondsLeft %= 60;
        }

        // Zero leftover seconds add nothing, so an input under 1000 ms returns an empty string.
        if (secondsLeft > 0)
            strTimeRemain = strTimeRemain + secondsLeft + " Sec";
        return strTimeRemain;
    }

    void sendVerificationCode() throws JSONException {
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            // The JSON body is sent as a string in the single form field "webdata", with a
            // form-urlencoded content type.
            body.put("userid", user.getUserid());
            // The number comes from the field here, while verifyCode uses user.getPhone(); onClick
            // saves the field into user before each send so the two match.
            body.put("mobileno", edtMobileNo.getText().toString());

            Map<String, String> webdata = new HashMap<>(1);
            webdata.put("webdata", body.toString());
            String url = "https://api.example/workforce/auth/sendMobileVerificationCode";
            showProgress("Please wait", false);
            ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, SEND_CODE_TAG,
                    null, null, null, "application/x-www-form-urlencoded", webdata);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    void verifyCode() throws JSONException {
        if (ConnectionUtils.isConnected(getActivity())) {
            showProgress(null, false);
            JSONObject body = new JSONObject();
            body.put("verfificationCode", edtCode.getText().toString());
            body.put("userid", user.getUserid());
            // Uses the stored phone that onClick last set from the number field.
            body.put("mobileno", user.getPhone());

            Map<String, String> webdata = new HashMap<>(1);
            webdata.put("webdata", body.toString());
            String url = "https://api.example/workforce/auth/mobileNoVerify";
            showProgress("Please wait", false);
            ApiRequest.getStringResponse(getExBoxActivity(), url, this, Request.Method.POST, VERIFY_CODE_TAG,
                    null, null, null, "application/x-www-form-urlencoded", webdata);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvChangeNo:
                // Goes back to number entry and stops the running countdown.
                mCounter.cancel();
                mFlag = 1;
                setUpVerify(mFlag);
                break;
            case R.id.tvResendCode:
                if (!TextUtils.isEmpty(edtMobileNo.getText().toString())) {
                    try {
                        // The number is saved to the user and to prefs before sending, so a later
                        // verifyCode submits the same number.
                        user.setPhone(edtMobileNo.getText().toString());
                        String userData = new Gson().toJson(user, User.class);
                        pref.edit().putString("user_data", userData).apply();
                        sendVerificationCode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showSnackBar("Please enter phone number", Snackbar.LENGTH_LONG);
                }
                break;
            case R.id.verify:
                // An empty number or code is not submitted.
                if (!TextUtils.isEmpty((mFlag == 1 ? edtMobileNo : edtCode).getText().toString())) {
                    try {
                        // In step 1 this saves the number and requests a code; otherwise it
                        // submits the entered code.
                        if (mFlag == 1) {
                            user.setPhone(edtMobileNo.getText().toString());
                            String userData = new Gson().toJson(user, User.class);
                            pref.edit().putString("user_data", userData).apply();
                            sendVerificationCode();
                        } else {
                            verifyCode();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Any status other than 200 is treated as a failure and its body is parsed for a message.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            if (tag.equals(VERIFY_CODE_TAG)) {
                // The verified status is saved locally before Home opens and the host activity
                // finishes.
                user.setMobile_verified("yes");
                String userData = new Gson().toJson(user, User.class);
                pref.edit().putString("user_data", userData).apply();
                Intent intent = new Intent(getExBoxActivity(), HomeActivity.class);
                startActivity(intent);
                getExBoxActivity().finish();

            } else if (tag.equals(SEND_CODE_TAG)) {
                // A successful send switches to code entry, which starts the countdown.
                mFlag = 2;
                setUpVerify(mFlag);
            }

        } else {
            try {
                // The error body is read as JSON with a "message" field; if parsing fails, a
                // generic retry text is shown.
                showSnackBar(new JSONObject(response).getString("message"), Snackbar.LENGTH_LONG);
            } catch (JSONException e) {
                e.printStackTrace();
                showSnackBar("Something went wrong! Please retry", Snackbar.LENGTH_LONG);
            }
        }
        // Progress is dismissed after every string response, whether it succeeded or failed.
        dismissProgress();
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so their callbacks stop after the fragment is destroyed.
        timer.cancel();
        if (mCounter != null)
            mCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        // JSON responses only dismiss progress and change no state.
        dismissProgress();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
        // The text depends on connectivity at the time of the error, not on which request failed.
        showSnackBar(!ConnectionUtils.isConnected(getContext()) ? "No connection available" : "Please enter correct code", Snackbar.LENGTH_LONG);
    }
}

/*
 * Captures a signature for an order and uploads it. initViews reads "orderId" and "type" from the
 * arguments and wires up the pad and the buttons. When the confirm box is ticked, submit encodes
 * the pad bitmap into mBase64Path, appends a SignList record to the list kept in preferences, and
 * then calls handleSign to post the same data. A 200 reply tagged "SIGN_TAG" returns to HomeScreen
 * and closes this activity; errors show a snackbar.
 */
package com.calvolor.workforce.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.activity.HomeScreen;
import com.calvolor.workforce.models.SignList;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SigntureFragment extends ExBoxFragment implements ApiCallback {

    public static final String TAG_GET_LIST = "get_list";
    public static final String TAG_PAY_AMT = "pay_amt";
    public static final String EXTRA_DATA = "extra_data";

    /**
     * This stays empty until submit builds the encoded signature. handleSign sends whatever it
     * holds.
     */
    private String mBase64Path = "";

    private CheckBox check_confirm;
    private SharedPreferences pref;

    private EditText edit_sign_by, edit_note;

    private String orderId, type;

    @Override
    protected int getLayout() {
        return R.layout.fragment_signture;
    }

    /**
     * The bundle is attached unchanged as the fragment's arguments; initViews later reads
     * "orderId" and "type" from it.
     */
    public static Fragment getInstance(Bundle extras) {
        Fragment frag = new SigntureFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        getExBoxActivity().setTitleCaps(getString(R.string.payment_info));
        // Either value is null if the extras lack that key, and JSONObject.put with a null value
        // removes the name, so that field is then left out of the uploaded JSON.
        orderId = getArguments().getString("orderId");
        type = getArguments().getString("type");
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        // Declared final so the submit and clear listeners below can reach the pad.
        final SignaturePad signPad = (SignaturePad) rootView.findViewById(R.id.signature_pad);

        Button btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        edit_sign_by = (EditText) rootView.findViewById(R.id.edit_sign_by);
        edit_note = (EditText) rootView.findViewById(R.id.edit_note);
        check_confirm = (CheckBox) rootView.findViewById(R.id.check_confirm);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the tick, nothing is stored or sent; only a toast appears.
                if (check_confirm.isChecked()) {
                    // The encoded bitmap gets an "image/png;base64," prefix. The same string goes
                    // into the stored record and, through this field, into the upload.
                    mBase64Path = "image/png;base64," + ServiceUtility.base64FromBitmap(signPad.getSignatureBitmap());
                    SignList list = new SignList();
                    list.setOrder_id(orderId);
                    list.setType(type);
                    list.setSigned_by(edit_sign_by.getText().toString());
                    list.setNote(edit_note.getText().toString());
                    list.setSignbase64(mBase64Path);
                    // updateList runs before handleSign, so the record is kept in preferences even
                    // when the device is offline or the upload later fails. Each confirmed tap
                    // appends one more record.
                    updateList(list);
                    handleSign();
                } else {
                    Toast.makeText(getActivity(), "Please confirm order detail before submit.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnClear = (Button) rootView.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signPad.clear();
            }
        });

        signPad.setOnSignedListener(new SignaturePad.OnSignedListener() {

            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
            }

            @Override
            public void onClear() {

            }
        });
    }

    /**
     * Reads the JSON array stored under "signed_base64", appends one record and writes the whole
     * array back with apply, which saves asynchronously. Gson returns null for the empty default
     * string, so the first call starts from a new list. For example, with two records stored, the
     * call writes back an array of three.
     */
    private void updateList(SignList list) {
        Type listType = new TypeToken<List<SignList>>() {
        }.getType();
        ArrayList<SignList> signList = new Gson().fromJson(
                pref.getString("signed_base64", ""), listType);

        if (signList == null) {
            signList = new ArrayList<>();
        }

        signList.add(list);
        String mStringList = new Gson().toJson(signList, listType);
        pref.edit().putString("signed_base64", mStringList).apply();
    }

    /**
     * Builds the payload from values read at call time: orderId and type from the arguments, the
     * user id from User.get, the two text fields, and mBase64Path, which submit must already have
     * set. The JSON goes as the single urlencoded "webdata" form field, tagged "SIGN_TAG" so
     * onResult can match the reply.
     */
    private void handleSign() {
        if (ConnectionUtils.isConnected(getActivity())) {
            try {
                User user = User.get(getActivity());
                String url = "https://api.example/workforce/courier/order_signature_upload";
                JSONObject webdata = new JSONObject();
                webdata.put("order_id", orderId);
                webdata.put("user_id", user.userid);
                webdata.put("type", type);
                webdata.put("signed_by", edit_sign_by.getText().toString());
                webdata.put("note", edit_note.getText().toString());
                webdata.put("image", mBase64Path);
                Map<String, String> param = new HashMap<>(1);
                param.put("webdata", webdata.toString());
                // The progress is shown only after the payload is built, so a JSONException from
                // User.get or put leaves no progress open.
                showProgress("Please wait", false);
                ApiRequest.getStringResponse(getActivity(), url, this, Request.Method.POST, "SIGN_TAG", null, null,
                        null, "application/x-www-form-urlencoded", param);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }


    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Navigation happens only for a 200 reply tagged "SIGN_TAG". FLAG_ACTIVITY_CLEAR_TOP
        // brings an existing HomeScreen forward and removes the activities above it in the task.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case "SIGN_TAG":
                    dismissProgress();
                    Intent i = new Intent(getActivity(), HomeScreen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(i);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        dismissProgress();
    }

    /**
     * Transport or server failures land here. The progress closes and a generic snackbar shows,
     * while the record saved by updateList stays in preferences.
     */
    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);

    }
}

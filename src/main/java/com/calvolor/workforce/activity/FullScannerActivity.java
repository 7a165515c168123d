/*
 * Scans a box's barcode with the camera for a manifest. The code is sent to
 * manifest_master/perform_scan with the manifest id and the scan type this screen was opened
 * with; on success the screen returns RESULT_OK so the manifest's list reloads, and a refusal
 * shows the server's message and scans again.
 */
package com.calvolor.workforce.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.models.User;
import com.google.zxing.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;


import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The String overload of onResult is the one ApiRequest calls, for every status the server
 * answers. onError covers only a request that got no reply.
 */
public class FullScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, ApiCallback {

    private static final String SCAN_TAG = "SCAN_TAG";

    private ZXingScannerView mScannerView;
    /**
     * type and id come from the "type" and "id" extras and are null when an extra is missing.
     * JSONObject.put with a null value removes the key, so a missing extra leaves that field out
     * of the request.
     */
    private String type;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view delivers one result and then waits, and each reply path below restarts it with
        // resumeCameraPreview. The handler is set again on each resume, before the camera starts.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped on every pause so it is released while the screen is hidden, and
        // onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            JSONObject param = new JSONObject();
            // User.get throws JSONException when no user is stored. The catch below only logs it,
            // so nothing is sent and the preview is not resumed here.
            param.put("user_id", User.get(this).userid);
            param.put("manifest_id", id);
            param.put("scan_type", type);
            param.put("scan_code", rawResult.getText());
            // The whole JSON goes as the single form field webdata, form-encoded from the params
            // because no jsonBody is passed.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", param.toString());
            // null headers become an empty map, and the null retry policy keeps Volley's default.
            // The content type becomes "application/x-www-form-urlencoded; charset=UTF-8".
            ApiRequest.getStringResponse(this, "https://workforce-api.example/workforce/manifest_master/perform_scan", this, Request.Method.POST,
                    SCAN_TAG, null, null, null, "application/x-www-form-urlencoded", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String response, int code, String tag) {
        String message = null;
        try {
            // A body that is not JSON throws and is only logged, so no toast shows, but the status
            // code still decides what happens next. With optString(..., null), a missing "message"
            // key also leaves message null.
            message = new JSONObject(response).optString("message", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (message != null)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Only exactly 200 closes the screen. Any other answered status, such as 201 or 400,
        // resumes scanning.
        if (code == HttpURLConnection.HTTP_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * ApiRequest never calls this overload, so it is left empty.
     */
    @Override
    public void onResult(JSONObject response, int code, String tag) {
    }

    @Override
    public void onError(String message, int code, String tag) {
        // code is 0 here because ApiRequest calls onError only when no reply came. Scanning
        // resumes so the user can try again.
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        mScannerView.resumeCameraPreview(this);
    }
}

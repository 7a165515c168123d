/*
 * Runs the launch sequence. It shows the splash for five seconds, then asks for camera, fine
 * location and external storage permission one at a time, and routes the user once all three are
 * held. A stored "user_" key leads to an initialize request, whose 200 reply is saved in
 * DataShared before HomeScreen opens; otherwise Login or Tutorial opens directly. Alongside this,
 * each resume starts RegistrationIntentService when Play services are available and listens for a
 * local "registrationComplete" broadcast until pause. A "Try Again" after a denial re-asks a
 * single permission, and its grant resumes the chain in permissionGranted.
 */
package com.calvolor.workforce.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.DialogHelper;
import com.calvolor.workforce.Utils.SharedPrefs;
import com.calvolor.workforce.activity.HomeScreen;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.services.RegistrationIntentService;
import com.calvolor.workforce.ui.permission.BaseAppCompatPermissionActivity;
import com.calvolor.workforce.ui.permission.PermissionListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseAppCompatPermissionActivity implements PermissionListener, ApiCallback {
    /**
     * Delay in milliseconds before the permission chain starts; 5000 ms is five seconds.
     */
    private static final long SPLASH_TIME = 5000;
    private static final String TAG = SplashScreen.class.getName();
    /**
     * Tag carried by the initialize request and matched in onResult to route its reply to
     * postInit.
     */
    private static final String INIT_TAG = "initdata";
    private SharedPreferences pref;
    private DataShared dataShared;
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        pref = CryptoManager.getInstance(this).getPrefs();
        dataShared = new DataShared(this);
        // Only logs the signing-certificate digests; nothing in the launch flow depends on it.
        generateHash();

        Handler handler = new Handler();
        // The runnable checks isFinishing, so a splash already closed within the five seconds does
        // not start the permission prompts. For example, checkPlayServices may have finished it on
        // an unsupported device.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    callPermission();
            }
        }, SPLASH_TIME);
    }

    /**
     * Asks for the first missing permission in the fixed order camera, location, storage. The
     * answer arrives in permissionGranted, permissionDenied or permissionForeverDenied, which
     * carry on from that point. With all three held, it routes straight on. For example, if camera
     * is held and location is missing, only location is requested now.
     */
    private void callPermission() {
        if (!isPermissionsGranted(this, new String[]{Manifest.permission.CAMERA})) {
            askForPermissions(new String[]{Manifest.permission.CAMERA}, this);
        } else if (!isPermissionsGranted(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            askForPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this);
        } else if (!isPermissionsGranted(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
        } else {
            navigateToHomeScreen();
        }
    }

    /**
     * Used by the "Try Again" buttons to re-ask just the denied permission; a grant then resumes
     * the chain through permissionGranted.
     */
    private void callPermission(final String permission) {
        askForPermissions(new String[]{permission}, this);
    }

    /**
     * Runs on every resume. It starts RegistrationIntentService when Play services are available,
     * and listens for the local "registrationComplete" broadcast until the next pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume, and onPause unregisters exactly this
        // instance, so the two calls must stay paired.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pref.getBoolean("sentTokenToServer", false);
            }
        };

        // checkPlayServices may show a dialog or finish the activity; in either case the service
        // is not started.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver created in the latest onResume so it gets no broadcasts while
        // the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    /**
     * Returns true only when Play services report SUCCESS. A status the user can fix shows
     * Google's error dialog with request code 888, and any other status logs and finishes the
     * splash; both of these paths return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.showErrorDialogFragment(this, resultCode, 888);

            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this package at debug level.
     * Lookup and digest errors are ignored.
     */
    private void generateHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KEY HASH ::::" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }


    /**
     * A user counts as logged in when the "user_" key exists. The splash then stays until the
     * initialize reply opens HomeScreen, so a missing connection or a failed request is shown on it.
     */
    private void navigateToHomeScreen() {
        // User.get parses the stored user. A JSONException there is only printed, which leaves the
        // splash open with no request sent.
        if (SharedPrefs.getSharedPreference(this).contains("user_")) {
            try {
                User user = User.get(this);
                initData(user.userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // On the first run the tutorial comes first; it leads to the login.
            Intent intent = new Intent(SplashScreen.this, pref.getBoolean("is_first_time", false)
                    ? LoginActivity.class : TutorialActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Continues the chain after the named permission. After camera it checks location and then
     * storage, after location only storage, and after storage it routes, so each grant asks for at
     * most one more permission. For example, if camera is granted, location is already held and
     * storage is not, storage is requested next.
     */
    @Override
    public void permissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                if (!isPermissionsGranted(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    askForPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this);
                } else if (!isPermissionsGranted(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
                } else {
                    navigateToHomeScreen();
                }
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (!isPermissionsGranted(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
                } else {
                    navigateToHomeScreen();
                }
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                navigateToHomeScreen();
                break;
        }
    }

    /**
     * Every denied permission gets the same two-button dialog. "Try Again" re-asks only that
     * permission through callPermission(String), and "Cancel" finishes the splash, which ends the
     * launch.
     */
    @Override
    public void permissionDenied(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                DialogHelper.showTwoButtonDialog(this,
                        "Permission Denied", "You cant use the app without granting the permission",
                        "Try Again", "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPermission(Manifest.permission.CAMERA);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, false);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                DialogHelper.showTwoButtonDialog(this,
                        "Permission Denied", "You cant use the app without granting the permission",
                        "Try Again", "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, false);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                DialogHelper.showTwoButtonDialog(this,
                        "Permission Denied", "You cant use the app without granting the permission",
                        "Try Again", "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, false);
                break;
        }
    }

    /**
     * After a permanent denial the system no longer shows the prompt, so each case calls
     * openSettingsApp with a message naming that permission.
     */
    @Override
    public void permissionForeverDenied(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                openSettingsApp(this, "Your denied the camera permission. Please enable from settings for use the app further");
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                openSettingsApp(this, "Your denied the location permission. Please enable from settings for use the app further");
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                openSettingsApp(this, "Your denied the storage permission. Please enable from settings for use the app further");
                break;
        }
    }

    /**
     * A 200 reply tagged INIT_TAG goes to postInit. Any other status is read as JSON, and its
     * "message" is shown as a snackbar while the splash stays open. A body that isn't JSON or
     * lacks "message" is only printed.
     */
    @Override
    public void onResult(String response, int httpCode, String tag) {

        if (httpCode == HttpURLConnection.HTTP_OK) {

            switch (tag) {
                case INIT_TAG:
                    try {
                        postInit(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            try {
                JSONObject obj = new JSONObject(response);
                showSnackBar(obj.getString("message"), Snackbar.LENGTH_LONG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {

    }

    /**
     * Checks connectivity again when the error arrives, to tell a lost connection apart from other
     * failures.
     */
    @Override
    public void onError(String request, int httpCode, String tag) {
        showSnackBar(ConnectionUtils.isConnected(this) ? "Something went wrong! Please retry" : "No connection available!", Snackbar.LENGTH_LONG);

    }

    /**
     * Sends the user id as JSON inside the single urlencoded "webdata" form field. When offline,
     * only a snackbar is shown and no request is sent.
     */
    private void initData(String userId) {
        if (ConnectionUtils.isConnected(this)) {
            try {
                String url = "https://api.example/workforce/auth/initialize";
                JSONObject webdata = new JSONObject();
                webdata.put("user_id", userId);
                Map<String, String> param = new HashMap<>(1);
                param.put("webdata", webdata.toString());

                ApiRequest.getStringResponse(this, url, this, Request.Method.POST, INIT_TAG, null, null,
                        null, "application/x-www-form-urlencoded", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Stores the raw initialize reply in DataShared first, then opens HomeScreen and finishes, so
     * back from HomeScreen does not return to the splash.
     */
    void postInit(String response) throws JSONException {
        dataShared.setInitResponse(response);
        Intent intent = new Intent(SplashScreen.this, HomeScreen.class);


        startActivity(intent);
        finish();
    }
}

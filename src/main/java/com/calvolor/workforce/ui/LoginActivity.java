/*
 * Runs the sign-in screen, which offers email and password, Facebook and Google sign-in, and a
 * password-recovery dialog. Each path builds a JSON object, sends it as the single form field
 * "webdata" through ApiRequest under a tag string, and gets the reply back in onResult or onError,
 * which dispatch on that tag. A successful login, plain or social, goes to postLogIn, which stores
 * the user and then calls initData. The initialize reply is then handed to DataShared, and the
 * activity finishes. The order of calls is therefore login, then initialize, then finish, and
 * isFrom decides whether finishing returns RESULT_OK to the caller or opens HomeScreen.
 */
package com.calvolor.workforce.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.SharedPrefs;
import com.calvolor.workforce.activity.HomeScreen;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.ui.Types.ExBoxActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Facebook login callback, the Graph profile callback, the Google client failure
 * listener and the backend ApiCallback, so this one object receives every asynchronous result on
 * the screen. Backend replies are told apart only by the tag echoed back by ApiRequest.
 */
public class LoginActivity extends ExBoxActivity implements FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, GoogleApiClient.OnConnectionFailedListener, ApiCallback {
    /**
     * Intent extra key. A value of 1 makes Skip and a finished initialize return RESULT_OK to the
     * caller instead of starting HomeScreen.
     */
    public static final String COME_FROM = "come_from";
    private static final String TAG = "LoginActivity";
    /**
     * Request code for the Google sign-in intent. onActivityResult tests it first, before the
     * registration code and the Facebook fallback.
     */
    private int RC_SIGN_IN = 100;

    ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private SharedPreferences pref;

    private CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;

    /**
     * Facebook
     */
    private LoginButton fbLoginBtn;

    TextView tvSkip;

    private DataShared dataShared;

    EditText id;
    EditText password;
    TextView reg;
    Button forgetPwd;
    Button logInBtn;
    View google;
    View fb;

    /**
     * Tags passed to ApiRequest and switched on in onResult and onError. They must stay distinct,
     * or replies would be routed to the wrong handler.
     */
    private static final String LOGIN_TAG = "login";
    private static final String INIT_TAG = "initdata";
    private static final String REC_PWD_TAG = "rec-pwd-tag";

    /**
     * Request code for SignUpActivity. Its result is checked for a "success" extra in
     * onActivityResult.
     */
    private static final int REG_REQ_CODE = 123;

    private static final String SOCIAL_LOG_TAG = "social-login-push";

    private SignInButton signInButton;
    /**
     * Stays 0 when the intent has no extras, which selects the normal flow that ends in
     * HomeScreen.
     */
    private int isFrom = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The SDK is initialised before super.onCreate and setContentView, so that the Facebook
        // LoginButton in the layout finds it ready when it is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Clears any earlier Facebook session, so the Facebook button always starts a fresh login
        // when this screen opens.
        LoginManager.getInstance().logOut();
        dataShared = new DataShared(this);

        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the key is missing, so a bundle without COME_FROM behaves like
            // no bundle.
            isFrom = getIntent().getExtras().getInt(COME_FROM);
        }

        /**
		 * ImageLoader
		 */
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Display settings that show the launcher icon while loading, for empty URIs and on
        // failure, cache in memory and on disk, and draw images as circles in RGB_565.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)// resource
                .showImageForEmptyUri(R.mipmap.ic_launcher).showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Preferences obtained from CryptoManager. Here registrationToken is read for
        // device_token, and postLogIn writes user_data.
        pref = CryptoManager.getInstance(this).getPrefs();

        ImageView logoView = (ImageView) findViewById(R.id.imvLogo);

        fbLoginBtn = (LoginButton) findViewById(R.id.fb_login_button);
        fb = findViewById(R.id.fb);

        forgetPwd = (Button) findViewById(R.id.forget_pwd);
        forgetPwd.setOnClickListener(this);

        google = findViewById(R.id.google);
        reg = (TextView) findViewById(R.id.reg);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
        reg.setOnClickListener(this);
        // The custom Facebook view does not log in by itself; onClick forwards its taps to the
        // hidden LoginButton with performClick.
        fb.setOnClickListener(this);

        id = (EditText) findViewById(R.id.user_id);
        password = (EditText) findViewById(R.id.pwd);

        google.setOnClickListener(this);

        logInBtn = (Button) findViewById(R.id.login);
        logInBtn.setOnClickListener(this);

        // Read permissions that cover the email and birthday fields requested from the Graph API
        // in onSuccess.
        fbLoginBtn.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "public_profile"));
        // Receives the Facebook login results that onActivityResult forwards for any request code
        // other than Google or registration.
        callbackManager = CallbackManager.Factory.create();

        // Configure sign-in to request the user's basic profile like name and email
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)

                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        signInButton = (SignInButton) findViewById(R.id.g_login_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setScopes(gso.getScopeArray());


        // enableAutoManage ties the client to this activity and sends connection failures to
        // onConnectionFailed. onStart and onStop also connect and disconnect it explicitly.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
        signInButton.setOnClickListener(this);


        fbLoginBtn.registerCallback(callbackManager, this);


        // Only warns. Each request method checks connectivity again before it sends anything.
        if (!ConnectionUtils.isConnected(this))
            showSnackBar("No connection available!", Snackbar.LENGTH_LONG);

        printHashKey(this);

    }

    /**
     * Returns true only when the trimmed email and the untrimmed password are both non-empty. Only
     * the first missing field is reported; for example, empty email and empty password show only
     * the email message. A password of spaces passes.
     */
    private boolean validate() {
        boolean flag = false;

        if (id.getText().toString().trim().isEmpty())
            showSnackBar("Please enter email-id", Snackbar.LENGTH_LONG);
        else if (password.getText().toString().isEmpty())
            showSnackBar("Please enter password", Snackbar.LENGTH_LONG);
        else
            flag = true;

        return flag;
    }

    /**
     * Sends the credentials, together with device_type "1" and the stored push token, as a
     * URL-encoded POST under LOGIN_TAG. The token is an empty string when none is stored. The
     * non-cancellable progress dialog shown here is closed in onResult or onError.
     */
    private void handleLogIn() {

        if (ConnectionUtils.isConnected(this)) {
            if (validate()) {
                try {

                    String url = "https://backend.example/workforce/auth/login";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("email", id.getText().toString());
                    jsonObject.put("password", password.getText().toString());
                    jsonObject.put("device_type", "1");
                    jsonObject.put("device_token", pref.getString("registrationToken", ""));
                    Map<String, String> params = new HashMap<String, String>(1);
                    params.put("webdata", jsonObject.toString());

                    showProgress("Please wait", false);
                    ApiRequest.getStringResponse(this, url, this, Request.Method.POST, LOGIN_TAG, null, null, null, "application/x-www-form-urlencoded", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Second step after a successful login. It posts the user id taken from the login reply under
     * INIT_TAG, and its reply reaches postInit.
     */
    private void initData(String userId) {
        if (ConnectionUtils.isConnected(this)) {
            try {

                String url = "https://backend.example/workforce/auth/initialize";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", userId);
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("webdata", jsonObject.toString());

                showProgress("Please wait", false);
                ApiRequest.getStringResponse(this, url, this, Request.Method.POST, INIT_TAG, null, null, null, "application/x-www-form-urlencoded", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Hides the keyboard before every action. The custom Google view and the SignInButton both
     * start the same Google flow. Skip either returns RESULT_OK, when opened with COME_FROM 1, or
     * goes straight to HomeScreen without logging in.
     */
    @Override
    public void onClick(View v) {
        hideKeyPad();
        super.onClick(v);

        switch (v.getId()) {

            case R.id.fb:
                fbLoginBtn.performClick();
                break;

            case R.id.forget_pwd:
                showForgotDailog();
                break;

            case R.id.g_login_button:
                signInWithGoogle();
                break;

            case R.id.google:
                signInWithGoogle();
                break;

            case R.id.login:
                handleLogIn();
                break;

            case R.id.reg:
                handleReg();
                break;

            case R.id.tvSkip:

                if (isFrom == 1) {

                    setResult(RESULT_OK);
                    finish();
                } else
                    goHome();

                break;

            default:
                break;
        }

    }

    /**
     * Started for a result, so that a completed registration can skip this screen through goHome.
     */
    private void handleReg() {
        Intent signUp = new Intent(this, SignUpActivity.class);
        startActivityForResult(signUp, REG_REQ_CODE);

    }

    /**
     * Exchanges the Facebook access token for a Graph "me" request that runs asynchronously. The
     * profile arrives in onCompleted, which then calls handleSocialLogin.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday,picture");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * A cancelled Facebook login does nothing and leaves the user on this screen.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        showSnackBar("Not able to fetch your profile, Please try other login options", Snackbar.LENGTH_LONG);

    }


    /**
     * Finishing removes the login screen from the back stack, so Back from HomeScreen does not
     * return here.
     */
    private void goHome() {

        Intent intent = new Intent(LoginActivity.this, HomeScreen.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks the Google code first, then the registration code, and passes anything else to the
     * Facebook CallbackManager. resultCode is not read for Google or registration; registration
     * counts as done only when the returned intent carries success=true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d(TAG, "handleSignInResult:" + result.isSuccess());
            Log.d(TAG, "handleSignInResult:" + result.getStatus().toString());
            try {
                handleSignInResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REG_REQ_CODE) {//registration
            if (data != null) {
                if (data.getBooleanExtra("success", false)) {
                    goHome();
                }
            }

        } else
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cannot be dismissed from outside, so only Close or Submit end it. Submit closes the dialog
     * whatever happens; recoverPassword then reports an empty email or a missing connection with a
     * snackbar.
     */
    public void showForgotDailog() {

        View forgotView = LayoutInflater.from(this).inflate(R.layout.dialog_forgotpassword, null, false);
        final AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle(null);
        mDialog.setView(forgotView);
        mDialog.setCancelable(false);

        final AlertDialog alert = mDialog.create();
        alert.show();

        final EditText edtEmail = (EditText) forgotView.findViewById(R.id.edtEmail);
        TextView tvClose = (TextView) forgotView.findViewById(R.id.tvClose);
        TextView tvSubmit = (TextView) forgotView.findViewById(R.id.tvSubmit);

        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
                alert.cancel();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recoverPassword(edtEmail.getText().toString());
                alert.dismiss();
                alert.cancel();
            }
        });

    }

    /**
     * Emptiness is tested on the trimmed email, but the untrimmed text is what gets sent. The
     * server's "message" is shown when the REC_PWD_TAG reply arrives.
     */
    private void recoverPassword(String email) {

        if (ConnectionUtils.isConnected(this)) {
            if (!email.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("email", email);

                    Map<String, String> params = new HashMap<String, String>(1);
                    params.put("webdata", jsonObject.toString());
                    String url = "https://backend.example/workforce/auth/forgot_password";
                    showProgress("Please wait", false);
                    ApiRequest.getStringResponse(this, url, this, Request.Method.POST, REC_PWD_TAG, null, null, null, "application/x-www-form-urlencoded", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showSnackBar("Please enter email-id", Snackbar.LENGTH_LONG);
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        mGoogleApiClient.connect();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * socialTAG is "g" for Google or "f" for Facebook. With "g" the id goes into gid and fbid is
     * put as null; otherwise it goes into fbid and gid is put as null. Android's JSONObject.put
     * removes a key whose value is null, so only one id key is sent. A JSONException propagates to
     * the caller.
     */
    protected void handleSocialLogin(User user, String id, String socialTAG) throws JSONException {

        if (ConnectionUtils.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginwith", socialTAG);
            jsonObject.put(socialTAG.equals("g") ? "gid" : "fbid", id);
            jsonObject.put(socialTAG.equals("g") ? "fbid" : "gid", null);
            jsonObject.put("email", user.getEmail());
            jsonObject.put("last_name", user.getLast_name());
            jsonObject.put("first_name", user.getFirst_name());
            jsonObject.put("name", user.getFirst_name() + " " + user.getLast_name());
            jsonObject.put("gender", user.getGender());
            jsonObject.put("birthday", user.getBirthday());
            jsonObject.put("imageUrl", user.getImage());
            jsonObject.put("device_type", "1");
            jsonObject.put("device_token", pref.getString("registrationToken", ""));

            Map<String, String> params = new HashMap<String, String>(1);
            params.put("webdata", jsonObject.toString());
            String url = "https://backend.example/workforce/auth/login_with_facebook_google";
            showProgress("Please wait", false);
            ApiRequest.getStringResponse(this, url, this, Request.Method.POST, SOCIAL_LOG_TAG, null, null, null, "application/x-www-form-urlencoded", params);
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Builds a User from the Google account. A null display name becomes "", the photo URL is set
     * only when present, and gender is forced to "". The account id is sent with tag "g". A failed
     * result shows a "Login Failed" toast.
     */
    private void handleSignInResult(GoogleSignInResult result) throws JSONException {
        try {
            if (result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();
                User user = new User(acct.getDisplayName() != null ? acct.getDisplayName() : "", "", acct.getEmail(), null, null);
                if (acct.getPhotoUrl() != null)
                    user.image = acct.getPhotoUrl().toString();
                user.first_name = acct.getDisplayName() == null ? "" : acct.getDisplayName();
                user.gender = "";
                handleSocialLogin(user, acct.getId(), "g");

            } else {
                Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Builds the User from the Graph JSON and reads the Facebook id from the same object for
     * handleSocialLogin with tag "f". The two steps have separate try blocks, so a failed User
     * parse still reaches the second step with fbUser null.
     */
    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        User fbUser = null;
        try {
            fbUser = User.constructFromFBJSON(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            handleSocialLogin(fbUser, object.getString("id"), "f");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*COnnect with google*/
    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Connection failures of the Google client are ignored; the buttons stay active.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Expects a reply shaped {"data":{"userid":..,"userdata":{..}}}. userid is copied into
     * userdata before the User is built, so both the saved User and the stored user_data JSON
     * carry it. A missing key throws to onResult.
     */
    void postLogIn(String response) throws JSONException {
        JSONObject data = new JSONObject(response).getJSONObject("data");
        JSONObject userData = data.getJSONObject("userdata");
        userData.put("userid", data.getString("userid"));
        User user = User.constructFromWS(userData);
        user.save(this);
        pref.edit().putString("user_data", userData.toString()).apply();


        initData(data.getString("userid"));

    }

    /**
     * Stores the raw initialize reply for the rest of the app, then either returns RESULT_OK
     * (isFrom 1) or starts HomeScreen, and finishes in both cases.
     */
    void postInit(String response) throws JSONException {

        dataShared.setInitResponse(response);
        if (isFrom == 1)
            setResult(RESULT_OK);
        else
            startActivity(new Intent(this, HomeScreen.class));
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyPad();
    }

    /**
     * Only HTTP 200 is dispatched by tag. Any other code shows the "message" field of the body;
     * when the body is not JSON, only a stack trace is printed. The progress dialog is dismissed
     * after every outcome.
     */
    @Override
    public void onResult(String response, int httpCode, String tag) {
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case SOCIAL_LOG_TAG:
                    try {
                        postLogIn(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The failure is reported under LOGIN_TAG, so onError shows a generic
                        // message and dismisses progress without taking its SOCIAL_LOG_TAG branch.
                        onError(SOCIAL_LOG_TAG, 0, LOGIN_TAG);
                    }

                    break;
                case LOGIN_TAG:
                    try {
                        postLogIn(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(SOCIAL_LOG_TAG, 0, LOGIN_TAG);
                    }

                    break;
                case INIT_TAG:
                    try {
                        postInit(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(SOCIAL_LOG_TAG, 0, LOGIN_TAG);
                    }

                    break;
                case REC_PWD_TAG:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        showSnackBar(jsonObject.getString("message"), Snackbar.LENGTH_LONG);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                showSnackBar(jsonObject.getString("message"), Snackbar.LENGTH_LONG);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        dismissProgress();
    }


    /**
     * JSON-object replies only close the progress dialog; nothing in them is read.
     */
    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        dismissProgress();
    }

    /**
     * Only the SOCIAL_LOG_TAG tag clears the stored user, both "user_" in SharedPrefs and
     * "user_data" in the encrypted preferences. The message depends on connectivity at the moment
     * of failure.
     */
    @Override
    public void onError(String response, int httpCode, String tag) {
        switch (tag) {
            case SOCIAL_LOG_TAG:
                SharedPrefs.getEditor(this).remove("user_").apply();
                pref.edit().remove("user_data").apply();


                break;

        }

        showSnackBar(ConnectionUtils.isConnected(this) ? "Something went wrong! Please retry" : "No connection available!", Snackbar.LENGTH_LONG);

        dismissProgress();

    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this package, which is the
     * key-hash form used when registering an app for Facebook login. Failures are only logged.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }
}

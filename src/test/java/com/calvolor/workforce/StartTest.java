/*
 * Covers app start and sign-in against the stub server: the splash screen's connectivity check and
 * permission requests, the tutorial, push-token registration, email, Facebook and Google login,
 * forgotten password, sign-up with phone verification, and HomeScreen's tabs. Tests that need a
 * signed-in user store one with logIn. splashAfterWait builds a splash and runs its delayed work,
 * and handedOnBy opens HomeScreen to see where it sends a user who is not field staff.
 */
package com.calvolor.workforce;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.activity.HomeScreen;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.services.RegistrationIntentService;
import com.calvolor.workforce.ui.HomeActivity;
import com.calvolor.workforce.ui.LetsShipFragment;
import com.calvolor.workforce.ui.LoginActivity;
import com.calvolor.workforce.ui.SignUpActivity;
import com.calvolor.workforce.ui.SplashScreen;
import com.calvolor.workforce.ui.TutorialActivity;
import com.calvolor.workforce.ui.VerifyPhoneScreen;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, push registration, login, sign-up, and where each kind of user lands. */
public class StartTest extends ServerTestBase {

    /**
     * Granting all three lets the splash move on without asking; the permission test grants none,
     * so requests start with the camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sets a package signature for the splash to read, builds the splash, then advances the main
     * looper's clock six seconds so work the splash posted with a delay has run.
     */
    private static SplashScreen splashAfterWait() {
        // the splash logs the app's signing key hash, which a device always has
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        return splash;
    }

    @Test
    public void returningUserIsInitializedAndLandsOnHomeScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        logIn("7", "pickupboy", "Ravi", "Kumar");
        // offline, the splash stays and says why
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline for the first splash.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen offline = splashAfterWait();
        assertEquals(app().getString(R.string.no_connection), dialogMessage());
        assertFalse(offline.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, a new splash starts HomeScreen for the stored pick-up user
        // after its server call.
        Intent next = waitForStarted(splashAfterWait());
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // The start-up response is saved, and its pick-up list is read back from DataShared.
        assertEquals("Shipper not available", new DataShared(app()).getInitResponse().getData().getPickup().get(0).getName());
    }

    @Test
    public void firstRunShowsTheTutorialThenLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With no is_first_time flag stored, the splash leads to the tutorial.
        assertEquals(TutorialActivity.class.getName(), waitForStarted(splashAfterWait()).getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        for (int page = 0; page < 3; page++) {
            // Clicking on the current page moves one page forward, so three clicks go from page 0
            // to page 3.
            tutorial.onClick(pager.getCurrentItem());
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // A click on the last page starts login and stores is_first_time as true, which the next
        // splash reads.
        tutorial.onClick(pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CryptoManager.getInstance(app()).getPrefs().getBoolean("is_first_time", false));

        // the next start goes straight to login
        assertEquals(LoginActivity.class.getName(), waitForStarted(splashAfterWait()).getComponent().getClassName());
        // a tutorial still open when the first was finished leads to login too
        TutorialActivity second = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Skipping from a second tutorial also leads to login.
        second.onSkipClick(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsAreAskedOneByOneWithRetryAndSettings() throws Exception {
        SplashScreen splash = splashAfterWait();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // No permission was granted, so the first request asks for the camera.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // denied: retry asks again, cancel closes
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // A denial while the rationale flag is set shows a dialog whose positive button asks
        // again.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You cant use the app without granting the permission", dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A new request object proves that the retry made a fresh request rather than leaving the
        // old one.
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // granted: the next one is asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the camera is granted, the next request is for location.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // denied for good: the settings page
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The location rationale flag was never set, so this denial counts as final and the dialog
        // offers the app's settings page instead of a retry.
        assertTrue(dialogMessage().startsWith("Your denied the location permission"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void pushRegistrationStoresTheTokenAndAnnouncesIt() {
        // A one-element array lets the anonymous receiver record that it ran.
        final boolean[] announced = {false};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                announced[0] = true;
            }
        }, new android.content.IntentFilter("registrationComplete"));
        // Runs the registration service's work on the test thread, so the stored values can be
        // read right after.
        Robolectric.buildIntentService(RegistrationIntentService.class).handleIntent();
        String token = CryptoManager.getInstance(app()).getPrefs().getString("registrationToken", "");
        assertFalse(token.isEmpty());
        // Besides the token, the flag saying the token was sent to the server must be set, and a
        // registrationComplete broadcast must arrive.
        assertTrue(CryptoManager.getInstance(app()).getPrefs().getBoolean("sentTokenToServer", false));
        assertTrue(announced[0]);
    }

    /**
     * Builds a new login screen, fills both fields and taps login without waiting; callers wait
     * for the server reply themselves.
     */
    private LoginActivity loginWith(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_id)).setText(email);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Opens HomeScreen as it was started, and returns where it hands a user who is not field staff. */
    private static Intent handedOnBy(Intent homeScreen) {
        // A successful login starts HomeScreen first, whatever the user's role.
        assertEquals(HomeScreen.class.getName(), homeScreen.getComponent().getClassName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, homeScreen).setup().get();
        // For anyone other than field staff, HomeScreen finishes at once and hands the user on.
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void emailLoginSavesTheUserAndOpensHomeScreen() throws Exception {
        LoginActivity login = loginWith("ravi@courier.test", "ravi123");
        assertEquals(HomeScreen.class.getName(), waitForStarted(login).getComponent().getClassName());
        // The stub accepts these credentials for user 7, and the role is kept in the stored
        // user_data JSON too.
        assertEquals("7", User.get(app()).userid);
        assertEquals("pickupboy", new JSONObject(CryptoManager.getInstance(app()).getPrefs().getString("user_data", "")).getString("userrole"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCustomerLogsInToTheCustomerHome() throws Exception {
        Intent next = handedOnBy(waitForStarted(loginWith("asha@shop.test", "asha123")));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The customer's drawer shows ORDER HISTORY at row 3.
        assertEquals("ORDER HISTORY", text(bindRow(home, R.id.left_drawer, 3), R.id.text1));
        // Running the looper lets the pending fragment transaction commit before the content
        // fragment is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LetsShipFragment);
    }

    @Test
    public void loginRefusals() throws Exception {
        // An email of only a space is refused like an empty one, before any server call.
        loginWith(" ", "x");
        assertEquals("Please enter email-id", dialogMessage());
        loginWith("ravi@courier.test", "");
        assertEquals("Please enter password", dialogMessage());
        LoginActivity login = loginWith("ravi@courier.test", "wrong");
        // A wrong password does reach the server, which answers with an error dialog and starts
        // nothing.
        waitForDialog("Invalid email or password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStartedForAResultReturnsToItsCaller() throws Exception {
        // With come_from set to 1, login returns RESULT_OK to its caller and finishes instead of
        // starting HomeScreen.
        Intent intent = new Intent(app(), LoginActivity.class).putExtra("come_from", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user_id)).setText("asha@shop.test");
        ((EditText) login.findViewById(R.id.pwd)).setText("asha123");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the dialog with no email is refused locally with the same message as the
        // login form.
        dialog.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter email-id", dialogMessage());

        login.findViewById(R.id.forget_pwd).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("asha@shop.test");
        dialog.findViewById(R.id.tvSubmit).performClick();
        // The reset message comes from the server's reply and names the address that was entered.
        waitForDialog("A password reset link has been sent to asha@shop.test");
    }

    @Test
    public void signUpChecksTheFormAndRegisters() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each submit reports only the first missing field, in the order name, email, password,
        // phone, so each field is filled before the next submit.
        signUp.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter the full name", dialogMessage());
        ((EditText) signUp.findViewById(R.id.fname)).setText("Kiran");
        ((EditText) signUp.findViewById(R.id.lname)).setText("Das");
        signUp.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter email", dialogMessage());
        ((EditText) signUp.findViewById(R.id.email)).setText("kiran@shop.test");
        signUp.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter password", dialogMessage());
        ((EditText) signUp.findViewById(R.id.password)).setText("kiran1");
        signUp.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter phone no", dialogMessage());
        ((EditText) signUp.findViewById(R.id.mobile)).setText("9800000009");
        signUp.findViewById(R.id.submit_button).performClick();
        waitForDialog("Registered successfully. Please login.");
        // The positive button on the success dialog ends sign-up with RESULT_OK.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertTrue(signUp.isFinishing());

        // the new account logs in and verifies its number with the code sent to it
        Intent verify = handedOnBy(waitForStarted(loginWith("kiran@shop.test", "kiran1")));
        // For the new account, HomeScreen hands on to phone verification rather than a home
        // screen.
        assertEquals(VerifyPhoneScreen.class.getName(), verify.getComponent().getClassName());
        VerifyPhoneScreen screen = Robolectric.buildActivity(VerifyPhoneScreen.class, verify).setup().get();
        // The code field becomes visible only after the screen's server call returns, so the test
        // waits for it.
        waitFor(() -> screen.findViewById(R.id.edtCode).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.enter_number_tag_Line), text(screen.getWindow().getDecorView(), R.id.tvTagLine));
        ((EditText) screen.findViewById(R.id.edtCode)).setText(server.codeSentTo(User.get(app()).userid));
        // The code is read from the stub server for this user, and a correct code leads to
        // HomeActivity.
        screen.findViewById(R.id.verify).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
    }

    @Test
    public void skipGoesHomeOrBackToTheCaller() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvSkip).performClick();
        Intent next = handedOnBy(shadowOf(login).getNextStartedActivity());
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A guest skipping login reaches HomeActivity, whose drawer offers Login at row 7.
        assertEquals("Login", text(bindRow(guest, R.id.left_drawer, 7), R.id.text1));

        Intent intent = new Intent(app(), LoginActivity.class).putExtra("come_from", 1);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.tvSkip).performClick();
        // Skipping when started for a result returns RESULT_OK and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookProfileLogsInANewCustomer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Hands login a Facebook profile as JSON; the name is split at the space into first and
        // last name.
        login.onCompleted(new JSONObject("{\"id\":\"fb-42\",\"name\":\"Lena Gomez\",\"email\":\"lena@fb.test\",\"gender\":\"female\","
                + "\"picture\":{\"data\":{\"url\":\"https://img.example/lena.png\"}}}"), null);
        assertEquals(HomeScreen.class.getName(), waitForStarted(login).getComponent().getClassName());
        User user = User.get(app());
        assertEquals("Lena", user.getFirst_name());
        assertEquals("Gomez", user.getLast_name());
        // A profile whose email has no account yet is signed in as a new customer.
        assertEquals("customer", user.getUserrole());
    }

    @Test
    public void googleAccountLogsInTheCustomerWithThatEmail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Builds a Google account from JSON, using the same email as the existing customer
        // account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-8\",\"email\":\"asha@shop.test\",\"displayName\":\"Asha\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"g-8\",\"grantedScopes\":[\"email\"]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Request code 100 is the one login handles as the Google sign-in result, with the account
        // and status passed in as extras.
        login.onActivityResult(100, Activity.RESULT_OK, result);
        assertEquals(HomeScreen.class.getName(), waitForStarted(login).getComponent().getClassName());
        // The email matches the existing customer, so the stored user id is that account's, 8.
        assertEquals("8", User.get(app()).userid);
    }

    @Test
    public void homeScreenOpensOnThePendingList() throws Exception {
        logIn("7", "pickupboy", "Ravi", "Kumar");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        android.support.design.widget.TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("PENDING", tabs.getTabAt(0).getText().toString());
        assertEquals("OUTBOUND", tabs.getTabAt(1).getText().toString());
        // The pending list is filled from a server reply, so the test polls until its three rows
        // are present.
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.rv_pending_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        // the title follows the page shown, though the OUTBOUND page is built off screen at once
        android.widget.TextView title = (android.widget.TextView) home.getSupportActionBar().getCustomView();
        // The title must name the pending page even though the OUTBOUND page is built as well.
        assertEquals("PENDING", title.getText().toString());
        tabs.getTabAt(1).select();
        // Running the looper lets the page change settle before the title is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("OUTBOUND MANIFEST", title.getText().toString());
        tabs.getTabAt(0).select();
        // Going back to the first tab sets the title back to PENDING.
        assertEquals("PENDING", title.getText().toString());
    }
}

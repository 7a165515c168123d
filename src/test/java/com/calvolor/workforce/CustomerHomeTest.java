/*
 * Robolectric tests that drive the home screen and the screens around it: push notifications, the
 * side drawer, web pages, rate and share, logout, profile editing, phone verification and location
 * upkeep. Each test signs in through the inherited logIn helper or stays a guest. It then builds a
 * HomeActivity with home() and clicks drawer rows bound by the inherited bindRow. It checks the
 * result through content(), which reads the fragment in R.id.content, through started intents, and
 * through values in SharedPrefs and the CryptoManager preferences. The row positions depend on the
 * user type, so the same index opens different screens for a guest, a customer and a pickup boy.
 */
package com.calvolor.workforce;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.SharedPrefs;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.services.LocationUpdateService;
import com.calvolor.workforce.services.MyGcmListenerService;
import com.calvolor.workforce.ui.HomeActivity;
import com.calvolor.workforce.ui.LetsShipFragment;
import com.calvolor.workforce.ui.LoginActivity;
import com.calvolor.workforce.ui.OrderHistoryListFragment;
import com.calvolor.workforce.ui.PickUpOrderListFragment;
import com.calvolor.workforce.ui.ProfileFragment;
import com.calvolor.workforce.ui.TutorialActivity;
import com.calvolor.workforce.ui.VerifyPhoneScreen;
import com.calvolor.workforce.ui.WebViewFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's home: push, drawer by user type, web pages, rate and share, logout, profile, phone and location. */
public class CustomerHomeTest extends ServerTestBase {

    /**
     * setup() runs the activity through create, start and resume with the given intent, so the
     * drawer and the first fragment already exist when the activity is returned.
     */
    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * The main looper is idled first so that queued fragment transactions and posted work have
     * run. Without this, the lookup can return the fragment that was shown before a click.
     */
    private static Fragment content(HomeActivity home) {
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Reads the text1 label of the drawer row that bindRow binds at the given adapter position.
     */
    private static String rowText(HomeActivity home, int position) {
        return ((TextView) bindRow(home, R.id.left_drawer, position).findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void aPushShowsANotificationThatOpensTheScreenOfItsType() throws Exception {
        // The push is sent by a signed-in customer, and its notification must keep the order id
        // from the payload.
        logIn("8", "customer", "Asha", "Rao");
        // The payload is a JSON string holding push_type 1 and order_id 101. The test expects that
        // order_id to come back as an extra on the notification's content intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
                .putExtra("message", "Your order was picked up").putExtra("title", "Order")
                .putExtra("payload", "{\"push_type\":\"1\",\"order_id\":\"101\"}");
        // create() followed by startCommand delivers the intent as a service start with startId 1.
        // Idling afterwards lets the posted notification and broadcast work finish.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // the push goes to this app's receiver alone
        assertEquals(app().getPackageName(), shadowOf((android.app.Application) app()).getBroadcastIntents().get(0).getPackage());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your order was picked up", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("101", open.getStringExtra("order_id"));

        // Routing by push_type: 1 opens order history, 3 opens pickup orders, and 2 opens Lets
        // Ship with push_type copied into the fragment's arguments. An activity built with a null
        // intent also lands on Lets Ship.
        assertTrue(content(home(open)) instanceof OrderHistoryListFragment);
        assertTrue(content(home(new Intent(app(), HomeActivity.class).putExtra("push_type", "3"))) instanceof PickUpOrderListFragment);
        Fragment letsShip = content(home(new Intent(app(), HomeActivity.class).putExtra("push_type", "2")));
        assertTrue(letsShip instanceof LetsShipFragment);
        assertEquals("2", letsShip.getArguments().getString("push_type"));
        assertTrue(content(home(null)) instanceof LetsShipFragment);
        // a push without a type opens Lets Ship, and back leaves from there
        HomeActivity untyped = home(new Intent(app(), HomeActivity.class).putExtra("message", "Hello"));
        assertTrue(content(untyped) instanceof LetsShipFragment);
        untyped.onBackPressed();
        assertTrue(untyped.isFinishing());
    }

    @Test
    public void drawerRowsFollowTheUserType() throws Exception {
        // This test has not signed in yet, so the guest drawer has 8 rows. Its header row 0 is
        // hidden and row 7 is Login, which starts LoginActivity when clicked.
        HomeActivity guest = home(null);
        RecyclerView list = guest.findViewById(R.id.left_drawer);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.GONE, bindRow(guest, R.id.left_drawer, 0).getVisibility());
        assertEquals("Login", rowText(guest, 7));
        bindRow(guest, R.id.left_drawer, 7).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn("8", "customer", "Asha", "Rao");
        HomeActivity customer = home(null);
        // A customer gets 10 rows. The header joins first and last name with a space, so "Asha"
        // and "Rao" give "Asha Rao".
        assertEquals(10, ((RecyclerView) customer.findViewById(R.id.left_drawer)).getAdapter().getItemCount());
        assertEquals("Asha Rao", ((TextView) bindRow(customer, R.id.left_drawer, 0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("ORDER HISTORY", rowText(customer, 3));
        assertEquals("LogOut", rowText(customer, 9));
        // Selecting order history swaps the content fragment and shows row 3 with its hover icon.
        // The home row at position 1 is expected to show the purple home icon, and clicking it
        // brings back Lets Ship.
        bindRow(customer, R.id.left_drawer, 3).performClick();
        assertTrue(content(customer) instanceof OrderHistoryListFragment);
        assertEquals(R.drawable.ic_order_history_icon_hover,
                shadowOf(((android.widget.ImageView) bindRow(customer, R.id.left_drawer, 3).findViewById(R.id.ic)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_home_purple,
                shadowOf(((android.widget.ImageView) bindRow(customer, R.id.left_drawer, 1).findViewById(R.id.ic)).getDrawable()).getCreatedFromResId());
        bindRow(customer, R.id.left_drawer, 1).performClick();
        assertTrue(content(customer) instanceof LetsShipFragment);

        logIn("7", "pickupboy", "Ravi", "Kumar");
        HomeActivity pickupBoy = home(null);
        // A pickup boy gets 11 rows. The header's role field shows the raw user type string, and
        // the extra PICKUP ORDERS row sits at position 4.
        assertEquals(11, ((RecyclerView) pickupBoy.findViewById(R.id.left_drawer)).getAdapter().getItemCount());
        assertEquals("pickupboy", ((TextView) bindRow(pickupBoy, R.id.left_drawer, 0).findViewById(R.id.tvRoleName)).getText().toString());
        assertEquals("PICKUP ORDERS", rowText(pickupBoy, 4));
        bindRow(pickupBoy, R.id.left_drawer, 4).performClick();
        assertTrue(content(pickupBoy) instanceof PickUpOrderListFragment);
    }

    @Test
    public void webPagesOpenTheirLinkUnderTheirTitle() {
        HomeActivity home = home(null);
        // For a guest, rows 3 and 6 open WebViewFragment pages. For a customer, the same row 3
        // opens order history, because the row meaning is tied to the user type.
        bindRow(home, R.id.left_drawer, 3).performClick();
        Fragment page = content(home);
        assertTrue(page instanceof WebViewFragment);
        android.webkit.WebView web = page.getView().findViewById(R.id.webview);
        assertEquals("https://pages.example/contactus", shadowOf(web).getLastLoadedUrl());
        bindRow(home, R.id.left_drawer, 6).performClick();
        web = content(home).getView().findViewById(R.id.webview);
        assertEquals("https://pages.example/faqs", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rateOpensTheStoreOrTheWebAndShareNeedsTheApp() {
        HomeActivity home = home(null);
        // For a guest, row 2 is Rate. The first click starts a market: URI for this package name.
        bindRow(home, R.id.left_drawer, 2).performClick();
        assertEquals("market://details?id=com.calvolor.workforce", shadowOf(home).getNextStartedActivity().getData().toString());
        // no store app: the web page instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        bindRow(home, R.id.left_drawer, 2).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.calvolor.workforce",
                shadowOf(home).getNextStartedActivity().getData().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The Facebook package is not installed, so share only shows a toast. Installing the
        // Twitter package makes the next share an ACTION_SEND aimed at that package, carrying the
        // same http store link as text.
        home.findViewById(R.id.imvShareFb).performClick();
        assertEquals("Installed application first", ShadowToast.getTextOfLatestToast());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(app().getPackageManager()).installPackage(twitter);
        home.findViewById(R.id.imvShareTwitter).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("http://play.google.com/store/apps/details?id=com.calvolor.workforce", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutAsksThenClearsTheUserAndOpensLogin() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        HomeActivity home = home(null);
        // Row 9 is LogOut for a customer. Only the positive dialog button goes on to clear the
        // plain "user_" key and the encrypted "user_data" entry, then opens LoginActivity.
        bindRow(home, R.id.left_drawer, 9).performClick();
        assertEquals("Are you sure you want to logout?", dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent next = waitForStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPrefs.getSharedPreference(app()).contains("user_"));
        assertFalse(CryptoManager.getInstance(app()).getPrefs().contains("user_data"));
    }

    @Test
    public void profileIsFilledCheckedAndUpdated() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        HomeActivity home = home(null);
        // For a customer, row 2 is the profile rather than Rate. The form is filled from the
        // signed-in user, and the email field is disabled so it cannot be edited.
        bindRow(home, R.id.left_drawer, 2).performClick();
        ProfileFragment profile = (ProfileFragment) content(home);
        View form = profile.getView();
        assertEquals("Asha", ((EditText) form.findViewById(R.id.fname)).getText().toString());
        assertEquals("asha@test", ((EditText) form.findViewById(R.id.email)).getText().toString());
        assertFalse(form.findViewById(R.id.email).isEnabled());

        ((EditText) form.findViewById(R.id.lname)).setText("");
        // Validation runs in order: a blank last name fails with the full name message before the
        // missing date of birth is reported.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter the full name", dialogMessage());
        ((EditText) form.findViewById(R.id.lname)).setText("Rao-Mehta");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter dob", dialogMessage());

        form.findViewById(R.id.dob).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May. The field is written day-month-year
        // with two-digit day and month, giving 12-05-1988.
        picker.updateDate(1988, 4, 12);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("12-05-1988", ((EditText) form.findViewById(R.id.dob)).getText().toString());
        ((RadioButton) form.findViewById(R.id.female)).setChecked(true);
        form.findViewById(R.id.submit_button).performClick();
        waitForDialog("Your Profile updated Successfully !");
        // After the success dialog, the stored user JSON holds the new last name and the gender as
        // lowercase "female" from the checked radio button. Confirming the dialog returns to Lets
        // Ship.
        User saved = new Gson().fromJson(CryptoManager.getInstance(app()).getPrefs().getString("user_data", ""), User.class);
        assertEquals("Rao-Mehta", saved.getLast_name());
        assertEquals("female", saved.getGender());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(content(home) instanceof LetsShipFragment);
    }

    @Test
    public void aReturningUserVerifiesThePhoneThenGoesHome() throws Exception {
        logIn("9", "courier", "Dev", "Shah");
        User dev = new Gson().fromJson(CryptoManager.getInstance(app()).getPrefs().getString("user_data", ""), User.class);
        // The stored courier is changed to have no phone, an unverified mobile and the first-time
        // flag set. Skipping the tutorial then leads to VerifyPhoneScreen instead of home.
        dev.setPhone("");
        dev.setMobile_verified("no");
        CryptoManager.getInstance(app()).getPrefs().edit().putString("user_data", new Gson().toJson(dev))
                .putBoolean("is_first_time", true).apply();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.onSkipClick(0);
        Intent verifyIntent = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(VerifyPhoneScreen.class.getName(), verifyIntent.getComponent().getClassName());

        VerifyPhoneScreen screen = Robolectric.buildActivity(VerifyPhoneScreen.class, verifyIntent).setup().get();
        // With the stored phone empty, the screen prompts for a number as soon as it opens.
        assertEquals("Please enter phone number", dialogMessage());
        ((EditText) screen.findViewById(R.id.edtMobileNo)).setText("9800000099");
        screen.findViewById(R.id.verify).performClick();
        // Sending the number shows the code field and the countdown and hides the resend row.
        // After 121 seconds of looper time the resend row appears, so the countdown ends within
        // that span.
        waitFor(() -> screen.findViewById(R.id.edtCode).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTimer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llRecenCode).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llRecenCode).getVisibility());

        ((EditText) screen.findViewById(R.id.edtCode)).setText("not-it");
        screen.findViewById(R.id.verify).performClick();
        waitForDialog("Please enter correct code");
        ((EditText) screen.findViewById(R.id.edtCode)).setText(server.codeSentTo("9"));
        screen.findViewById(R.id.verify).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
        User verified = new Gson().fromJson(CryptoManager.getInstance(app()).getPrefs().getString("user_data", ""), User.class);
        assertEquals("yes", verified.getMobile_verified());
        assertEquals("9800000099", verified.getPhone());

        // change number goes back to the number
        screen.findViewById(R.id.tvChangeNo).performClick();
        // Change number makes the number field visible again so a different number can be entered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edtMobileNo).getVisibility());
    }

    @Test
    public void thePickUpBoysLocationIsKept() throws Exception {
        logIn("7", "pickupboy", "Ravi", "Kumar");
        home(null);
        // Opening home as a pickup boy starts LocationUpdateService.
        assertEquals(LocationUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The fine location permission is granted before the service is created, so that it can
        // register for GPS updates when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Robolectric.buildService(LocationUpdateService.class).create();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setTime(System.currentTimeMillis());
        // The simulated fix at 18.52, 73.85 is delivered on the main looper. Idling then runs the
        // listener, which stores each coordinate as a string under LAST_LAT and LAST_LONG in the
        // encrypted preferences.
        shadowOf(locations).simulateLocation(here);
        shadowOf(getMainLooper()).idle();
        assertEquals("18.52", CryptoManager.getInstance(app()).getPrefs().getString(Constants.LAST_LAT, ""));
        assertEquals("73.85", CryptoManager.getInstance(app()).getPrefs().getString(Constants.LAST_LONG, ""));
    }

    @Test
    public void backClosesTheDrawerThenReturnsToLetsShipThenLeaves() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        HomeActivity home = home(null);
        bindRow(home, R.id.left_drawer, 3).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening the drawer without animation puts it in the open state at once, so the first
        // back press meets an open drawer.
        drawer.openDrawer(android.support.v4.view.GravityCompat.START, false);
        home.onBackPressed();
        // back only closes the drawer (its slide is not animated here, so it is closed by hand)
        assertTrue(content(home) instanceof OrderHistoryListFragment);
        drawer.closeDrawer(android.support.v4.view.GravityCompat.START, false);
        // With the drawer closed, back from any other fragment first returns to Lets Ship. Only a
        // back press on Lets Ship finishes the activity.
        home.onBackPressed();
        assertTrue(content(home) instanceof LetsShipFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}

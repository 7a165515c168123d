/*
 * Runs the main signed-in screen. It combines a navigation drawer built from a RecyclerView, a
 * content container that holds one fragment at a time, share buttons and logout. onCreate reads
 * the push type from the launch extras, loads the encrypted preferences and builds the drawer
 * adapter from getUserType. It then picks the first fragment for the content area. A drawer tap
 * goes through Adapter.ViewHolder.onClick, which replaces the content fragment, opens the store
 * listing or, for logout, asks for confirmation and sends a POST whose reply returns through
 * onResult with the tag LOGOUT. The Gson-serialised user stored under user_data in the preferences
 * is the shared state: it sets the drawer mode, fills the drawer header and supplies the user id
 * for logout.
 */
package com.calvolor.workforce.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.DialogUtil;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.services.LocationUpdateService;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so the logout request started in handleLogOut reports back to onResult
 * here. The drawer adapter is a non-static inner class, so it can read pref and call addFragment,
 * reviewOurApp and mLogoutListener on this activity directly.
 */
public class HomeActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ApiCallback {
    /**
     * Launch-extra key. When no push type is present and this extra equals "order" exactly
     * (case-sensitive), onCreate opens the order history instead of LetsShipFragment.
     */
    public static final String FRAG_NAME = "frag_name";
    private static final int REG_REQ_CODE = 456;
    /**
     * Rebuilt from getUserType in onCreate, in onBackPressed and after logout, so the drawer rows
     * follow whatever user is stored at that moment.
     */
    Adapter adapter;
    /**
     * Id of the last drawer menu item handled by onNavigationItemSelected. It starts at 0 and
     * generated resource ids are nonzero, so the first selection of any real item is not skipped.
     */
    int lastSelectedNavMenu;
    /**
     * Web store link for this package, filled in onCreate. It is the text sent by all three share
     * icons and by share().
     */
    String appLink = "";
    private DrawerLayout drawer;
    /**
     * Last x offset set by the pre-Honeycomb animation path. Each new TranslateAnimation starts
     * from it, so the content does not jump back to 0 between slide events.
     */
    private float lastTranslate;
    private RecyclerView mDrawerList;
    /**
     * Preferences from CryptoManager that hold user_data (a Gson-serialised User) and
     * registrationToken. It must be assigned before getUserType or the Adapter constructor runs,
     * because both read it.
     */
    private SharedPreferences pref;
    /**
     * App Indexing client. It is connected in onStart and disconnected in onStop, around the start
     * and end of the indexing session.
     */
    private GoogleApiClient client;
    /**
     * Value of the push_type launch extra. It is null when the extras exist but lack that key;
     * TextUtils.isEmpty treats null and "" alike, so both fall through to the FRAG_NAME check.
     */
    private String mPushType = "";

    /**
     * Package names that SharingToSocialMedia aims its send intent at; each share icon passes one
     * of them.
     */
    String Facebook = "com.facebook.katana";
    String Twitter = "com.twitter.android";
    String Google = "com.google.android.apps.plus";
    String Instagram = "com.instagram.android";
    String Pinterest = "com.pinterest";
    /**
     * Id of the container that holds the single content fragment. onBackPressed and
     * onActivityResult look up the current fragment by this id.
     */
    public int getContentId() {
        return R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initActionBar("New Screen", true);
        // Built before any share button can be tapped, because all three click listeners and
        // share() send this value as plain text.
        appLink = "http://play.google.com/store/apps/details?id=" + getPackageName();
        // Must run before the routing block below, which branches on mPushType.
        receivePushData();
        // Loaded before the Adapter is created, because the Adapter constructor and getUserType
        // both read user_data from it.
        pref = CryptoManager.getInstance(this).getPrefs();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The content container moves with the drawer in onDrawerSlide, so it is captured as final
        // for use inside the anonymous toggle.
        final View frame = findViewById(R.id.content);

        mDrawerList = (RecyclerView) findViewById(R.id.left_drawer);
        mDrawerList.setLayoutManager(new LinearLayoutManager(this));
        // getUserType sets the drawer mode, and the mode sets the row count: mode 1 gives 8
        // positions, mode 2 gives 10 and mode 3 gives 11. For a pickup user it also starts
        // LocationUpdateService.
        adapter = new Adapter(this, drawer, getUserType());
        mDrawerList.setAdapter(adapter);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the content by the visible part of the drawer. With a 300 px wide list at
                // slideOffset 0.5 the frame moves 150 px; at 1.0 it moves the full 300 px; at 0 it
                // returns to its place.
                float moveFactor = (mDrawerList.getWidth() * slideOffset);

                // Reload the user so the header shows the current role name & user name
                adapter.mUser = new Gson().fromJson(pref.getString("user_data", ""), User.class);
                adapter.notifyDataSetChanged();

                // API 11 and later can set the view's translation directly. Older versions use a
                // zero-duration animation whose fillAfter keeps the frame drawn at the end offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    frame.setTranslationX(moveFactor);
                } else {
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    frame.startAnimation(anim);
                    // Remembered so the next slide event animates from where this one left the
                    // frame, not from 0.
                    lastTranslate = moveFactor;
                }
            }
        };
        // The toggle, as drawer listener, keeps the toolbar's drawer icon in step with the drawer.
        // syncState then matches the icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Opened from a notification or with a target screen

        if (getIntent().getExtras() != null) {

            // Push routing: "1" opens order history, "3" opens pickup orders, "2" opens
            // LetsShipFragment with the push type passed as its push_type argument, and any other
            // non-empty value opens a plain LetsShipFragment. For example, push_type "3" shows
            // PickUpOrderListFragment first.
            if (!TextUtils.isEmpty(mPushType)) {
                if (TextUtils.equals(mPushType, "1")) {
                    addFragment(new OrderHistoryListFragment(), false);
                } else if (TextUtils.equals(mPushType, "3")) {
                    addFragment(new PickUpOrderListFragment(), false);
                } else if (TextUtils.equals(mPushType, "2")) {
                    Bundle bundle = new Bundle();
                    Fragment fragment = new LetsShipFragment();
                    bundle.putString("push_type", mPushType);
                    fragment.setArguments(bundle);
                    addFragment(fragment, false);
                } else {
                    addFragment(new LetsShipFragment(), false);
                }
            } else if (getIntent().getExtras().containsKey(FRAG_NAME) && getIntent()
                    .getExtras().getString(FRAG_NAME).equals("order")) {
                // Reached only when the push type is null or empty and the FRAG_NAME extra equals
                // "order".
                addFragment(new OrderHistoryListFragment(), false);
            } else {
                addFragment(new LetsShipFragment(), false);
            }
        } else {
            // Every branch here adds exactly one fragment without the back stack, so the content
            // container has a fragment once the transaction runs, which onBackPressed relies on.
            addFragment(new LetsShipFragment(), false);
        }

        // Only the App Indexing API is added. connect and disconnect happen in onStart and onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Each of the three share icons calls SharingToSocialMedia with one package name and
        // appLink.
        ImageView imvShareFb = (ImageView) findViewById(R.id.imvShareFb);
        ImageView imvShareTwitter = (ImageView) findViewById(R.id.imvShareTwitter);
        ImageView imvShareGoogle = (ImageView) findViewById(R.id.imvShareGoogle);

        imvShareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingToSocialMedia( Facebook, appLink);

            }
        });

        imvShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingToSocialMedia(Twitter, appLink);
            }
        });
        imvShareGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingToSocialMedia( Google, appLink);
            }
        });
    }

    /**
     * Sends appLink through ACTION_SEND as text/plain, aimed at one package so no chooser appears.
     * When checkAppInstall reports the package missing, only a toast is shown and no activity
     * starts.
     */
    public void SharingToSocialMedia(String application, String URL_TO_SHARE){

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, URL_TO_SHARE);

        if(checkAppInstall(application)) {
            intent.setPackage(application);
            startActivity(intent);
        }
        else {
            Toast.makeText(getApplicationContext(),"Installed application first", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when getPackageInfo finds the package. NameNotFoundException, thrown for a
     * package that is not installed, maps to false. GET_ACTIVITIES only adds activity details to
     * the lookup and does not change the outcome.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Reads push_type from the launch extras. Bundle.getString returns null for a missing key, so
     * mPushType can become null instead of keeping its initial empty string.
     */
    private void receivePushData() {
        if (getIntent().getExtras() != null) {
            mPushType = getIntent().getExtras().getString("push_type");
        }

    }


    /**
     * Derives the drawer mode from the stored user_data. It returns 1 when nothing is stored or
     * the stored user id is empty, 3 when the role equals pickupboy ignoring case, and 2 for any
     * other stored user. For example, a stored user with id "42" and role "PickupBoy" gives 3, and
     * the same user with role "customer" gives 2.
     */
    private int getUserType() {
        int userType = 1;
        if (!TextUtils.isEmpty(pref.getString("user_data", ""))) {
            User user = new Gson().fromJson(pref.getString("user_data", ""), User.class);
            if (!TextUtils.isEmpty(user.getUserid())) {
                if (user.getUserrole() != null && user.getUserrole().toLowerCase().equalsIgnoreCase("pickupboy")) {
                    // Each call for a pickup user issues startService again, so rebuilding the
                    // adapter in onBackPressed repeats the start request.
                    Intent serviceIntent = new Intent(this, LocationUpdateService.class);
                    startService(serviceIntent);
                    userType = 3;
                } else {
                    userType = 2;
                }
            }
        }
        return userType;
    }

    @Override
    public void onBackPressed() {
        hideKeyPad();
        DrawerLayout drawer =
                (DrawerLayout) findViewById(R.id.drawer_layout);

        // A new adapter re-reads the stored user, so the drawer rows and header match the stored
        // data at the moment Back is pressed. It also resets the highlighted row to the header
        // position 0.
        adapter = new Adapter(this, drawer, getUserType());
        mDrawerList.setAdapter(adapter);

        // An open drawer takes the Back press; Back only changes screens when the drawer is
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {

            // No addFragment call here uses the back stack, so Back cannot pop fragments. From any
            // other screen it returns to LetsShipFragment, and only from LetsShipFragment does it
            // reach the default handling that leaves the activity. The lookup needs a fragment in
            // the content container.
            if (getSupportFragmentManager().findFragmentById(getContentId())
                    .getClass().getName().equalsIgnoreCase(LetsShipFragment.class.getName())) {
                super.onBackPressed();
            } else {
                addFragment(new LetsShipFragment(), false);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Reselecting the item handled last does nothing but still returns true. The id is stored
        // before the switch, so an unknown id is also remembered, returns false and leaves the
        // drawer open.
        if (lastSelectedNavMenu != id) {
            lastSelectedNavMenu = id;
            switch (id) {
                case R.id.lets_ship:
                    addFragment(new LetsShipFragment(), false);
                    break;
                case R.id.profile:
                    addFragment(new ProfileFragment(), false);
                    break;
                default:
                    return false;
            }
            // Reached only for the two handled items, after their fragment is swapped in.
            drawer.closeDrawer(GravityCompat.START);

        }
        return true;

    }

    /**
     * Replaces whatever is in R.id.content with the given fragment, tagged CONTENT_FRAGMENT_TAG.
     * With isAddtoBackStack false, the old fragment is removed and Back cannot return to it; every
     * caller in this class passes false.
     */
    public void addFragment(Fragment fragment, boolean isAddtoBackStack) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment, CONTENT_FRAGMENT_TAG);
        if (isAddtoBackStack) {
            fragmentTransaction.addToBackStack(CONTENT_FRAGMENT_TAG);
        }
        // commit schedules the transaction on the main thread, so the new fragment is not attached
        // yet when this method returns.
        fragmentTransaction.commit();
    }

    /**
     * Describes this screen as a completed VIEW action for App Indexing. A fresh Action is built
     * for each of the start and end calls.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("HomeScreen Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects first and then starts the indexing session; onStop does the same steps in
        // reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the indexing session while the client is still connected, then disconnects it.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void onResult(final String response, int httpCode, String tag) {
        // Only an HTTP 200 reply tagged LOGOUT has any effect; other status codes and tags do
        // nothing here.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case "LOGOUT":
                    // Removes the stored user and a second key. Each remove uses its own editor
                    // and apply, which writes to disk asynchronously.
                    pref.edit().remove("user_data").apply();
                    pref.edit().remove("user_").apply();

                    // With user_data gone, getUserType now returns 1, so the rebuilt drawer holds
                    // the 8-position list with no stored user until the activity finishes.
                    adapter = new Adapter(this, drawer, getUserType());
                    mDrawerList.setAdapter(adapter);
                    drawer.invalidate();
                    mDrawerList.invalidate();
                    invalidateOptionsMenu();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    // CLEAR_TASK (with NEW_TASK, which it needs) leaves LoginActivity as the only
                    // activity, so Back cannot return to this signed-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onError(String request, int httpCode, String tag) {

    }

    /**
     * JSON responses are not used. The logout request asks for a string response, which arrives at
     * the other onResult.
     */
    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {

    }

    /**
     * Confirm handler for the logout dialog shown from the last drawer row in modes 2 and 3. It
     * parses the stored user again to get the id sent to the server.
     */
    DialogInterface.OnClickListener mLogoutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            handleLogOut(new Gson().fromJson(pref.getString("user_data", ""), User.class).getUserid());
        }
    };

    // method to share app

    public void share() {
        // Unlike SharingToSocialMedia, this lets the user pick any app that handles plain-text
        // sends, through a chooser titled "Share app".
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, appLink);
        startActivity(Intent.createChooser(share, "Share app"));
    }

    /**
     * Sends the logout to the server only when a connection exists; otherwise a snackbar reports
     * no connection and nothing else changes. The local sign-out happens later in onResult, and
     * only after the server answers 200.
     */
    private void handleLogOut(String id) {
        if (ConnectionUtils.isConnected(this)) {

            try {
                final String url = "https://api.example/auth/logout";
                // The payload is a JSON object packed as a string into one form field named
                // webdata. device_token is taken from registrationToken and is empty when no token
                // was stored.
                JSONObject object = new JSONObject();
                object.put("user_id", id);
                object.put("device_type", "1");
                object.put("device_token", pref.getString("registrationToken", ""));
                // Capacity 1 because exactly one form field is sent.
                Map<String, String> params = new HashMap<>(1);
                params.put("webdata", object.toString());
                showProgress("Please wait", false);
                // The tag LOGOUT and this activity as callback route the string reply to onResult.
                // The body is sent form-encoded from the params map.
                ApiRequest.getStringResponse(this, url, this, Request.Method.POST, "LOGOUT", null, null, null, "application/x-www-form-urlencoded", params);
            } catch (JSONException e) {
                // JSONObject.put with non-null string keys and values does not fail in practice.
                // If it did, no request would be sent and only the stack trace would be printed.
                e.printStackTrace();
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Opens this app's store listing through the market scheme first. If no app handles that
     * scheme, ActivityNotFoundException triggers the fallback to the web listing URL.
     */
    private void reviewOurApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back history once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task instead of inside
        // this one.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes the result to the fragment now in the content container, so the screen that
        // started an activity for a result receives it. The activity's own handling runs only when
        // the container is empty.
        if (getSupportFragmentManager().findFragmentById(getContentId()) != null) {

            getSupportFragmentManager().findFragmentById(getContentId()).onActivityResult(requestCode, resultCode, data);

        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Drawer list. Position 0 is the header (view type 0) and all later positions are menu rows
     * (view type 1). The mode passed in fixes both the row count and which labels and actions each
     * position gets.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        LayoutInflater inflater;
        /**
         * Position tapped last. It starts at 0, the header, so no row is highlighted until a tap;
         * rows compare it with their own position to choose the highlighted icon.
         */
        int selectedPosition;
        /**
         * Drawer mode from getUserType: 1 when no user is stored, 3 for the pickup role, 2 for any
         * other stored user.
         */
        int mType = 0;
        private final Context mContext;
        DrawerLayout dl;

        /**
         * Parsed from user_data in the constructor and again on every drawer slide; the header
         * reads the name and role from it.
         */
        private User mUser;

        public Adapter(Context context, DrawerLayout dl, int mType) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            this.dl = dl;
            this.mType = mType;
            // Gson returns null for an empty string, so with no stored user this stays null. Mode
            // 1 never reads it, because its header is only hidden.
            mUser = new Gson().fromJson(pref.getString("user_data", ""), User.class);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use nav_item by default; only view type 0 swaps in the header layout.
            int res = R.layout.nav_item;
            switch (viewType) {
                case 0:
                    res = R.layout.nav_header_main;
                    break;
            }
            return new ViewHolder(inflater.inflate(res, parent, false), viewType, dl, mType);
        }

        @Override
        public int getItemViewType(int position) {
            // The header sits only at position 0; every other position is a menu row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            // Counts include the header. Mode 1 has 7 rows plus a hidden header (8), mode 2 has 9
            // rows plus the header (10), and mode 3 adds PICKUP ORDERS for 11.
            return mType == 1 ? 8 : mType == 2 ? 10 : 11;
        }

        /**
         * Binds one drawer position and handles its tap. The position is kept in a HolderInfo tag
         * on the item view, because the clicked view is all onClick receives.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView t1, t2, tvUserName, tvRoleName;
            ImageView img, imvUserPic;
            DrawerLayout dl;
            /**
             * Copy of the adapter's mode; inside this holder it hides the adapter field of the
             * same name.
             */
            private final int mType;

            ViewHolder(View itemView, int type, DrawerLayout dl, int mType) {
                super(itemView);
                HolderInfo info = new HolderInfo();
                itemView.setTag(info);
                this.dl = dl;
                this.mType = mType;
                // Row holders look up the icon and two text views, and the header holder looks up
                // the picture, name and role. The other set stays null, which is why t2 is
                // null-checked in setData.
                if (type == 1) {
                    img = (ImageView) itemView.findViewById(R.id.ic);
                    t1 = (TextView) itemView.findViewById(R.id.text1);
                    t2 = (TextView) itemView.findViewById(R.id.text2);
                } else {
                    imvUserPic = (ImageView) itemView.findViewById(R.id.imvUserPic);
                    tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
                    tvRoleName = (TextView) itemView.findViewById(R.id.tvRoleName);
                }

                // The whole item, header included, takes clicks; onClick ignores position 0.
                itemView.setOnClickListener(this);
            }

            /**
             * Holders are recycled, so each bind first hides t2 and resets its background before
             * the mode switch sets the icon and label. An icon uses its hover or green variant
             * when selectedPosition equals this position. For example, in mode 2 after tapping
             * PROFILE (position 2), position 2 binds ic_profile_icon_hover and position 1 binds
             * ic_home_purple.
             */
            void setData(int position) {
                if (t2 != null) {
                    t2.setVisibility(View.GONE);
                }
                HolderInfo info = ((HolderInfo) itemView.getTag());
                // The position > 0 check keeps the header out of the highlight.
                if (selectedPosition == position && position > 0) {
                    Log.d("ased", position + " - " + selectedPosition);
                    if (t2 != null) {
                        t2.setBackgroundDrawable(t2.getContext().getResources().getDrawable(R.drawable.border_green_ic));
                    }
                } else {
                    if (t2 != null) {
                        t2.setBackgroundDrawable(t2.getContext().getResources().getDrawable(R.drawable.border_primary_ic));
                    }
                }
                // Labels per mode: mode 1 has Home, RATE, CONTACT, TERMS, PRIVACY, FAQ and Login
                // at positions 1 to 7. Mode 2 puts PROFILE and ORDER HISTORY after Home and ends
                // with LogOut at 9. Mode 3 inserts PICKUP ORDERS at 4, which shifts the rest by
                // one to LogOut at 10. onClick maps the same positions.
                switch (mType) {
                    case 1:
                        switch (position) {
                            case 0:
                                // Mode 1 has no stored user to show, so the header is hidden.
                                itemView.setVisibility(View.GONE);
                                break;
                            case 1:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_home_green : R.drawable.ic_home_purple));
                                t1.setText("Home");
                                break;
                            case 2:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_rate_icon_hover : R.drawable.ic_rate_icon));
                                t1.setText("RATE THIS APP");
                                break;
                            case 3:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_contat_icon_hover : R.drawable.ic_contat_icon));
                                t1.setText("CONTACT US");
                                break;
                            case 4:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_terms_icon_hover : R.drawable.ic_terms_icon));
                                t1.setText("TERMS & CONDITIONS");
                                break;
                            case 5:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_privacy_icon_hover : R.drawable.ic_privacy_icon));
                                t1.setText("PRIVACY POLICY");
                                break;
                            case 6:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_faq_icon_hover : R.drawable.ic_faq_icon));
                                t1.setText("FAQ");
                                break;
                            case 7:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_login_green : R.drawable.ic_login_purple));
                                t1.setText("Login");
                                break;
                        }
                        break;
                    case 2:
                        switch (position) {
                            case 0:
                                itemView.setVisibility(View.VISIBLE);

                                // The role text is set only when the stored user has a role; the
                                // name line is always joined from first and last name with a
                                // space.
                                if (mUser.getUserrole() != null)
                                    tvRoleName.setText(mUser.getUserrole());
                                tvUserName.setText(mUser.getFirst_name() + " " + mUser.getLast_name());
                                break;
                            case 1:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_home_green : R.drawable.ic_home_purple));
                                t1.setText("Home");
                                break;
                            case 2:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_profile_icon_hover : R.drawable.ic_profile_icon));
                                t1.setText("PROFILE");
                                break;
                            case 3:
                                if (t2 != null) {
                                    t2.setVisibility(View.GONE);
                                }
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_order_history_icon_hover : R.drawable.ic_order_history_icon));
                                t1.setText("ORDER HISTORY");
                                // The count text is set, but t2 stays hidden because this bind
                                // made it GONE before the switch.
                                t2.setText("25");
                                break;
                            case 4:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_rate_icon_hover : R.drawable.ic_rate_icon));
                                t1.setText("RATE THIS APP");
                                break;
                            case 5:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_contat_icon_hover : R.drawable.ic_contat_icon));
                                t1.setText("CONTACT US");
                                break;

                            case 6:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_terms_icon_hover : R.drawable.ic_terms_icon));
                                t1.setText("TERMS & CONDITIONS");
                                break;
                            case 7:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_privacy_icon_hover : R.drawable.ic_privacy_icon));
                                t1.setText("PRIVACY POLICY");
                                break;
                            case 8:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_faq_icon_hover : R.drawable.ic_faq_icon));
                                t1.setText("FAQ");
                                break;
                            case 9:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_logout_green : R.drawable.ic_logout_purple));
                                t1.setText("LogOut");
                                break;
                        }
                        break;
                    case 3:
                        switch (position) {
                            case 0:
                                itemView.setVisibility(View.VISIBLE);
                                // Unlike mode 2, the role is set without a null check. Mode 3 is
                                // chosen only when the role matched pickupboy at the time
                                // getUserType ran.
                                tvRoleName.setText(mUser.getUserrole());
                                tvUserName.setText(mUser.getFirst_name() + " " + mUser.getLast_name());
                                break;
                            case 1:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_home_green : R.drawable.ic_home_purple));
                                t1.setText("Home");
                                break;
                            case 2:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_profile_icon_hover : R.drawable.ic_profile_icon));
                                t1.setText("PROFILE");
                                break;
                            case 3:
                                if (t2 != null) {
                                    t2.setVisibility(View.GONE);
                                }
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_order_history_icon_hover : R.drawable.ic_order_history_icon));
                                t1.setText("ORDER HISTORY");
                                t2.setText("25");
                                break;
                            case 4:
                                if (t2 != null) {
                                    t2.setVisibility(View.GONE);
                                }
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_pickup_address_icon_hover : R.drawable.ic_pickup_address_icon));
                                t1.setText("PICKUP ORDERS");
                                // As in ORDER HISTORY, the count is written to a t2 that this bind
                                // has already hidden.
                                t2.setText("25");
                                break;
                            case 5:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_rate_icon_hover : R.drawable.ic_rate_icon));
                                t1.setText("RATE THIS APP");
                                break;
                            case 6:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_contat_icon_hover : R.drawable.ic_contat_icon));
                                t1.setText("CONTACT US");
                                break;

                            case 7:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_terms_icon_hover : R.drawable.ic_terms_icon));
                                t1.setText("TERMS & CONDITIONS");
                                break;
                            case 8:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_privacy_icon_hover : R.drawable.ic_privacy_icon));
                                t1.setText("PRIVACY POLICY");
                                break;
                            case 9:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_faq_icon_hover : R.drawable.ic_faq_icon));
                                t1.setText("FAQ");
                                break;
                            case 10:
                                img.setImageDrawable(img.getContext().getResources().getDrawable(selectedPosition == position ? R.drawable.ic_logout_green : R.drawable.ic_logout_purple));
                                t1.setText("LogOut");
                                break;
                        }
                        break;
                }

                // Stored last so a tap on this view reports the position just bound.
                info.position = position;
            }

            @Override
            public void onClick(View v) {
                // Reads the tag set in setData instead of asking the adapter, so the value is the
                // position from the last bind.
                final HolderInfo info = (HolderInfo) v.getTag();
                selectedPosition = info.position;
                // The drawer is closed only when it is on screen.
                if (dl.isShown()) {
                    dl.closeDrawers();
                }
                // Rebinds all rows so the old highlight clears and the tapped row switches to its
                // hover icon.
                notifyDataSetChanged();
                // Header taps stop here. Rows then map by mode to the same positions that setData
                // labelled.
                if (info.position > 0)
                    switch (mType) {
                        case 1:
                            switch (info.position) {
                                case 1:
                                    addFragment(new LetsShipFragment(), false);
                                    break;
                                case 2:
                                    // RATE THIS APP opens the store listing and leaves the content
                                    // fragment unchanged.
                                    reviewOurApp();
                                    break;
                                case 3:
                                    // Each web page entry passes a title and an address to
                                    // WebViewFragment under extra_refer_link_title and
                                    // extra_refer_link.
                                    Bundle bundle = new Bundle();
                                    Fragment frag = new WebViewFragment();
                                    bundle.putString("extra_refer_link_title", "CONTACT US");
                                    bundle.putString("extra_refer_link", "https://pages.example/contactus");
                                    frag.setArguments(bundle);
                                    addFragment(frag, false);
                                    break;
                                case 4:
                                    Bundle b = new Bundle();
                                    Fragment fr = new WebViewFragment();
                                    b.putString("extra_refer_link_title", "TERMS & CONDITIONS");
                                    b.putString("extra_refer_link", "https://pages.example/terms_of_use");
                                    fr.setArguments(b);
                                    addFragment(fr, false);

                                    break;
                                case 5:
                                    Bundle bun = new Bundle();
                                    Fragment fra = new WebViewFragment();
                                    bun.putString("extra_refer_link_title", "PRIVACY POLICY");
                                    bun.putString("extra_refer_link", "https://pages.example/privacy");
                                    fra.setArguments(bun);
                                    addFragment(fra, false);
                                    break;
                                case 6:
                                    Bundle bund = new Bundle();
                                    Fragment fragmnt = new WebViewFragment();
                                    bund.putString("extra_refer_link_title", "FAQ");
                                    bund.putString("extra_refer_link", "https://pages.example/faqs");
                                    fragmnt.setArguments(bund);
                                    addFragment(fragmnt, false);
                                    break;
                                case 7:
                                    // In mode 1, Login starts LoginActivity and finishes this
                                    // screen, so Back from the login screen does not return here.
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                    break;
                            }
                            break;
                        case 2:
                            switch (info.position) {
                                case 1:
                                    addFragment(new LetsShipFragment(), false);
                                    break;
                                case 2:
                                    Bundle bundles = new Bundle();
                                    Fragment frags = new ProfileFragment();
                                    // The drawer path passes reg as false to ProfileFragment,
                                    // while onNavigationItemSelected creates the fragment with no
                                    // arguments.
                                    bundles.putBoolean("reg", false);
                                    frags.setArguments(bundles);
                                    addFragment(frags, false);

                                    break;
                                case 3:
                                    addFragment(new OrderHistoryListFragment(), false);
                                    break;
                                case 4:
                                    reviewOurApp();
                                    break;
                                case 5:
                                    Bundle bundle = new Bundle();
                                    Fragment frag = new WebViewFragment();
                                    bundle.putString("extra_refer_link_title", "CONTACT US");
                                    bundle.putString("extra_refer_link", "https://pages.example/contactus");
                                    frag.setArguments(bundle);
                                    addFragment(frag, false);
                                    break;
                                case 6:
                                    Bundle b = new Bundle();
                                    Fragment fr = new WebViewFragment();
                                    b.putString("extra_refer_link_title", "TERMS & CONDITIONS");
                                    b.putString("extra_refer_link", "https://pages.example/terms_of_use");
                                    fr.setArguments(b);
                                    addFragment(fr, false);
                                    break;
                                case 7:
                                    Bundle bun = new Bundle();
                                    Fragment fra = new WebViewFragment();
                                    bun.putString("extra_refer_link_title", "PRIVACY POLICY");
                                    bun.putString("extra_refer_link", "https://pages.example/privacy");
                                    fra.setArguments(bun);
                                    addFragment(fra, false);
                                    break;
                                case 8:
                                    Bundle bund = new Bundle();
                                    Fragment fragmnt = new WebViewFragment();
                                    bund.putString("extra_refer_link_title", "FAQ");
                                    bund.putString("extra_refer_link", "https://pages.example/faqs");
                                    fragmnt.setArguments(bund);
                                    addFragment(fragmnt, false);
                                    break;

                                case 9:
                                    // LogOut only shows a confirmation here; mLogoutListener sends
                                    // the request once the user confirms.
                                    DialogUtil.okButtonWithListener(mContext, getString(R.string.logout_msg), mLogoutListener);
                                    break;
                            }
                            break;
                        case 3:
                            switch (info.position) {
                                case 1:
                                    addFragment(new LetsShipFragment(), false);
                                    break;
                                case 2:
                                    Bundle bundles = new Bundle();
                                    Fragment frags = new ProfileFragment();
                                    bundles.putBoolean("reg", false);
                                    frags.setArguments(bundles);
                                    addFragment(frags, false);
                                    break;
                                case 3:
                                    addFragment(new OrderHistoryListFragment(), false);
                                    break;
                                case 4:
                                    // Pickup orders are reachable from the drawer only in mode 3.
                                    addFragment(new PickUpOrderListFragment(), false);
                                    break;
                                case 5:
                                    reviewOurApp();
                                    break;
                                case 6:
                                    Bundle bundle = new Bundle();
                                    Fragment frag = new WebViewFragment();
                                    bundle.putString("extra_refer_link_title", "CONTACT US");
                                    bundle.putString("extra_refer_link", "https://pages.example/contactus");
                                    frag.setArguments(bundle);
                                    addFragment(frag, false);
                                    break;
                                case 7:
                                    Bundle b = new Bundle();
                                    Fragment fr = new WebViewFragment();
                                    b.putString("extra_refer_link_title", "TERMS & CONDITIONS");
                                    b.putString("extra_refer_link", "https://pages.example/terms_of_use");
                                    fr.setArguments(b);
                                    addFragment(fr, false);
                                    break;
                                case 8:
                                    Bundle bun = new Bundle();
                                    Fragment fra = new WebViewFragment();
                                    bun.putString("extra_refer_link_title", "PRIVACY POLICY");
                                    bun.putString("extra_refer_link", "https://pages.example/privacy");
                                    fra.setArguments(bun);
                                    addFragment(fra, false);
                                    break;
                                case 9:
                                    Bundle bund = new Bundle();
                                    Fragment fragmnt = new WebViewFragment();
                                    bund.putString("extra_refer_link_title", "FAQ");
                                    bund.putString("extra_refer_link", "https://pages.example/faqs");
                                    fragmnt.setArguments(bund);
                                    addFragment(fragmnt, false);
                                    break;

                                case 10:
                                    // Same confirmation as mode 2, one position later because of
                                    // the PICKUP ORDERS row.
                                    DialogUtil.okButtonWithListener(mContext, getString(R.string.logout_msg), mLogoutListener);
                                    break;
                            }
                            break;
                    }
            }

            /**
             * Tag object set on each item view to carry the bound position from setData to
             * onClick.
             */
            class HolderInfo {
                int position;
                int sp = -1;
            }
        }
    }
}

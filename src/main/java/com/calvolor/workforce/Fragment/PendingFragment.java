/*
 * Shows the courier's pending orders in a pull-to-refresh list and offers search and logout from
 * the options menu. When the views are set up, a load is posted so the spinner shows at once.
 * getData then posts the user id to the pending-orders endpoint, and the reply comes back through
 * onResult tagged "pending". It is stored through DataShared, read back as a Pending model and
 * handed to a fresh PendingAdapter. Logout uses the same callback under the "LOGOUT" tag, clears
 * the saved user keys and restarts at LoginActivity, and every callback path stops the refresh
 * spinner and the progress dialog.
 */
package com.calvolor.workforce.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calvolor.workforce.Adapter.PendingAdapter;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.CheckOutServerResponseData;
import com.calvolor.workforce.models.Pending;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.ui.LoginActivity;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cryse.widget.persistentsearch.PersistentSearchView;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingFragment extends ExBoxFragment implements SwipeRefreshLayout.OnRefreshListener, ApiCallback {

    /**
     * Tag sent with the pending-orders request and matched in onResult, so it must stay equal to
     * the case label there.
     */
    private static final String PENDING_TAG = "pending";
    private RecyclerView rv_pendind_list;
    private TextView txt_error;
    private SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Writes the raw pending response and parses it back. It is built in initViews, so it is null
     * until the views are set up.
     */
    private DataShared dataShared;
    /**
     * Preferences from CryptoManager; they hold the login keys cleared on logout and the push
     * token sent with the logout request.
     */
    private SharedPreferences pref;

    private PendingAdapter pendingAdapter;


    private Toolbar mToolbar;
    private MenuItem mSearchMenuItem;
    /**
     * Lives in the activity layout, not in this fragment's view, so it is looked up through
     * getActivity().
     */
    private PersistentSearchView mSearchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, and the search and
        // logout items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pending;
    }

    @Override
    public void initViews(@NonNull View v) {
        // pref and dataShared must be set here before any reply arrives, since onResult and
        // handleLogOut use them.
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        dataShared = new DataShared(getActivity());
        mSearchView = (PersistentSearchView) getActivity().findViewById(R.id.searchview);
        rv_pendind_list = (RecyclerView) v.findViewById(R.id.rv_pending_list);
        txt_error = (TextView) v.findViewById(R.id.txt_error);
        swipe_refresh_layout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        // Posting waits until the layout is attached, so setRefreshing(true) really shows the
        // spinner on first display before the first load.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                getData();
            }
        });
        // Relies on mSearchView having been assigned above.
        setUpSearchView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pending, menu);
        // Kept so onOptionsItemSelected can tell whether the menu has been built before it opens
        // search.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logout case has no break or return, so after handleLogOut starts its request the
        // item also goes to the superclass and that result is returned.
        switch(item.getItemId()){
            case R.id.action_search:
                if(null != mSearchMenuItem){
                    openSearch();
                    return true;
                }
                return false;
            case R.id.action_logout:
                handleLogOut();
        }
        return super.onOptionsItemSelected(item);
    }

    public void openSearch(){
        // The menu item's view in the activity is the point the search bar animates out from.
        View mStartView = getActivity().findViewById(R.id.action_search);
        mSearchView.setStartPositionFromMenuItem(mStartView);
        mSearchView.openSearch();
    }

    public void setUpSearchView(){

        // The home button only shows a toast; no navigation is tied to it.
        mSearchView.setHomeButtonListener(new PersistentSearchView.HomeButtonListener() {
            @Override
            public void onHomeButtonClick() {
                Toast.makeText(getActivity(), "Menu click", Toast.LENGTH_LONG).show();
            }
        });

        mSearchView.setSearchListener(new PersistentSearchView.SearchListener() {
            @Override
            public void onSearchEditOpened() {
                //Use this if you want to create an animation  when the search is opened
            }

            @Override
            public void onSearchEditClosed() {
                //Use this if you want to create an animation  when the search is closed
            }

            @Override
            public boolean onSearchEditBackPressed() {
                boolean handled = false;
                //Back press is consumed only while the search term is being edited
                if(mSearchView.isEditing()){
                    mSearchView.cancelEditing();
                    handled = true;
                }
                return handled;
            }

            @Override
            public void onSearchExit() {
                //Use this to remove items from the adapter or some other action
            }

            // Each term change only shows the term as a toast; the adapter is not touched here.
            @Override
            public void onSearchTermChanged(String term) {
                //React to the search term changing
                Toast.makeText(getActivity(), term, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSearch(String string) {
                //Use this to react to the user typing in the search term and pressing the search button on the keyboard
            }

            @Override
            public void onSearchCleared() {
               //React to the search term being cleared, not by individually deleting characters, but by clearing the entire search term in a single action.

            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture, when the layout has already turned the spinner on.
        getData();
    }

    private void getData() {
        try {
            // Set here as well because both onRefresh and the posted runnable end up in this
            // method.
            swipe_refresh_layout.setRefreshing(true);
            User user = User.get(getActivity());
            String url = Constants.BASE_URL + "courier/pendingOrders";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.userid);
            // The body is one form field, webdata, whose value is the JSON text holding user_id.
            Map<String, String> params = new HashMap<>(1);
            params.put("webdata", jsonObject.toString());

            // The dialog is dismissed in every onResult and onError path.
            showProgress("Please wait", false);
            // Posted with PENDING_TAG; the reply returns to this fragment as ApiCallback and is
            // routed by that tag.
            ApiRequest.getStringResponse(getActivity(), url, this, Request.Method.POST, PENDING_TAG, null, null, null, "application/x-www-form-urlencoded", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String response, int code, String tag) {
        // Stopped first so the spinner ends whatever the code or tag.
        swipe_refresh_layout.setRefreshing(false);
        // Any status other than 200 only clears the spinner and the dialog; nothing is shown to
        // the user.
        if (code == HttpURLConnection.HTTP_OK) {

            switch (tag) {
                case PENDING_TAG:
                    try {
                        // validates that the response is JSON before storing it
                        new JSONObject(response);
                        // Stored before it is shown, so the cached copy in DataShared matches the
                        // list; the next line reads it back through Gson as Pending.
                        dataShared.setPendingData(response);
                        Pending pending = dataShared.getPendingData();
                        setListData(pending);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
                    }
                    break;

                case "LOGOUT":
                    // Two separate editors, each applied asynchronously; the login screen is
                    // started without waiting for them.
                    pref.edit().remove("user_data").apply();
                    pref.edit().remove("user_").apply();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Clearing the task removes this activity and any below it, so Back cannot
                    // return to the pending list after logout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                    break;
            }
        }
        // Runs for every code and tag, matching the showProgress call made before each request.
        dismissProgress();
    }

    @Override
    public void onResult(JSONObject response, int code, String tag) {
        swipe_refresh_layout.setRefreshing(false);
        dismissProgress();
    }

    @Override
    public void onError(String message, int code, String tag) {
        swipe_refresh_layout.setRefreshing(false);
        dismissProgress();
        // The server message is not shown; every error gets the same snackbar.
        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
    }

    /**
     * Builds a new adapter and layout manager on every load instead of updating the old ones, so
     * each refresh replaces the whole list with the rows from pending.getmData().
     */
    public void setListData(Pending pending) {
        List<CheckOutServerResponseData> pendingData = pending.getmData();
        pendingAdapter = new PendingAdapter(getActivity(), pendingData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_pendind_list.setLayoutManager(layoutManager);
        rv_pendind_list.setAdapter(pendingAdapter);
    }

    private void handleLogOut() {
        // Checked before any request. When offline only a snackbar is shown, and the user stays
        // logged in.
        if (ConnectionUtils.isConnected(getActivity())) {
            try {
                User user = User.get(getActivity());
                String url = Constants.BASE_URL + "auth/logout";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", user.userid);
                // device_type is sent as the string 1, and device_token comes from
                // REGISTRATION_TOKEN in pref.
                jsonObject.put("device_type", "1");
                jsonObject.put("device_token", pref.getString(Constants.REGISTRATION_TOKEN, ""));
                Map<String, String> params = new HashMap<>(1);
                params.put("webdata", jsonObject.toString());

                showProgress("Please wait", false);
                // Tagged LOGOUT, so a 200 reply in onResult clears the saved keys and opens the
                // login screen.
                ApiRequest.getStringResponse(getActivity(), url, this, Request.Method.POST, "LOGOUT", null, null, null, "application/x-www-form-urlencoded", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }


}

/*
 * Shows the logged-in user's outbound manifest list, fetching it on first display and on
 * swipe-to-refresh, and handles logout from the options menu. getData and handleLogOut each post
 * one "webdata" JSON form field. The fragment is the callback: for OUTBOUND_TAG it stores the body
 * in DataShared, reads it back as a MenifestResponse and installs a new adapter, and for LOGOUT it
 * clears stored user keys and restarts at login. The refresh spinner stops and the progress dialog
 * closes on every callback. The host activity's search view is wired up, but its listeners only
 * show toasts or cancel editing.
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
import com.calvolor.workforce.Adapter.OutScanMenifiestAdapter;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.ConnectionUtils;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.MenifestResponse;
import com.calvolor.workforce.models.Menifiest;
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

public class OutBoundFragment extends ExBoxFragment implements SwipeRefreshLayout.OnRefreshListener, ApiCallback {

    /**
     * Preferences from CryptoManager; they supply the registration token and lose the user keys on
     * logout.
     */
    private SharedPreferences pref;
    /**
     * Caches the raw manifest response that setListData reads back.
     */
    private DataShared dataShared;
    private OutScanMenifiestAdapter outScanMenifiestAdapter;

    private RecyclerView rv_pendind_list;
    private TextView txt_error;
    private Toolbar mToolbar;
    private SwipeRefreshLayout swipe_refresh_layout;
    private PersistentSearchView mSearchView;
    private MenuItem mSearchMenuItem;

    /**
     * Routes manifest replies in onResult; logout replies use the literal tag "LOGOUT".
     */
    private static final String OUTBOUND_TAG = "OUTBOUND_TAG";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pending;
    }

    @Override
    public void initViews(@NonNull View view) {

        getExBoxActivity().setTitleCaps("OUTBOUND MANIFEST");
        pref = CryptoManager.getInstance(getActivity()).getPrefs();
        dataShared = new DataShared(getActivity());
        // The search view belongs to the activity's layout, not this fragment's view, so it is
        // found through the activity.
        mSearchView = (PersistentSearchView) getActivity().findViewById(R.id.searchview);

        rv_pendind_list = (RecyclerView) view.findViewById(R.id.rv_pending_list);
        txt_error = (TextView) view.findViewById(R.id.txt_error);
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        // Posting waits until the layout is attached, so the spinner shows before the first load
        // starts.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                getData();
            }
        });

        setUpSearchView();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pending, menu);
        // Kept so that the search action opens the view only once the menu has been created.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_search:
                if (mSearchMenuItem != null) {
                    openSearch();
                    result = true;
                } else {
                    result = false;
                }
                break;
            case R.id.action_logout:
                handleLogOut();
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void openSearch() {
        View menuItemView = getActivity().findViewById(R.id.action_search);
        // The menu item's on-screen view gives the starting point of the open animation.
        mSearchView.setStartPositionFromMenuItem(menuItemView);
        mSearchView.openSearch();
    }

    public void setUpSearchView() {
        mSearchView.setHomeButtonListener(new PersistentSearchView.HomeButtonListener() {
            @Override
            public void onHomeButtonClick() {
                Toast.makeText(getActivity(), "Menu click", Toast.LENGTH_LONG).show();
            }
        });

        mSearchView.setSearchListener(new PersistentSearchView.SearchListener() {

            @Override
            public void onSearchEditOpened() {
            }

            @Override
            public void onSearchEditClosed() {
            }

            @Override
            public boolean onSearchEditBackPressed() {
                boolean handled = false;
                // Back closes the edit mode first; false lets the normal back handling run when
                // not editing.
                if (mSearchView.isEditing()) {
                    mSearchView.cancelEditing();
                    handled = true;
                }
                return handled;
            }

            @Override
            public void onSearchExit() {

            }

            @Override
            public void onSearchTermChanged(String term) {
                Toast.makeText(getActivity(), term, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSearch(String string) {
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {

        try {
            // Set here as well, so both the first load and a swipe refresh show the spinner.
            swipe_refresh_layout.setRefreshing(true);
            User user = User.get(getActivity());
            String url = "https://courier-service.example/workforce/manifest_master/get_maniest_list";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.userid);
            // The "outbound" type selects which manifest list the server returns.
            jsonObject.put("manifest_type", "outbound");

            Map<String, String> params = new HashMap<>(1);
            params.put("webdata", jsonObject.toString());
            showProgress("Please wait", false);
            ApiRequest.getStringResponse(getActivity(), url, this, Request.Method.POST, OUTBOUND_TAG,
                    null, null, null, "application/x-www-form-urlencoded",
                    params);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onResult(String response, int httpCode, String tag) {

        swipe_refresh_layout.setRefreshing(false);
        if (httpCode == HttpURLConnection.HTTP_OK) {

            switch (tag) {
                case OUTBOUND_TAG:

                    try {
                        // parsing first rejects a non-JSON body before it is stored
                        JSONObject jsonObject = new JSONObject(response);
                        // The list is built from the copy read back from DataShared, so the cache
                        // and the shown list come from the same string.
                        dataShared.setMenifiestResponse(response);
                        MenifestResponse menifestResponse = dataShared.getMenifiestResponse();
                        setListData(menifestResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
                    }

                    break;

                case "LOGOUT":

                    // The two keys are removed in separate edits, each applied on its own.
                    pref.edit().remove("user_data").apply();
                    pref.edit().remove("user_").apply();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK starts login in a fresh task, so back
                    // cannot return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The current activity finishes so the manifest screen is gone after logout.
                    getActivity().finish();
                    break;


            }

        }
        // Runs after any tag and status code, so the progress dialog always closes here.
        dismissProgress();
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        swipe_refresh_layout.setRefreshing(false);
        dismissProgress();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        swipe_refresh_layout.setRefreshing(false);
        dismissProgress();
        showSnackBar("Something went wrong!", Snackbar.LENGTH_LONG);
    }

    /**
     * Each load builds a new adapter and layout manager and replaces the previous list entirely.
     */
    public void setListData(MenifestResponse menifestResponse) {

        List<Menifiest> list = menifestResponse.getData();
        outScanMenifiestAdapter = new OutScanMenifiestAdapter(getActivity(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_pendind_list.setLayoutManager(layoutManager);
        rv_pendind_list.setAdapter(outScanMenifiestAdapter);


    }

    private void handleLogOut() {
        // With no connection no request is sent and only the snackbar appears.
        if (ConnectionUtils.isConnected(getActivity())) {
            try {
                User user = User.get(getActivity());
                String url = "https://courier-service.example/workforce/auth/logout";

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", user.userid);
                jsonObject.put("device_type", "1");
                // An empty string is sent when no registration token is stored.
                jsonObject.put("device_token", pref.getString("registrationToken", ""));

                Map<String, String> params = new HashMap<>(1);
                params.put("webdata", jsonObject.toString());
                showProgress("Please wait", false);
                ApiRequest.getStringResponse(getActivity(), url, this, Request.Method.POST, "LOGOUT",
                        null, null, null, "application/x-www-form-urlencoded",
                        params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showSnackBar(getString(R.string.no_connection), Snackbar.LENGTH_LONG);
        }
    }


}

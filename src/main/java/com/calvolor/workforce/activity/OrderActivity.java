/*
 * Shows the orders of one manifest in a pull-to-refresh list and lets the user open a scanner for
 * that manifest. The title, manifest id and scan type come from the launching intent. getData
 * posts the id and type, along with the user id, to the server. The reply comes back through the
 * ApiCallback methods under the ORDERDATA tag. There it is stored in DataShared, read back as a
 * list of orders and bound to a new OrderAdapter. A reload runs on first display, on a pull, when
 * a started activity returns RESULT_OK, and when the adapter reports a data change; every callback
 * clears the refresh spinner and the progress dialog.
 */
package com.calvolor.workforce.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calvolor.workforce.Adapter.OrderAdapter;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.RecyclerViewClickListener;
import com.calvolor.workforce.models.Order;
import com.calvolor.workforce.models.OrderResponse;
import com.calvolor.workforce.models.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, ApiCallback {


    /**
     * Tag sent with the order request and matched in onResult's switch; a reply with any other tag
     * is ignored apart from clearing the spinner and the dialog.
     */
    private static final String ORDERDATA = "ORDERDATA";
    /**
     * Request code for the scanner launch; onActivityResult below looks only at the result code.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 0;
    String title = "";
    private DataShared dataShared;
    private FloatingActionButton fab;
    /**
     * Scan type and manifest id from the launching intent; both go into every order request and
     * are also handed to the scanner and to the adapter.
     */
    String type = "";
    String id = "";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe_refresh_layout;
    private TextView txt_error;
    /**
     * A new dialog is created on each getData call, and the callbacks dismiss whichever one the
     * field holds at that moment.
     */
    private ProgressDialog progressdialog;
    /**
     * Replaced by a fresh adapter on every successful load rather than updated in place.
     */
    private OrderAdapter orderAdapter;


    /**
     * Finds the list and the refresh layout that getData needs, then schedules the first load.
     */
    private void init() {
        recyclerView = findViewById(R.id.rv_inscan_list);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);


        swipe_refresh_layout.setOnRefreshListener(this);

        // showing refresh animation before making http call
        swipe_refresh_layout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          swipe_refresh_layout.setRefreshing(true);
                                          getData();
                                      }
                                  }
        );


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dataShared = new DataShared(this);
        fab = findViewById(R.id.fab);
        // The error text stays hidden until a load returns an empty list.
        txt_error = findViewById(R.id.txt_error);
        txt_error.setVisibility(View.GONE);
        Intent i = getIntent();

        // A missing extra leaves null here in place of the "" default; JSONObject.put drops a key
        // whose value is null, so a null id or type would leave manifest_id or scan_type out of
        // the request.
        title = i.getStringExtra("title");
        id = i.getStringExtra("id");
        type = i.getStringExtra("type");


        getSupportActionBar().setTitle(title);
        init();


        // Opens the scanner with status 2 and this manifest's type and id; a RESULT_OK from it
        // leads to a reload through onActivityResult.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OrderActivity.this, FullScannerActivity.class);
                i.putExtra("status", 2);
                i.putExtra("type", type);
                i.putExtra("id", id);


                startActivityForResult(i, SECOND_ACTIVITY_REQUEST_CODE);


            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen, and the call still falls through to super, whose return
        // value is passed back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reload the orders whenever the scanner returns RESULT_OK
        if (resultCode == RESULT_OK) {
            getData();


        }
    }

    /**
     * Builds a JSON body of user_id, manifest_id and scan_type, serialises it to a string and
     * sends it as the single form field webdata. For example, with id "17" and type "1", webdata
     * carries {"user_id":…,"manifest_id":"17","scan_type":"1"}. The reply arrives later on
     * onResult or onError.
     */
    private void getData() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
        // Resets to the list view before each load, so error text from an earlier empty result
        // does not linger; onResult sets the final state.
        recyclerView.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);

        JSONObject object = new JSONObject();
        try {
            User user = User.get(OrderActivity.this);
            String url = "https://shipping-portal.example/workforce/manifest_master/get_maniest_orders";
            object.put("user_id", user.userid);


            object.put("manifest_id", id);
            object.put("scan_type", type);

            // Capacity one because the whole payload travels in one field.
            Map<String, String> map = new HashMap<>(1);
            map.put("webdata", object.toString());

            // Replies come back to this activity's ApiCallback methods with ORDERDATA as the tag.
            ApiRequest.getStringResponse(this, url,
                    this,
                    Request.Method.POST, ORDERDATA, null, null,
                    null, "application/x-www-form-urlencoded", map);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_insacn, menu);
        return true;
    }


    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        // Only HTTP 200 replies are read; any other code falls through to clearing the indicators.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case ORDERDATA:
                    try {
                        // The raw body goes into DataShared, and the typed OrderResponse is read
                        // back from the same object; this method does no parsing itself.
                        dataShared.setOrderResponse(response);
                        OrderResponse orderResponse = dataShared.getOderResponse();
                        List<Order> orderArrayList = orderResponse.getData();
                        // An empty order list swaps the list for the error text. A null list
                        // throws and is reported by the catch below.
                        if (orderArrayList.size() == 0) {
                            txt_error.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            txt_error.setVisibility(View.GONE);
                        }
                        // Lets the adapter ask for a full reload, which in turn builds a new
                        // adapter.
                        RecyclerViewClickListener recyclerViewClickListener = new RecyclerViewClickListener() {
                            @Override
                            public void onDataChange() {
                                getData();
                            }
                        };


                        // Gets the same type and id that were sent in the request.
                        orderAdapter = new OrderAdapter(this, orderArrayList, type, id, recyclerViewClickListener);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(orderAdapter);
                    } catch (Exception e) {
                        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }


                    break;
            }
        }
        // Runs for every code and tag, so the spinner and the dialog stop even when nothing was
        // read.
        swipe_refresh_layout.setRefreshing(false);

        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        swipe_refresh_layout.setRefreshing(false);

        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        swipe_refresh_layout.setRefreshing(false);

        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }

    }
}

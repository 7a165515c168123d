/*
 * Shows a manifest's boxes in a RecyclerView and lets the user offload a box by posting a scan to
 * the server. Each row's icon is chosen from the order's offload, in-scan and out-scan flags
 * together with the screen type ("inscan" or "outscan"). Tapping a row whose three flags are all
 * "no" opens a confirmation dialog, and confirming calls performScan. performScan shows a progress
 * dialog and sends the request with this adapter as the callback. The reply arrives in onResult or
 * onError, each of which closes that dialog, and a successful parsed reply tells the click
 * listener to reload.
 */
package com.calvolor.workforce.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.RecyclerViewClickListener;
import com.calvolor.workforce.models.Order;
import com.calvolor.workforce.models.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> implements ApiCallback {

    private List<Order> list;
    private Context context;
    /**
     * type selects the icon rules ("inscan" or "outscan"), and id is the manifest id sent with
     * every offload request.
     */
    private String type, id;
    /**
     * Each performScan call creates a new dialog and the callbacks dismiss it, so the callbacks
     * expect a request to have been started from performScan.
     */
    private ProgressDialog progressdialog;
    private RecyclerViewClickListener mListener;
    /**
     * Tag passed with the request and matched in onResult to recognise the perform-scan reply.
     */
    private static final  String PERFORM_TAG = "PERFORM_TAG";


    public OrderAdapter(Context context, List<Order> list,String type, String id, RecyclerViewClickListener mListener){
        this.context = context;
        this.list = list;
        this.type = type;
        this.id = id;
        this.mListener = mListener;
    }


    /**
     * Holds the row's icon and three text views, looked up once when the row is inflated, so
     * binding does not repeat the findViewById lookups.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txt_awb_no,txt_box_awb_no,txt_box_no;

        public OrderViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            txt_awb_no = (TextView) view.findViewById(R.id.txt_awb_no);
            txt_box_awb_no = (TextView) view.findViewById(R.id.txt_box_awb_no);
            txt_box_no = (TextView) view.findViewById(R.id.txt_box_no);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are applied.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_order, parent, false);

        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {

        final Order order = list.get(position);
        holder.txt_box_no.setText(order.getBox_no());
        holder.txt_box_awb_no.setText(order.getBox_awb_no());
        holder.txt_awb_no.setText(order.getAwb_no());

        // The branches are tested in order, so an offloaded box shows the red cross even if it was
        // scanned: off_loaded "yes", in_scan "yes" and type "inscan" give red. A box with in_scan
        // "yes" and out_scan "no" on an "outscan" screen skips both green branches and gets the
        // blue outgoing arrow.
        if(order.getOff_loaded().equals("yes")){
            holder.imageView.setImageResource(R.drawable.ic_close_black_24dp);
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
        }else if(order.getIn_scan().equals("yes") && type.equals("inscan")){
            holder.imageView.setImageResource(R.drawable.ic_done_black_24px);
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
        }else if(order.getOut_scan().equals("yes") && type.equals("outscan")){
            holder.imageView.setImageResource(R.drawable.ic_done_black_24px);
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
        }else if(type.equals("inscan")){
            holder.imageView.setImageResource(R.drawable.ic_call_received_black_24px);
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
        }else if(type.equals("outscan")){
            holder.imageView.setImageResource(R.drawable.ic_call_made_black_24px);
            holder.imageView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
        }

        // order is final so the anonymous listener captures this row's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a box that is neither offloaded nor scanned in or out can be offloaded;
                // clicks on any other row do nothing.
                if(order.getOff_loaded().equals("no") && order.getOut_scan().equals("no") && order.getIn_scan().equals("no")) {
                    new MaterialDialog.Builder(context)
                            .title("OFFLOAD")
                            .content("Are you sure you want to offload this?")
                            .positiveText("OFFLOAD")
                            .negativeText("CANCEL")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Sends the manifest id given to the constructor and the box
                                    // AWB number, with "offload" as the scan type.
                                    performScan(id, order.getBox_awb_no(), "offload");
                                }
                            })
                            .show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onResult(String response, int httpCode, String tag) {
        if (httpCode == HttpURLConnection.HTTP_OK) {
            // Only PERFORM_TAG replies are handled; other tags and non-200 codes go straight to
            // dismissing the dialog.
            switch (tag) {
                case PERFORM_TAG:
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // The server's message is shown only when the reply contains one.
                        if (jsonObject.has("message"))
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // The listener is told to reload only after a 200 response parses; parse
                        // errors show a message instead.
                        mListener.onDataChange();

                    } catch (Exception e) {
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // Dismissal runs after the switch, so the dialog closes whether or not the reply was
        // handled.
        if (progressdialog.isShowing()) progressdialog.dismiss();
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        // JSON-object replies and errors are not inspected; they only close the progress dialog.
        if (progressdialog.isShowing()) progressdialog.dismiss();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        if (progressdialog.isShowing()) progressdialog.dismiss();
    }


    /**
     * The parameters id and type shadow the fields of the same names; here type is the scan type,
     * not the screen type.
     */
    private void performScan(String id,String scancode,String type) {
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        try {
            // User.get supplies the logged-in user's id for the request body.
            User user = User.get(context);

            String url = "https://workforce-api.example/workforce/manifest_master/perform_scan";
            JSONObject body = new JSONObject();

            body.put("user_id", user.userid);
            body.put("manifest_id", id);
            body.put("scan_type", type);
            body.put("scan_code", scancode);

            // The JSON body is sent as a single form field named webdata, which matches the
            // form-urlencoded content type passed below.
            Map<String, String> param = new HashMap<>(1);
            param.put("webdata", body.toString());

            // this is passed as the callback, so the reply comes back to onResult or onError
            // tagged PERFORM_TAG.
            ApiRequest.getStringResponse(context, url , this, Request.Method.POST, PERFORM_TAG, null, null, null, "application/x-www-form-urlencoded", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

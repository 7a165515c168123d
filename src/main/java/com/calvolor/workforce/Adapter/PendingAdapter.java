/*
 * Binds pending courier orders to cards in a RecyclerView and colours and labels each card as
 * pick-up or delivery from the item's type string. Card controls start the payment, signature,
 * checkout and map screens with the order id and type, or dial the order's party. The cancel
 * control builds a reason dialog from the pickup or delivery reason list in the stored init
 * response, then posts a cancellation. The adapter is its own ApiCallback, so the progress dialog
 * opened in cancelOrder is closed in onResult or onError. A successful cancel toasts and returns
 * to HomeScreen.
 */
package com.calvolor.workforce.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.calvolor.workforce.R;
import com.calvolor.workforce.Shared.DataShared;
import com.calvolor.workforce.Utils.ApiCallback;
import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.activity.HomeScreen;
import com.calvolor.workforce.models.AddressData;
import com.calvolor.workforce.models.CheckOutServerResponseData;
import com.calvolor.workforce.models.InitData;
import com.calvolor.workforce.models.InitialRespone;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.CheckOutActivity;
import com.calvolor.workforce.ui.MapViewActivity;
import com.calvolor.workforce.ui.PaymentInfoActivity;
import com.calvolor.workforce.ui.SigntureActivity;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the responses to the cancel requests it sends, which are told apart by their tag.
 */
public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.PendingViewHolder> implements ApiCallback {

    /**
     * Used to inflate rows, start activities and show dialogs; startActivity is called on it
     * without FLAG_ACTIVITY_NEW_TASK, which Android allows from an Activity context.
     */
    private Context context;
    /**
     * Held as passed; bind positions index it directly and getItemCount reads its current size.
     */
    private List<CheckOutServerResponseData> list;
    /**
     * Recreated on every bind and used to read the stored init response that holds the
     * cancellation reasons.
     */
    private DataShared dataShared;
    /**
     * Holds at most one dialog: showProgress dismisses any earlier one before replacing it, and
     * dismissProgress sets the field back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent with each cancel request and matched in onResult to choose the success handling.
     */
    private static final String CANCEL_TAG = "canceltag";

    public PendingAdapter(Context context, List<CheckOutServerResponseData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public PendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pending_list, parent, false);
        return new PendingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PendingViewHolder holder, final int position) {

        dataShared = new DataShared(context);
        // The item is final so every listener set below captures the order bound here; rebinding
        // the holder replaces these listeners.
        final CheckOutServerResponseData item = list.get(position);
        holder.txt_date.setText(item.getCourier_date());
        holder.txt_time.setText(item.getCurrier_time());
        holder.txt_awb_no.setText(item.getAwb_no());
        // For example, a weight of "2.5" shows as "2.5KG".
        holder.txt_weight.setText(item.getWeight() + "KG");
        holder.txt_due_amount.setText("DUE AMOUNT : " + item.getDue_ammount());

        // Read once per bind and captured by the cancel listeners, which read its reason lists
        // only when tapped.
        final InitialRespone initialRespone = dataShared.getInitResponse();

        // Any type other than exactly "pickup", compared case-sensitively, is shown as a delivery;
        // a null type throws here.
        if (!item.getType().equals("pickup")) {
            holder.lnr_header.setBackgroundColor(context.getResources().getColor(R.color.delivery));
            holder.txt_title.setText("DELIVERY");
            holder.txt_address_title.setText("CONSIGNEE");
            // When the consignee is null the address is cleared, so a recycled holder shows no
            // earlier card's address.
            if (item.getConsignee() != null) {
                AddressData consignee = item.getConsignee();
                holder.txt_address.setText(consignee.getFullname() + " " + consignee.getZip() + " " + consignee.getCountry());
            } else {
                holder.txt_address.setText("");
            }
            // Only pickup cards open the checkout screen from the header.
            holder.lnr_header.setOnClickListener(null);

            // Delivery cards open payment info with the order id and a fixed type of "delivery".
            holder.lnr_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", item.getOrder_id());
                    bundle.putString("type", "delivery");
                    Intent i = new Intent(context, PaymentInfoActivity.class);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            });


            holder.lnr_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final List<InitData> initObjects = initialRespone.getData().getDelivery();
                    // Names are copied in list order, so the index the dialog reports maps back to
                    // the same InitData entry.
                    String[] reasonNames = new String[initObjects.size()];
                    for (int i = 0; i < initObjects.size(); i++) {
                        reasonNames[i] = initObjects.get(i).getName();
                    }
                    // The dialog cannot be dismissed by tapping outside or pressing back, and the
                    // first reason starts preselected.
                    new MaterialDialog.Builder(context)
                            .title("CHOOSE A REASON FOR FAILED DELIVERY?")
                            .items(reasonNames)
                            .cancelable(false)
                            .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                    // Sends the order id with the chosen reason's id; picking the
                                    // second name sends initObjects.get(1).getId().
                                    cancelOrder(item.getOrder_id(), initObjects.get(which).getId());

                                    return false;
                                }
                            })
                            .positiveText(R.string.text_ok)
                            .negativeText(R.string.text_cancel)
                            .show();

                }
            });


        } else {

            holder.lnr_header.setBackgroundColor(context.getResources().getColor(R.color.pickup));
            holder.txt_title.setText("PICK-UP");
            holder.txt_address_title.setText("SHIPPER");
            // Pickup cards show the shipper address; a null shipper clears it, as in the delivery
            // branch.
            if (item.getShipper() != null) {
                AddressData shipper = item.getShipper();
                holder.txt_address.setText(shipper.getFullname() + " " + shipper.getZip() + " " + shipper.getCountry());
            } else {
                holder.txt_address.setText("");
            }

            // Same as the delivery payment action, but with the type "pickup".
            holder.lnr_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", item.getOrder_id());
                    bundle.putString("type", "pickup");
                    Intent i = new Intent(context, PaymentInfoActivity.class);
                    i.putExtras(bundle);
                    context.startActivity(i);

                }
            });

            // Only pickup cards open the checkout screen from the header; delivery cards clear it.
            holder.lnr_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent checkOutIntent = new Intent(context, CheckOutActivity.class);
                    // The whole item travels as an extra, so its class must be Serializable or
                    // Parcelable for putExtra to accept it.
                    checkOutIntent.putExtra("check_out_server_response", item);
                    context.startActivity(checkOutIntent);

                }
            });


            holder.lnr_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Pickup cards take their reasons from the pickup list, not the delivery list.
                    final List<InitData> initObjects = initialRespone.getData().getPickup();
                    String[] reasonNames = new String[initObjects.size()];
                    for (int i = 0; i < initObjects.size(); i++) {
                        reasonNames[i] = initObjects.get(i).getName();
                    }
                    new MaterialDialog.Builder(context)
                            .title("CHOOSE A REASON FOR FAILED PICK-UP?")
                            .items(reasonNames)
                            .cancelable(false)
                            .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    cancelOrder(item.getOrder_id(), initObjects.get(which).getId());
                                    return false;
                                }
                            })
                            .positiveText(R.string.text_ok)
                            .negativeText(R.string.text_cancel)
                            .show();


                }
            });

        }


        // Confirm passes the item's own type string, so a single listener serves both card kinds.
        holder.lnr_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("orderId", item.getOrder_id());
                bundle.putString("type", item.getType());
                Intent i = new Intent(context, SigntureActivity.class);
                i.putExtras(bundle);
                context.startActivity(i);

            }
        });


        // The call button dials the card's party: the shipper of a pick-up, the consignee of a
        // delivery; it does nothing when that party is missing.
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The party is chosen when tapped, using the same "pickup" test as the branch
                // above.
                AddressData party = item.getType().equals("pickup") ? item.getShipper() : item.getConsignee();
                if (party != null)
                    ServiceUtility.phoneCall(context, party.getMobile());

            }
        });

        // A pick-up card's address opens the map with its shipper marked, where the shipper has
        // coordinates; other addresses open nothing.
        AddressData shipper = item.getShipper();
        // For example, a pickup whose shipper has an empty latitude gives false, and the address
        // gets no click listener.
        boolean onMap = item.getType().equals("pickup") && shipper != null
                && !TextUtils.isEmpty(shipper.getLatitude()) && !TextUtils.isEmpty(shipper.getLongitude());
        // Setting null on the false case removes any map listener left on a recycled holder.
        holder.txt_address.setOnClickListener(!onMap ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MapViewActivity.class).putExtra(MapViewActivity.EXTRA_DATA, item));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once at creation, so binding does not search the view tree again.
     */
    public static class PendingViewHolder extends RecyclerView.ViewHolder {

        TextView txt_date;
        TextView txt_time;
        TextView txt_awb_no;
        TextView txt_total_box;
        TextView txt_weight;
        TextView txt_address;
        TextView txt_due_amount;
        TextView txt_title;
        TextView txt_address_title;
        ImageView img_call;
        LinearLayout lnr_payment;
        LinearLayout lnr_header;
        LinearLayout lnr_confirm;
        LinearLayout lnr_cancel;

        public PendingViewHolder(View itemView) {
            super(itemView);

            lnr_header = (LinearLayout) itemView.findViewById(R.id.lnr_header);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_awb_no = (TextView) itemView.findViewById(R.id.txt_awb_no);
            txt_total_box = (TextView) itemView.findViewById(R.id.txt_total_box);
            txt_weight = (TextView) itemView.findViewById(R.id.txt_weight);
            txt_address = (TextView) itemView.findViewById(R.id.txt_address);
            txt_due_amount = (TextView) itemView.findViewById(R.id.txt_due_amount);
            txt_address_title = (TextView) itemView.findViewById(R.id.txt_address_title);
            img_call = (ImageView) itemView.findViewById(R.id.img_call);
            lnr_payment = (LinearLayout) itemView.findViewById(R.id.lnr_payment);
            lnr_confirm = (LinearLayout) itemView.findViewById(R.id.lnr_confirm);
            lnr_cancel = (LinearLayout) itemView.findViewById(R.id.lnr_cancle);

        }

    }


    @Override
    public void onResult(String response, int httpCode, String tag) {
        // The dialog closes before the status is checked, so it closes whatever code comes back.
        dismissProgress();
        // Only a 200 reply with the cancel tag gets the success toast and navigation; other codes
        // just close the dialog.
        if (httpCode == HttpURLConnection.HTTP_OK) {
            switch (tag) {
                case CANCEL_TAG:
                    Toast.makeText(context, "Successfully Cancel Order.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, HomeScreen.class);
                    // CLEAR_TOP removes any activities above an existing HomeScreen in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
            }


        }
    }

    @Override
    public void onResult(JSONObject response, int httpCode, String tag) {
        // Cancel requests use the string form, so this path only closes the dialog.
        dismissProgress();
    }

    @Override
    public void onError(String request, int httpCode, String tag) {
        dismissProgress();
        // Any failure shows the same generic toast, whatever the tag or code.
        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a JSON payload, wraps it in one "webdata" form field and POSTs it; the result arrives
     * later through onResult or onError with CANCEL_TAG.
     */
    private void cancelOrder(String orderid, String resonid) {

        try {
            User user = User.get(context);
            String url = "https://courier-service.example/workforce/courier/cancelOrder";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.userid);
            jsonObject.put("order_id", orderid);
            // The reason id is sent under the key "order".
            jsonObject.put("order", resonid);

            Map<String, String> params = new HashMap<>(1);
            params.put("webdata", jsonObject.toString());
            // The dialog is shown only after the JSON is built, so a JSONException leaves no
            // dialog open and sends no request.
            showProgress("Please wait", false);
            ApiRequest.getStringResponse(context, url, this, Request.Method.POST, CANCEL_TAG,
                    null, null, null, "application/x-www-form-urlencoded",
                    params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null message falls back to a default text.
     */
    protected void showProgress(String message, boolean isCancelable) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message == null ? "Please wait... " : message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    protected void dismissProgress() {
        // The checks allow this to be called when no dialog exists or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Cleared so that a later showProgress starts from an empty slot.
        progressDialog = null;
    }


}

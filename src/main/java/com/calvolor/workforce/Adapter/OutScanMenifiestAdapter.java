/*
 * Lists out-scan manifests in a RecyclerView, showing each manifest's number, forwarding
 * destination, driver, vehicle and note. Each bound row also wires click handlers. The out-scan
 * label opens OrderActivity for that manifest. The print icon hands the manifest's print link to
 * any app that can view it. The send and delete controls are bound here as well.
 */
package com.calvolor.workforce.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.calvolor.workforce.R;
import com.calvolor.workforce.activity.OrderActivity;
import com.calvolor.workforce.models.Menifiest;

import java.util.List;

public class OutScanMenifiestAdapter extends RecyclerView.Adapter<OutScanMenifiestAdapter.MenifiestViewHolder> {

    private List<Menifiest> list;
    private Context context;
    private ProgressDialog progressdialog;


    public OutScanMenifiestAdapter(Context context, List<Menifiest> list){
        this.context = context;
        this.list = list;
    }


    /**
     * Holds the row's views, looked up once when the row is inflated so binding can reuse them.
     */
    public static class MenifiestViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_outscan,txt_send;
        public TextView txt_manifest_no,txt_forwording_to,txt_driver_and_vihical,txt_note;
        public ImageView img_delete,img_print;

        public MenifiestViewHolder(View view) {
            super(view);
            txt_outscan = (TextView) view.findViewById(R.id.txt_outscan);
            txt_send = (TextView) view.findViewById(R.id.txt_send);
            img_delete = (ImageView) view.findViewById(R.id.img_delete);
            img_print = (ImageView) view.findViewById(R.id.img_print);
            txt_manifest_no = (TextView) view.findViewById(R.id.txt_manifest_no);
            txt_forwording_to = (TextView) view.findViewById(R.id.txt_forwording_to);
            txt_driver_and_vihical = (TextView) view.findViewById(R.id.txt_driver_and_vihical);
            txt_note = (TextView) view.findViewById(R.id.txt_note);

        }
    }

    @Override
    public MenifiestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_outscan_menifiest, parent, false);

        return new MenifiestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenifiestViewHolder holder, int position) {

        // item is final so the click listeners below capture this row's manifest.
        final Menifiest item = list.get(position);
        holder.txt_manifest_no.setText(item.getManifest_number());
        holder.txt_forwording_to.setText("Forwarding to : "+item.getForwarding_to());
        // Driver and vehicle share one line joined by a slash, so driver X with vehicle 12
        // displays as X/12.
        holder.txt_driver_and_vihical.setText(item.getDriver_name()+"/"+item.getVehicle_no());

        // An empty note hides the view with GONE so it takes no space. Both branches set
        // visibility because a recycled row may still carry the previous row's state.
        if(!item.getNote().equals("")){
            holder.txt_note.setText(item.getNote());
            holder.txt_note.setVisibility(View.VISIBLE);
        }else{
            holder.txt_note.setVisibility(View.GONE);
        }

        // The extras give OrderActivity its title, the screen type and the manifest id; "outscan"
        // is the same type string OrderAdapter tests to pick its icons.
        holder.txt_outscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,OrderActivity.class);
                i.putExtra("title","OUT SCAN");
                i.putExtra("type","outscan");
                i.putExtra("id",item.getManifest_id());
                context.startActivity(i);
            }
        });

        holder.txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Send", Toast.LENGTH_SHORT).show();
            }
        });

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .title("DELETE")
                        .content("Are you sure you want to delete this?")
                        .positiveText("DELETE")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Toast.makeText(context, "Delete", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();

            }
        });

        holder.img_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                // A null print value, or a URI that no installed app can view, throws; either case
                // falls to the catch and shows the toast.
                Uri uri = Uri.parse(item.getPrint());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);
                }
                catch (Exception e){
                    Toast.makeText(context, "No Print Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}

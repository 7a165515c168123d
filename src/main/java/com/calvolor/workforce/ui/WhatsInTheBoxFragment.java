/*
 * Edits the list of items inside one box and hands the box back to the calling activity. The box
 * arrives as the "box_data" argument, and its item list is copied into the RecyclerView adapter,
 * so the fragment's list and the adapter's list are kept in step by applying every add and remove
 * to both at the same index. Items are entered through an AlertDialog that opens on the add
 * button, and opens at once when the box has no items yet. The finish button writes the list back
 * into the box and returns it as the activity result under the same key.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.Commons;
import com.calvolor.workforce.Utils.DialogUtil;
import com.calvolor.workforce.models.AddBox;
import com.calvolor.workforce.models.WhatInBox;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

import java.util.ArrayList;

import org.json.JSONException;

public class WhatsInTheBoxFragment extends ExBoxFragment implements View.OnClickListener,DialogUtil.RemoveCallback {
    /**
     * The box received in the arguments; on finish it is updated with the current item list and
     * returned in the result intent.
     */
    private AddBox mBoxData;
    private Button btnAdd;
    Adapter adapter;
    /**
     * Holds the same items in the same order as the adapter's own list, so a row position indexes
     * both lists.
     */
    ArrayList<WhatInBox> mBoxDetailList;
    AlertDialog dialog;
    /**
     * Set again each time the dialog is shown, so these always point at the fields of the most
     * recently shown dialog.
     */
    EditText name,qty,price;


    public static Fragment getInstance(Bundle bundle) {
        Fragment frag = new WhatsInTheBoxFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_listwithbutton;
    }


    /**
     * Must run before the adapter is built in initViews, because the adapter copies this list. A
     * null list is replaced by a new empty one, which reaches mBoxData only when finish writes it
     * back. An empty or null list opens the entry dialog straight away.
     */
    void initData() {
        mBoxData = (AddBox) getArguments().getSerializable("box_data");
        mBoxDetailList = mBoxData.getBox_details();
        if (mBoxDetailList == null) {
            mBoxDetailList = new ArrayList<>();
            openBoxDialog();
        } else if (mBoxDetailList.size() == 0) {
            openBoxDialog();
        }
    }

    /**
     * The name is trimmed, so a name of only spaces is rejected; qty and price must be numbers,
     * because the totals parse them.
     */
    boolean validateForm() {
        try {
            Double.valueOf(qty.getText().toString());
            Double.valueOf(price.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }
        return !TextUtils.isEmpty(name.getText().toString().trim()) && !TextUtils.isEmpty(qty.getText().toString())
                && !TextUtils.isEmpty(price.getText().toString());
    }

    /**
     * The input fields are looked up in onShow because the dialog's view from setView exists only
     * once the dialog is created and shown. The dialog is closed by the add button only when
     * validation passes; otherwise a toast is shown and the entered text stays in place.
     */
    void openBoxDialog() {
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.dialog_box_details);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            TextView tvTitle = (TextView) mTitleView.findViewById(R.id.tvTitle);
            tvTitle.setText("Box details");
            builder.setCustomTitle(mTitleView);
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    View addBox = ((AlertDialog) dialog).findViewById(R.id.add_box_button);
                    name=(EditText)((AlertDialog) dialog).findViewById(R.id.fname);
                    qty=(EditText)((AlertDialog) dialog).findViewById(R.id.qty);
                    price=(EditText)((AlertDialog) dialog).findViewById(R.id.price);
                    addBox.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      if(validateForm()){
                                                          WhatInBox data=new WhatInBox();
                                                          data.setItemName(name.getText().toString());
                                                          data.setQty(qty.getText().toString());
                                                          // The stored price goes through Commons.convert,
                                                          // while the total is computed from the raw price
                                                          // text; for qty "3" and price "2.5" the total string
                                                          // is "7.5".
                                                          data.setPrice(Commons.convert(price.getText().toString()) + "");
                                                          data.setTotalPrice("" + Double.valueOf(qty.getText().toString()) * Double.valueOf(price.getText().toString()));
                                                          addDetail(data);
                                                          dialog.dismiss();
                                                      }
                                                      else Toast.makeText(v.getContext(),"Please fill all the details",Toast.LENGTH_LONG).show();
                                                  }
                                              }
                    );
                }
            });
            dialog.show();
        }

    }

    /**
     * Appends to both the fragment's list and the adapter's list, so their positions stay aligned,
     * then refreshes the button label.
     */
    private void addDetail(WhatInBox data) {
        mBoxDetailList.add(data);
        adapter.addData(data);
        setBtnTitle();
    }

    /**
     * Switches the label to the "more items" wording once at least one item is present.
     */
    private void setBtnTitle() {
        if (mBoxDetailList != null && mBoxDetailList.size() > 0) {
            btnAdd.setText("ADD MORE ITEMS TO YOUR BOX");
        } else {
            btnAdd.setText("ADD ITEMS TO YOUR BOX");
        }
    }

    @Override
    public void initViews(@NonNull View rootView) {
        // initData runs first so mBoxDetailList exists when the adapter is built below. A dialog
        // opened from there is shown later, and the adapter is set before the user can press its
        // add button.
        initData();
        getExBoxActivity().setTitleCaps("Box Details");
        showHomeButton();
        rootView.findViewById(R.id.finish).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.finish).setOnClickListener(this);
        rootView.findViewById(R.id.add1).setOnClickListener(this);
        btnAdd = (Button) rootView.findViewById(R.id.add1);
        btnAdd.setText("ADD ITEMS TO YOUR BOX");

        RecyclerView rec = (RecyclerView) rootView.findViewById(R.id.rec_view);
        rec.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter copies the current items into its own list rather than sharing
        // mBoxDetailList.
        adapter = new Adapter(mBoxDetailList);
        rec.setAdapter(adapter);
        setBtnTitle();
    }

    @Override
    public void onClick(View v) {
        // Handles the fragment's own buttons as well as each row's remove view, because the
        // adapter registers this fragment as the click listener for remove.
        switch (v.getId()) {
            case R.id.add1: {
                openBoxDialog();
            }
            break;
            case R.id.finish: {
                Intent intent = new Intent();
                // Writes the possibly newly created list back into the box before it is returned
                // to the caller.
                mBoxData.setBox_details(mBoxDetailList);
                intent.putExtra("box_data", mBoxData);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            break;
            case R.id.remove:{
                // The tag is the row position set in onBindViewHolder. Removing that index from
                // both lists keeps them aligned: with items A, B, C, tag 1 removes B, and the
                // rebind then gives C tag 1.
                int position=(int)v.getTag();
                mBoxDetailList.remove(position);
                adapter.remove(position);
                setBtnTitle();
            }
            break;
        }
    }

    @Override
    public void onRemove(int position) throws JSONException {
        adapter.remove(position);
    }

    /**
     * Shows the box items with a serial number, unit price, quantity and a total amount worked out
     * from quantity and price.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ArrayList<WhatInBox> mList = new ArrayList<>();

        Adapter(ArrayList<WhatInBox> data) {
            for(int i=0;i<data.size();i++){
                mList.add(data.get(i));
            }
        }

        void remove(int pos){
            mList.remove(pos);
            // Rebinding every row refreshes the serial numbers and the remove tags, so they match
            // the shifted positions.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.what_in_the_box_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            WhatInBox item = mList.get(position);
            holder.sr.setText(Commons.getSerial(position));
            holder.price.setText(Commons.formatMoney(item.getPrice(), true));
            holder.name.setText(item.getItemName());
            holder.qty.setText("Qty - " + item.getQty());
            // The total is recomputed from the stored quantity and price strings on every bind;
            // for qty "2" and price "10" it is 20.0.
            holder.tvTotalAmount.setText("Total Amount - " + Commons.formatMoney(Double.valueOf(Double.valueOf(item.getQty()) * Double.valueOf(item.getPrice())), true));
            // The position stored here is what onClick later reads to decide which item to remove.
            holder.remove.setTag(position);
            holder.remove.setOnClickListener(WhatsInTheBoxFragment.this);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public void addData(WhatInBox data) {
            mList.add(data);
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, qty, price, remove, sr,tvTotalAmount;

            public ViewHolder(View itemView) {
                super(itemView);
                sr = (TextView) itemView.findViewById(R.id.sr);
                name = (TextView) itemView.findViewById(R.id.fname);
                qty = (TextView) itemView.findViewById(R.id.qty);
                price = (TextView) itemView.findViewById(R.id.price);
                remove = (TextView) itemView.findViewById(R.id.remove);
                tvTotalAmount=(TextView) itemView.findViewById(R.id.tvTotalAmount);
            }
        }
    }
}

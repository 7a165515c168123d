/*
 * Lets the user build a list of shipping boxes and returns it to the calling activity with a
 * summary. Boxes are entered or edited in a dialog whose dimension fields recompute a volumetric
 * weight as the user types. Accepted boxes go through addBox, which replaces or appends in
 * mBoxList and rebuilds the RecyclerView adapter. Row buttons share onClick and find their box by
 * the position in their tag, kept in mSelectedPosition. Finishing folds every box into dimension
 * maxima, a total chargeable weight and an invoice value, sets RESULT_OK and closes the activity.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.Commons;
import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.Utils.DialogUtil;
import com.calvolor.workforce.models.AddBox;
import com.calvolor.workforce.models.BoxExtraData;
import com.calvolor.workforce.models.WhatInBox;
import com.calvolor.workforce.payment.Utility.ServiceUtility;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

import java.util.ArrayList;

/**
 * Implements DialogUtil.RemoveCallback so the remove-confirmation dialog can report the confirmed
 * position back through onRemove.
 */
public class AddBoxFragment extends ExBoxFragment implements View.OnClickListener, DialogUtil.RemoveCallback {
    /**
     * BOX_DATA carries one box to WhatsInTheBoxActivity and is read back from its result under the
     * same key; BOX_LIST and BOX_EXTRA_DATA are the keys this screen's own result uses.
     */
    public static final String BOX_DATA = "box_data";
    public static final String BOX_EXTRA_DATA = "box_extra_data";
    public static final String BOX_LIST = "box_list";
    /**
     * Request code for the item-details screen, matched again in onActivityResult.
     */
    private static final int REQ_BOX_DETAIL = 565;

    Adapter adapter;
    RecyclerView recView;
    /**
     * The list the adapter shows; initViews may swap in the list passed as arguments, and each
     * rebuilt Adapter is handed this same reference.
     */
    private ArrayList<AddBox> mBoxList = new ArrayList<>();
    /**
     * Row last acted on through a row button, so an activity result can be written back to that
     * slot.
     */
    private int mSelectedPosition = 0;
    private AlertDialog dialog;
    /**
     * These views are bound in the dialog's OnShowListener and point at the most recently shown
     * dialog; getWeight, validateForm and the text watcher read them, so they stay null until the
     * first dialog has shown.
     */
    TextView volumeWt;
    EditText height;
    EditText weight;
    EditText length;
    EditText width;

    @Override
    protected int getLayout() {
        return R.layout.fragment_listwithbutton;
    }

    /**
     * The extras become the fragment's arguments, which is how an existing box list under "data"
     * reaches initViews.
     */
    public static Fragment getInstance(Bundle extras) {
        Fragment frag = new AddBoxFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        getExBoxActivity().setTitleCaps("Self Packaging");

        // An existing list passed under "data" is reused as is, so editing continues on the
        // caller's boxes.
        if (getArguments() != null && getArguments().containsKey("data"))
            mBoxList = (ArrayList<AddBox>) getArguments().get("data");

        // With no boxes to show, the dialog for a first box opens at once; its add button only
        // fires after user input, by which time recView and adapter below are set.
        if (mBoxList == null || mBoxList.size() == 0) {
            mBoxList = new ArrayList<>();
            openBoxDialog(null);
        }

        recView = (RecyclerView) rootView.findViewById(R.id.rec_view);
        adapter = new Adapter(getContext(), mBoxList);
        recView.setLayoutManager(new LinearLayoutManager(getContext()));
        recView.setAdapter(adapter);

        // The finish button is made visible here; it and the add button both route to this
        // fragment's onClick.
        rootView.findViewById(R.id.finish).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.finish).setOnClickListener(this);
        rootView.findViewById(R.id.add1).setOnClickListener(this);
    }

    /**
     * True only for non-empty text whose Commons.convert value exceeds zero.
     */
    boolean isMoreThanZero(String txt) {
        return !TextUtils.isEmpty(txt) && Commons.convert(txt) > 0;
    }

    /**
     * All five values, including the computed volumetric weight, must pass, so a box whose
     * dimensions round to a zero volume is rejected.
     */
    boolean validateForm() {
        return isMoreThanZero(volumeWt.getText().toString())
                && isMoreThanZero(height.getText().toString())
                && isMoreThanZero(weight.getText().toString())
                && isMoreThanZero(length.getText().toString())
                && isMoreThanZero(width.getText().toString());
    }

    /**
     * A null argument adds a new box; a non-null one edits that box in place. The dialog's fields
     * only exist once it is shown, so all view lookup happens in the OnShowListener.
     */
    void openBoxDialog(final AddBox previousData) {
        if (getExBoxActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getExBoxActivity());
            builder.setView(R.layout.dialog_add_box);
            View mTitleView = getExBoxActivity().getLayoutInflater().inflate(R.layout.layout_header_label, null);
            ((TextView) mTitleView.findViewById(R.id.tvTitle)).setText("Box details");
            builder.setCustomTitle(mTitleView);

            dialog = builder.create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {

                    volumeWt = (TextView) ((AlertDialog) dialog).findViewById(R.id.volume);
                    height = (EditText) ((AlertDialog) dialog).findViewById(R.id.height);
                    weight = (EditText) ((AlertDialog) dialog).findViewById(R.id.weight);
                    length = (EditText) ((AlertDialog) dialog).findViewById(R.id.length);
                    width = (EditText) ((AlertDialog) dialog).findViewById(R.id.width);
                    // When editing, the fields are prefilled first and the volume is computed from
                    // them before the watchers are attached.
                    if (previousData != null) {
                        width.setText(String.valueOf(previousData.getWidth()));
                        height.setText(String.valueOf(previousData.getHeight()));
                        weight.setText(String.valueOf(previousData.getWeight()));
                        length.setText(String.valueOf(previousData.getLength()));
                        volumeWt.setText("" + getWeight());
                    }

                    // Weight is not watched because only the three dimensions feed the volumetric
                    // weight.
                    height.addTextChangedListener(new CustomTextWatcher());
                    width.addTextChangedListener(new CustomTextWatcher());
                    length.addTextChangedListener(new CustomTextWatcher());
                    View addBox = ((AlertDialog) dialog).findViewById(R.id.add_box_button);
                    addBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (validateForm()) {
                                // Editing writes straight into the list's own object, so addBox
                                // finds it by identity and keeps its slot.
                                if (previousData != null) {
                                    previousData.setWeight(Commons.convert(weight.getText().toString()));
                                    previousData.setHeight(Commons.convert(height.getText().toString()));
                                    previousData.setLength(Commons.convert(length.getText().toString()));
                                    previousData.setVolumetricWeight(Commons.convert(volumeWt.getText().toString()));
                                    previousData.setWidth(Commons.convert(width.getText().toString()));
                                    addBox(previousData);
                                } else {
                                    AddBox data = new AddBox();
                                    data.setWeight(Commons.convert(weight.getText().toString()));
                                    data.setHeight(Commons.convert(height.getText().toString()));
                                    data.setLength(Commons.convert(length.getText().toString()));
                                    data.setVolumetricWeight(Commons.convert(volumeWt.getText().toString()));
                                    data.setWidth(Commons.convert(width.getText().toString()));
                                    addBox(data);
                                }
                                // The dialog closes only after a valid save; invalid input leaves
                                // it open and shows a toast.
                                dialog.dismiss();
                            } else {
                                Toast.makeText(v.getContext(), "Please fill all the details", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Multiplies height, width and length and divides by Constants.VOLUMATRIC_FACTOR before
     * rounding; for 10, 20 and 30 that is 6000 divided by the factor.
     */
    private double getWeight() {
        return ServiceUtility.roundValue((Commons.convert(height.getText().toString()) * Commons.convert
                (width.getText().toString()) * Commons.convert(length.getText().toString())) / Double.valueOf(Constants.VOLUMATRIC_FACTOR));
    }

    /**
     * Each change builds a new Adapter and layout manager over the list instead of notifying the
     * existing adapter, so every row is re-bound and its position tags refreshed.
     */
    void addBox(AddBox data) {
        for (int i = 0; i < mBoxList.size(); i++) {
            // An edited box is the list's own object (or shares its server id), so it replaces its
            // slot instead of being appended. New boxes have an empty id and are always appended.
            if (mBoxList.get(i) == data || (!TextUtils.isEmpty(data.getOrder_box_details_id())
                    && mBoxList.get(i).getOrder_box_details_id().equalsIgnoreCase(data.getOrder_box_details_id()))) {
                mBoxList.set(i, data);
                adapter = new Adapter(getContext(), mBoxList);
                recView.setLayoutManager(new LinearLayoutManager(getContext()));
                recView.setAdapter(adapter);
                return;
            }
        }
        // A new box is numbered one past the current count, so with two boxes listed it gets "3".
        data.setBox_no("" + (mBoxList.size() + 1));
        mBoxList.add(data);
        adapter = new Adapter(getContext(), mBoxList);
        recView.setLayoutManager(new LinearLayoutManager(getContext()));
        recView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        // Row buttons carry their adapter position as the view tag, set in onBindViewHolder.
        switch (v.getId()) {
            case R.id.add1:
                openBoxDialog(null);
                break;
            case R.id.wt_btn:
                mSelectedPosition = (int) v.getTag();
                Intent intent = new Intent(getExBoxActivity(), WhatsInTheBoxActivity.class);
                intent.putExtra(BOX_DATA, mBoxList.get(mSelectedPosition));
                // The activity, not the fragment, starts the details screen, so the result reaches
                // onActivityResult only if the activity forwards it.
                getExBoxActivity().startActivityForResult(intent, REQ_BOX_DETAIL);
                break;
            case R.id.rm_btn:
                mSelectedPosition = (int) v.getTag();
                // Removal waits for confirmation; the dialog calls onRemove with this position.
                DialogUtil.openRemoveConfirmationDialog(mSelectedPosition, getContext(), this);
                break;
            case R.id.tvEdit:
                mSelectedPosition = (int) v.getTag();
                openBoxDialog(mBoxList.get(mSelectedPosition));
                break;
            case R.id.finish:
                // If any box lacks item details, a warning dialog lets the user cancel (which just
                // dismisses) or press Ok to finish anyway.
                if (allBoxesHaveDetails())
                    finishScreen();
                else
                    DialogUtil.twoButtonWithTextListener(getActivity(), "We may require box items details at the time of pickup.", "Cancel", "Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finishScreen();
                                }
                            });
                break;
        }
    }

    /**
     * Returns false on the first box whose details are null or empty; an empty list returns true.
     */
    private boolean allBoxesHaveDetails() {
        for (int i = 0; i < mBoxList.size(); i++) {
            if (mBoxList.get(i).getBox_details() == null || mBoxList.get(i).getBox_details().size() == 0)
                return false;
        }
        return true;
    }

    /**
     * Sends the full list plus a BoxExtraData summary back to the caller with RESULT_OK and closes
     * the activity.
     */
    private void finishScreen() {
        Intent intentfinish = new Intent();
        intentfinish.putExtra(BOX_LIST, mBoxList);
        BoxExtraData boxExtraData = new BoxExtraData();
        // All accumulators start at zero, so an empty list yields a summary of zeros and each
        // maximum only grows when a box exceeds it.
        double weightvMax = 0;
        double totalWeight = 0;
        double weightbMax = 0;
        double heightMax = 0;
        double widthMax = 0;
        double lengthMax = 0;
        double invoice_value = 0;
        for (int i = 0; i < mBoxList.size(); i++) {
            if (weightvMax < mBoxList.get(i).getVolumetricWeight())
                weightvMax = mBoxList.get(i).getVolumetricWeight();
            if (weightbMax < mBoxList.get(i).getWeight())
                weightbMax = mBoxList.get(i).getWeight();
            if (heightMax < mBoxList.get(i).getHeight())
                heightMax = mBoxList.get(i).getHeight();
            if (widthMax < mBoxList.get(i).getWidth())
                widthMax = mBoxList.get(i).getWidth();
            if (lengthMax < mBoxList.get(i).getLength())
                lengthMax = mBoxList.get(i).getLength();
            // Each box adds its own chargeable weight: the larger of its actual and volumetric
            // weight. For boxes of 2 then 1 kg with no volumetric weight, the total is 3.
            totalWeight = totalWeight + Math.max(mBoxList.get(i).getWeight(), mBoxList.get(i).getVolumetricWeight());
            // An item adds its total price when that is non-empty, otherwise price times quantity:
            // a total of "50" plus an item priced "20" with quantity "3" gives 110.
            if (mBoxList.get(i).getBox_details() != null && mBoxList.get(i).getBox_details().size() > 0) {
                for (int j = 0; j < mBoxList.get(i).getBox_details().size(); j++) {
                    if (!TextUtils.isEmpty(((WhatInBox) mBoxList.get(i).getBox_details().get(j)).getTotalPrice())) {
                        // Prices and quantities must be numeric strings here, since Double.valueOf
                        // throws on anything else, including null.
                        invoice_value = invoice_value + Double.valueOf(((WhatInBox) mBoxList.get(i).getBox_details().get(j)).getTotalPrice());
                    } else {
                        double qty = Double.valueOf(((WhatInBox) mBoxList.get(i).getBox_details().get(j)).getQty());
                        invoice_value = invoice_value + (Double.valueOf(((WhatInBox) mBoxList.get(i).getBox_details().get(j)).getPrice()) * qty);
                    }
                }
            }
        }
        boxExtraData.setHeightMax(String.valueOf(ServiceUtility.round(heightMax)));
        boxExtraData.setLengthMax(String.valueOf(ServiceUtility.round(lengthMax)));
        boxExtraData.setWeightbMax(String.valueOf(ServiceUtility.round(weightbMax)));
        boxExtraData.setWeightvMax(String.valueOf(ServiceUtility.round(weightvMax)));
        boxExtraData.setWidthMax(String.valueOf(ServiceUtility.round(widthMax)));
        boxExtraData.setTotalWeight(String.valueOf(ServiceUtility.round(totalWeight)));
        boxExtraData.setInvoice_value(String.valueOf(ServiceUtility.round(invoice_value)));
        // The summary is always marked as insured.
        boxExtraData.setInsured(true);
        intentfinish.putExtra(BOX_EXTRA_DATA, boxExtraData);
        getExBoxActivity().setResult(Activity.RESULT_OK, intentfinish);
        getExBoxActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the details request is handled; the returned box replaces the
        // one at mSelectedPosition.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_BOX_DETAIL:
                    if (data != null) {
                        AddBox mData = (AddBox) data.getExtras().get(AddBoxFragment.BOX_DATA);
                        // The loop matches only when mSelectedPosition is still a valid index, so
                        // an out-of-range position changes nothing.
                        for (int i = 0; i < mBoxList.size(); i++) {
                            if (mSelectedPosition == i) {
                                mBoxList.set(mSelectedPosition, mData);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns the current list with RESULT_OK but without the BoxExtraData summary that
     * finishScreen adds.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(BOX_LIST, mBoxList);
        getExBoxActivity().setResult(Activity.RESULT_OK, intent);
        getExBoxActivity().finish();
    }

    @Override
    public void onRemove(int position) {
        mBoxList.remove(position);
        adapter = new Adapter(getContext(), mBoxList);
        recView.setLayoutManager(new LinearLayoutManager(getContext()));
        recView.setAdapter(adapter);
    }

    /**
     * Shows each box as a row; it reads the list passed in, which is the fragment's mBoxList.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        LayoutInflater inflater;
        ArrayList<AddBox> data;

        Adapter(Context context, ArrayList<AddBox> data) {
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.row_add_box_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AddBox data = this.data.get(position);

            holder.dim.setText(data.getHeight() + " x " + data.getWidth() + " x " + data.getLength());
            holder.wt.setText(data.getWeight() + " kg");

            String weight;
            // Chargeable weight is the larger of actual and volumetric weight, with ties showing
            // the volumetric one: 2 kg actual and 3.5 kg volumetric shows 3.5.
            if (data.getWeight() > data.getVolumetricWeight())
                weight = "" + data.getWeight();
            else
                weight = "" + data.getVolumetricWeight();

            holder.acWt.setText("Chargeable weight =" + weight + " kg");
            // The serial comes from the row position, so it renumbers after removals, unlike the
            // box number stored on the box.
            holder.sr.setText(Commons.getSerial(position));
            holder.volWt.setText("Vol weight = " + data.getVolumetricWeight() + " kg");

            // Position tags let the fragment's shared onClick know which box a tapped button
            // belongs to.
            holder.removeBtn.setTag(position);
            holder.wtBtn.setTag(position);
            holder.wtEdit.setTag(position);
            holder.wtEdit.setOnClickListener(AddBoxFragment.this);
            holder.removeBtn.setOnClickListener(AddBoxFragment.this);
            holder.wtBtn.setOnClickListener(AddBoxFragment.this);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The three buttons are plain TextViews with click listeners attached during binding.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView dim, sr, acWt, volWt, wt, wtBtn, removeBtn, wtEdit;

            ViewHolder(View itemView) {
                super(itemView);
                dim = (TextView) itemView.findViewById(R.id.dimensions);
                sr = (TextView) itemView.findViewById(R.id.sr);
                acWt = (TextView) itemView.findViewById(R.id.ac_weight);
                volWt = (TextView) itemView.findViewById(R.id.volume_wt);
                wt = (TextView) itemView.findViewById(R.id.weight);
                wtBtn = (TextView) itemView.findViewById(R.id.wt_btn);
                wtEdit = (TextView) itemView.findViewById(R.id.tvEdit);
                removeBtn = (TextView) itemView.findViewById(R.id.rm_btn);
            }
        }
    }

    /**
     * Keeps the volumetric weight field in step with the three dimension fields of the current
     * dialog.
     */
    private class CustomTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Nothing is recomputed until height, width and length all have text, so a partly
            // filled form keeps its previous volume.
            if (TextUtils.isEmpty(height.getText().toString()) || TextUtils.isEmpty(width.getText().toString()) || TextUtils.isEmpty(length.getText().toString())) return;

            volumeWt.setText("" + getWeight());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}

/*
 * The documents of a shipment for personal use: the user attaches document images and removes
 * them (a file already on the server is listed in deletedImage), and Done hands the Document back
 * to PrepareBox as "extra_doc". CommercialDocFragment is the same screen for commercial use.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.models.Document;
import com.calvolor.workforce.models.MediaData;
import com.calvolor.workforce.ui.Types.ExBoxFragment;

import java.util.ArrayList;

/**
 * Works on a new Document with copied lists. Removals and picks leave the given one untouched
 * until Done hands this one back.
 */
public class PersonalDocFragment extends ExBoxFragment implements View.OnClickListener {

    public static final String EXTRA_DOC = "extra_doc";
    /**
     * The picker is started from the host activity, so the activity must pass its result on for
     * onActivityResult here to see it.
     */
    private static final int REQ_PICK_IMAGE = 1301;

    private Document document;
    private LinearLayout llFiles;

    public static Fragment getInstance(Bundle extras) {
        Fragment fragment = new PersonalDocFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Subclasses override this to choose the use that is stamped on the Document and compared with
     * the given one.
     */
    protected String getUse() {
        return Constants.DOC_PERSONAL_USE;
    }

    @Override
    public String getTitle() {
        return "Personal Documents";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_documents;
    }

    @Override
    public void initViews(@NonNull View rootView) {
        showHomeButton();
        // The "data" argument is optional, and the arguments themselves may be missing.
        Document given = getArguments() == null ? null : (Document) getArguments().getSerializable("data");
        document = new Document();
        document.setUse(getUse());
        document.setFiles(new ArrayList<MediaData>());
        document.setDeletedImage(new ArrayList<String>());
        // The given Document is taken over only when its use matches this screen's, ignoring case.
        // A Document for the other use, or with a null use, is dropped, and the list starts empty.
        if (given != null && getUse().equalsIgnoreCase(given.getUse())) {
            document.getFiles().addAll(given.getFiles());
            // Deletions already recorded are carried over with the files, so a Document reopened
            // and returned still lists them.
            if (given.getDeletedImage() != null)
                document.getDeletedImage().addAll(given.getDeletedImage());
        }
        llFiles = (LinearLayout) rootView.findViewById(R.id.llFiles);
        rootView.findViewById(R.id.add_doc).setOnClickListener(this);
        rootView.findViewById(R.id.submit_button).setOnClickListener(this);
        showFiles();
    }

    private void showFiles() {
        // Rebuilt from scratch after every change, so each row's position equals its index in the
        // files list.
        llFiles.removeAllViews();
        for (int i = 0; i < document.getFiles().size(); i++) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, llFiles, false);
            ((TextView) row.findViewById(R.id.fname)).setText(document.getFiles().get(i).getPath());
            View remove = row.findViewById(R.id.remove);
            // The tag holds the row's index. showFiles runs after each removal, so the tags stay
            // in step with the shifted list.
            remove.setTag(i);
            remove.setOnClickListener(this);
            llFiles.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_doc:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Started through the activity with REQ_PICK_IMAGE, so the result is first
                // delivered to the activity.
                getActivity().startActivityForResult(pick, REQ_PICK_IMAGE);
                break;
            case R.id.remove:
                // The int cast selects List.remove(int index), not remove(Object). Removing index
                // 0 of two files leaves the second one.
                MediaData removed = document.getFiles().remove((int) v.getTag());
                // Only a file with an id is recorded for deletion. A file picked here has no id,
                // so it is simply dropped.
                if (!TextUtils.isEmpty(removed.getId()))
                    document.getDeletedImage().add(removed.getId());
                showFiles();
                break;
            case R.id.submit_button:
                Intent result = new Intent();
                // The Document goes back under "extra_doc" with RESULT_OK, and the host is
                // finished.
                result.putExtra(EXTRA_DOC, document);
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancellations and results without a URI are ignored. The picked
        // content URI's text becomes the path, and no id is set.
        if (requestCode == REQ_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            MediaData media = new MediaData();
            media.setPath(data.getData().toString());
            document.getFiles().add(media);
            showFiles();
        }
    }
}

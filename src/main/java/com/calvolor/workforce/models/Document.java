/*
 * Holds a use label, a list of MediaData files and a list of deleted-image strings, with two read
 * helpers that never return null.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class Document implements Serializable {
    String use;
    ArrayList<MediaData> files;
    ArrayList<String> deletedImage;

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public ArrayList<MediaData> getFiles() {
        // When files is null this returns a fresh empty list that is not stored, so items added to
        // it are lost; call setFiles first to collect files.
        return files == null ? new ArrayList<MediaData>() : files;
    }

    public void setFiles(ArrayList<MediaData> files) {
        this.files = files;
    }

    public ArrayList<String> getDeletedImage() {
        return deletedImage;
    }

    /**
     * Copies each deleted-image string into a new JSONArray in list order; a null or empty list
     * gives an empty array.
     */
    public JSONArray getDeletedImageJsonArray() {
        JSONArray jsonArray = new JSONArray();
        if (deletedImage != null && deletedImage.size() > 0) {
            for (int i = 0; i < deletedImage.size(); i++)
                jsonArray.put(deletedImage.get(i));
        }
        return jsonArray;
    }

    public void setDeletedImage(ArrayList<String> deletedImage) {
        this.deletedImage = deletedImage;
    }
}

/*
 * Carries one string that Gson reads from the JSON key "use"; being Serializable, it can travel
 * inside a serialized Datum.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Documents implements Serializable {

    @SerializedName("use")
    private String mUse;

    public String getUse() {
        return mUse;
    }

    public void setUse(String use) {
        mUse = use;
    }

}

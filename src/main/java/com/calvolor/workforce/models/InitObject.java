/*
 * Gson target for a JSON object with "pickup" and "delivery" arrays, each mapped to a list of
 * InitData. A key missing from the JSON leaves its list null, so callers must check before
 * iterating.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitObject {

    @SerializedName("pickup")
    private List<InitData> pickup;

    @SerializedName("delivery")
    private List<InitData> delivery;


    public List<InitData> getPickup() {
        return pickup;
    }

    public void setPickup(List<InitData> pickup) {
        this.pickup = pickup;
    }

    public List<InitData> getDelivery() {
        return delivery;
    }

    public void setDelivery(List<InitData> delivery) {
        this.delivery = delivery;
    }
}

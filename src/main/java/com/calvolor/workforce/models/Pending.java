/*
 * The courier's pending pick-ups and deliveries, from courier/pendingOrders.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pending {
    @SerializedName("data")
    List<CheckOutServerResponseData> mData;

    public List<CheckOutServerResponseData> getmData() {
        return mData;
    }
}

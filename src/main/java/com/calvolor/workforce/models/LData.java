/*
 * Ties an order id and awb number to a Latlong position; Gson maps it from the keys awb_no,
 * order_id and latlong, and DistanceData wraps it with a distance.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class LData {

    @SerializedName("awb_no")
    private String mAwbNo;
    @SerializedName("latlong")
    private Latlong mLatlong;
    @SerializedName("order_id")
    private String mOrderId;

    /**
     * The argument order is awb_no, order_id, latlong; the two strings share a type, so swapping
     * them still compiles silently.
     */
    public  LData(String awb_no , String order_id , Latlong latlong){

        mAwbNo = awb_no;
        mLatlong = latlong;
        mOrderId = order_id;
    }

    public String getAwbNo() {
        return mAwbNo;
    }

    public void setAwbNo(String awbNo) {
        mAwbNo = awbNo;
    }

    public Latlong getLatlong() {
        return mLatlong;
    }

    public void setLatlong(Latlong latlong) {
        mLatlong = latlong;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

}

/*
 * Describes one box as Gson reads it: box number, length, width, height, two weights and a nested
 * list of WhatInBox entries. Every measure is kept as a string, so any arithmetic on dimensions or
 * weights must parse them first and handle null when a key is absent. It is Serializable and sits
 * in Datum's invoice list, so serializing a Datum writes these too.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Invoice implements Serializable{

    @SerializedName("box_details")
    private List<WhatInBox> mBoxDetails;
    @SerializedName("box_no")
    private String mBoxNo;
    @SerializedName("height")
    private String mHeight;
    @SerializedName("length")
    private String mLength;
    @SerializedName("order_box_details_id")
    private String mOrderBoxDetailsId;
    /**
     * The keys "weightb" and "weightv" map as they stand; getWeightb and getWeightv return the raw
     * strings unparsed.
     */
    @SerializedName("weightb")
    private String mWeightb;
    @SerializedName("weightv")
    private String mWeightv;
    @SerializedName("width")
    private String mWidth;

    /**
     * These accessors keep the m prefix, getmBoxDetails and setmBoxDetails, and return the stored
     * list itself, so edits through it change this box.
     */
    public List<WhatInBox> getmBoxDetails() {
        return mBoxDetails;
    }

    public void setmBoxDetails(List<WhatInBox> mBoxDetails) {
        this.mBoxDetails = mBoxDetails;
    }

    public String getBoxNo() {
        return mBoxNo;
    }

    public void setBoxNo(String boxNo) {
        mBoxNo = boxNo;
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        mHeight = height;
    }

    public String getLength() {
        return mLength;
    }

    public void setLength(String length) {
        mLength = length;
    }

    public String getOrderBoxDetailsId() {
        return mOrderBoxDetailsId;
    }

    public void setOrderBoxDetailsId(String orderBoxDetailsId) {
        mOrderBoxDetailsId = orderBoxDetailsId;
    }

    public String getWeightb() {
        return mWeightb;
    }

    public void setWeightb(String weightb) {
        mWeightb = weightb;
    }

    public String getWeightv() {
        return mWeightv;
    }

    public void setWeightv(String weightv) {
        mWeightv = weightv;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        mWidth = width;
    }

}

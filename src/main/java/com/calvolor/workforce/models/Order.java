/*
 * Gson model for one box of an order: awb number, box awb number, box number and three strings
 * named in_scan, out_scan and off_loaded. Every field has @Expose with default settings, so it is
 * kept in both directions even by a Gson built with excludeFieldsWithoutExposeAnnotation.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {


    @Expose
    @SerializedName("awb_no")
    private String awb_no;


    @Expose
    @SerializedName("box_awb_no")
    private String box_awb_no;


    @Expose
    @SerializedName("box_no")
    private String box_no;


    /**
     * in_scan, out_scan and off_loaded are strings, not booleans, so any test on them compares
     * text and must allow null.
     */
    @Expose
    @SerializedName("in_scan")
    private String in_scan;


    @Expose
    @SerializedName("out_scan")
    private String out_scan;


    @Expose
    @SerializedName("off_loaded")
    private String off_loaded;


    public String getAwb_no() {
        return awb_no;
    }

    public void setAwb_no(String awb_no) {
        this.awb_no = awb_no;
    }

    public String getBox_no() {
        return box_no;
    }

    public void setBox_no(String box_no) {
        this.box_no = box_no;
    }

    public String getBox_awb_no() {
        return box_awb_no;
    }

    public void setBox_awb_no(String box_awb_no) {
        this.box_awb_no = box_awb_no;
    }

    public String getIn_scan() {
        return in_scan;
    }

    public void setIn_scan(String in_scan) {
        this.in_scan = in_scan;
    }

    public String getOff_loaded() {
        return off_loaded;
    }

    public void setOff_loaded(String off_loaded) {
        this.off_loaded = off_loaded;
    }

    public String getOut_scan() {
        return out_scan;
    }

    public void setOut_scan(String out_scan) {
        this.out_scan = out_scan;
    }
}

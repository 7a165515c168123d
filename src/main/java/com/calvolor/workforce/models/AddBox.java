/*
 * Serializable record of one box: its three dimensions, actual and volumetric weight, box number,
 * detail id and a list of WhatInBox contents, with no calculations of its own.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;
import java.util.ArrayList;

public class AddBox  implements Serializable {

    /**
     * Actual weight; getWeight/setWeight and getWeightb/setWeightb read and write this one field,
     * so each pair sees the other's value.
     */
    double weightb;

    /**
     * Volumetric weight, shared in the same way by getVolumetricWeight/setVolumetricWeight and
     * getWeightv/setWeightv; it is stored as given, not derived from the dimensions.
     */
    double weightv;

    public String getOrder_box_details_id() {
        return order_box_details_id;
    }

    public void setOrder_box_details_id(String order_box_details_id) {
        this.order_box_details_id = order_box_details_id;
    }

    /**
     * Starts as "" rather than null, while box_no and box_details start as null.
     */
    String order_box_details_id = "";
    public AddBox() {

    }

    String box_no;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getWeight() {
        return weightb;
    }

    public void setWeight(double weightb) {
        this.weightb = weightb;
    }

    public double getVolumetricWeight() {
        return weightv;
    }

    public void setVolumetricWeight(double volumetricWeight) {
        this.weightv = volumetricWeight;
    }

    /**
     * Each dimension is 0.0 until it is set.
     */
    double height,width,length;

    public ArrayList<WhatInBox> getBox_details() {
        return box_details;
    }

    public void setBox_details(ArrayList<WhatInBox> box_details) {
        this.box_details = box_details;
    }

    ArrayList<WhatInBox> box_details;

    public double getWeightb() {
        return weightb;
    }

    public void setWeightb(double weightb) {
        this.weightb = weightb;
    }

    public double getWeightv() {
        return weightv;
    }

    public void setWeightv(double weightv) {
        this.weightv = weightv;
    }

    public String getBox_no() {
        return box_no;
    }

    public void setBox_no(String box_no) {
        this.box_no = box_no;
    }
}

/*
 * A standard box size from courier/boxDimentions, with the quantity and weight chosen by the user.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

/**
 * Serializable, so a chosen size can be passed in an extra. The id and name are Strings that start
 * as null, while the numeric fields start at 0.
 */
public class BoxDimen implements Serializable {
    String box_dimention_id;
    String box_dimention_name;
    /**
     * No unit is fixed here: height, width, length and weight hold whatever numbers are set, with
     * no range checks.
     */
    double height;
    double width;
    double length;
    double weight;
    /**
     * qty is an int, so only whole box counts fit, and a new instance starts at 0.
     */
    int qty;

    public String getBox_dimention_id() {
        return box_dimention_id;
    }

    public void setBox_dimention_id(String box_dimention_id) {
        this.box_dimention_id = box_dimention_id;
    }

    public String getBox_dimention_name() {
        return box_dimention_name;
    }

    public void setBox_dimention_name(String box_dimention_name) {
        this.box_dimention_name = box_dimention_name;
    }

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
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}

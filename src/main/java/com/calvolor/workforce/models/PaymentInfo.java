/*
 * Holds an order's payment figures as strings, plus payment_track, a list of rows in which each
 * row is a list of CompanyList.KeyValue entries.
 */
package com.calvolor.workforce.models;

import java.util.ArrayList;

public class PaymentInfo {
    String order_ammount;
    String payment_recived;
    String payable_ammount;
    /**
     * The outer index picks a row and the inner list holds that row's key-value entries; the field
     * is null until set, and an inner row may be null too.
     */
    ArrayList<ArrayList<CompanyList.KeyValue>> payment_track;

    public ArrayList<ArrayList<CompanyList.KeyValue>> getPayment_track() {
        return payment_track;
    }

    public void setPayment_track(ArrayList<ArrayList<CompanyList.KeyValue>> payment_track) {
        this.payment_track = payment_track;
    }

    public String getOrder_ammount() {
        return order_ammount;
    }

    public void setOrder_ammount(String order_ammount) {
        this.order_ammount = order_ammount;
    }

    public String getPayment_recived() {
        return payment_recived;
    }

    public void setPayment_recived(String payment_recived) {
        this.payment_recived = payment_recived;
    }

    public String getPayable_ammount() {
        return payable_ammount;
    }

    public void setPayable_ammount(String payable_ammount) {
        this.payable_ammount = payable_ammount;
    }
}

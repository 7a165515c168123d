/*
 * Holds one order's summary strings, a tracking status, a list of TrackingDetails events that may
 * each point to a TrackingLocation, and a nested CheckOutServerResponseData. All amounts, such as
 * grand_total and invoice_value, are strings, so no arithmetic happens here. Fields carry no
 * annotations, so a name-based JSON mapping must match keys such as tracking_details literally.
 * Java serialization of an OrderHistory whose order_details is non-null needs
 * CheckOutServerResponseData to be Serializable as well.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderHistory implements Serializable {
    String company_logo;
    String zone;
    String to;
    String zipcode_name;
    String awb_no;
    String grand_total;
    String tracking_status;
    /**
     * Each element is an inner TrackingDetails and keeps a hidden reference to its enclosing
     * OrderHistory.
     */
    ArrayList<TrackingDetails> tracking_details;
    String order_id;
    String from;
    /**
     * insured and invoice_value have getters but no setters, so only reflection-based mapping or
     * same-package code can set them.
     */
    String insured;
    String transport_by;
    String value_of_goods;
    String invoice_value;
    /**
     * Null until setOrder_details is called or mapping fills it.
     */
    CheckOutServerResponseData order_details;

    public String getValue_of_goods() {
        return value_of_goods;
    }

    public void setValue_of_goods(String value_of_goods) {
        this.value_of_goods = value_of_goods;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTransport_by() {
        return transport_by;
    }

    public void setTransport_by(String transport_by) {
        this.transport_by = transport_by;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setAwb_no(String awb_no) {
        this.awb_no = awb_no;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setZipcode_name(String zipcode_name) {
        this.zipcode_name = zipcode_name;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public void setTracking_status(String tracking_status) {
        this.tracking_status = tracking_status;
    }

    public void setTracking_details(ArrayList<TrackingDetails> tracking_details) {
        this.tracking_details = tracking_details;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getAwb_no() {
        return awb_no;
    }

    public String getTo() {
        return to;
    }

    public String getZipcode_name() {
        return zipcode_name;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public String getTracking_status() {
        return tracking_status;
    }

    /**
     * Returns the stored list itself, possibly null; changes through it alter this history.
     */
    public ArrayList<TrackingDetails> getTracking_details() {
        return tracking_details;
    }

    public CheckOutServerResponseData getOrder_details() {
        return order_details;
    }

    public void setOrder_details(CheckOutServerResponseData order_details) {
        this.order_details = order_details;
    }



    public String getCompany_logo() {
        return company_logo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getZone() {
        return zone;
    }

    public String getInsured() {
        return insured;
    }

    public String getInvoice_value() {
        return invoice_value;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


    /**
     * A non-static inner class: creating one directly needs an enclosing instance, as in
     * history.new TrackingDetails(). It has only getters, so its package-private fields are filled
     * by reflection or same-package code.
     */
    public class TrackingDetails implements Serializable {
        String object;
        String message;
        String status;
        String datetime;
        String source;
        /**
         * May be null when an event carries no location.
         */
        TrackingLocation tracking_location;

        public String getObject() {
            return object;
        }

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getSource() {
            return source;
        }

        public TrackingLocation getTracking_location() {
            return tracking_location;
        }
    }

    /**
     * Also a non-static inner class of OrderHistory with getters only; city, state, country and
     * zip are kept as raw strings.
     */
    public class TrackingLocation implements Serializable {
        String object;
        String city;
        String state;
        String country;
        String zip;

        public String getObject() {
            return object;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getZip() {
            return zip;
        }
    }
}

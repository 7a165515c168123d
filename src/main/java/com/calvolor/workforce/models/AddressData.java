/*
 * A shipper's or consignee's address as the server sends it in shipper and consignee, with the pick-up date and time slot for a pick-up address.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

/**
 * Serializable, so an address can travel in an Intent or Bundle extra. Every field is a String
 * that starts as null, and the accessors neither check nor convert what they store.
 */
public class AddressData implements Serializable {
    String fullname;
    String add1;
    String add2;
    String add3;
    String city;
    String state;
    String country;
    String zip;
    /**
     * mobile is kept as text, so leading zeros, a plus sign or spaces are kept as given.
     */
    String mobile;
    /**
     * latitude and longitude stay as text. A caller that needs numbers must parse them and handle
     * null or non-numeric values itself.
     */
    String latitude;
    String longitude;
    /**
     * pickup_date and pickup_time are plain strings with no format enforced here, and they stay
     * null unless set.
     */
    String pickup_date;
    String pickup_time;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getAdd2() {
        return add2;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
    }

    public String getAdd3() {
        return add3;
    }

    public void setAdd3(String add3) {
        this.add3 = add3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPickup_date() {
        return pickup_date;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }
}

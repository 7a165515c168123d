/*
 * One rate search: the rate URL, zone, transport, value of goods, date, weight and destination country, kept in the recent searches and handed on to checkout.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

/**
 * Every field is a String, including value_of_goods, date and weight. Values keep exactly the text
 * they were given, and any arithmetic or date handling needs parsing first.
 */
public class RecentShipList implements Serializable {
    /**
     * url is stored as given. Nothing here checks or builds it from the other fields.
     */
    String url;
    String zone;
    String transport_by;
    String value_of_goods;
    String date;
    String weight;
    String country;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getTransport_by() {
        return transport_by;
    }

    public void setTransport_by(String transport_by) {
        this.transport_by = transport_by;
    }

    public String getValue_of_goods() {
        return value_of_goods;
    }

    public void setValue_of_goods(String value_of_goods) {
        this.value_of_goods = value_of_goods;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}

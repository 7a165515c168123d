/*
 * A latitude and longitude pair.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

/**
 * Both coordinates are Strings that start as null, with no parsing or range check. Serializable
 * lets the pair go in an extra.
 */
public class Latlong implements Serializable {
    String lat;
    String lng;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}

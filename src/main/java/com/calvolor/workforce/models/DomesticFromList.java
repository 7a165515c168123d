/*
 * Plain Serializable holder for an area id and area name. Without @SerializedName, Gson would
 * match these fields by their literal names from_area_id and area_name.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class DomesticFromList implements Serializable {

    String from_area_id;
    String area_name;

    public String getFrom_area_id() {
        return from_area_id;
    }

    public void setFrom_area_id(String from_area_id) {
        this.from_area_id = from_area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}

/*
 * Read-only pair of a zipcode id and name; with no setters, its fields are set by reflection or
 * same-package code.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class ZipCodeList implements Serializable{

    String zipcode_id;
    String zipcode_name;

    public String getZipcode_id() {
        return zipcode_id;
    }

    public String getZipcode_name() {
        return zipcode_name;
    }
}

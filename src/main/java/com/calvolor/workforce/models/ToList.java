/*
 * Serializable read-only holder for a to id, name and zipcode; with no setters, its
 * package-private fields are filled only by reflection or same-package code.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class ToList implements Serializable {

    String to_id;
    String name;
    String zipcode;


    public String getTo_id() {
        return to_id;
    }


    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}

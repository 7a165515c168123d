/*
 * A pick-up place of one zone, from location/getPickUpFrom.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

/**
 * Both fields are Strings that start as null. Serializable lets a place be handed to another
 * screen in an extra.
 */
public class FromList implements Serializable {
    String from_id;
    String name;

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

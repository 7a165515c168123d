/*
 * A reason for a failed pick-up or delivery from auth/initialize; its id is sent back when an order is cancelled.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class InitData implements Serializable {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

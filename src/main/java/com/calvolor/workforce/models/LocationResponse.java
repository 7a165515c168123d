/*
 * The last known positions of orders.
 */
package com.calvolor.workforce.models;

import java.util.List;

public class LocationResponse {
    List<LData> data;

    public List<LData> getData() {
        return data;
    }
}

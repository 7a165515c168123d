/*
 * The boxes of a manifest, from manifest_master/get_maniest_orders.
 */
package com.calvolor.workforce.models;

import java.util.List;

public class OrderResponse {
    List<Order> data;

    public List<Order> getData() {
        return data;
    }
}

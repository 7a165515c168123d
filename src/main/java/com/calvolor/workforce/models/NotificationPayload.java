/*
 * Serializable pair of push type and order id strings; without annotations, Gson would match the
 * literal keys push_type and order_id.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class NotificationPayload implements Serializable {
    String push_type;
    String order_id;

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}

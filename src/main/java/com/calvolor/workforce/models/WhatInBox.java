/*
 * One item packed in a box: name, quantity, unit price and total price, as the text the user entered.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class WhatInBox implements Serializable {
    String itemName;
    String qty;
    String price;
    String totalPrice;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}

/*
 * A signature kept on the device: its order, pick-up or delivery type, signer, note and the PNG as base64.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

/**
 * Nothing here limits type to pick-up or delivery: it is a free string. The whole image lives in
 * signbase64, so a serialized SignList grows with the signature's size.
 */
public class SignList implements Serializable {
    String order_id;
    String type;
    String signed_by;
    String note;
    /**
     * Holds the encoded image text, with no decoding or size check.
     */
    String signbase64;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSigned_by() {
        return signed_by;
    }

    public void setSigned_by(String signed_by) {
        this.signed_by = signed_by;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSignbase64() {
        return signbase64;
    }

    public void setSignbase64(String signbase64) {
        this.signbase64 = signbase64;
    }
}

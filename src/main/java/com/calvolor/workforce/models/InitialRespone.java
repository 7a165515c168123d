/*
 * The stored reply of auth/initialize: the reasons for a failed pick-up or delivery.
 */
package com.calvolor.workforce.models;

public class InitialRespone {
    InitObject data;

    public InitObject getData() {
        return data;
    }
}

/*
 * Callback contract with two methods, each passing an action string.
 */
package com.calvolor.workforce.payment;

public interface Communicator {
    public void actionSelected(String action);
    public void respond(String action);
}

/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package com.calvolor.workforce.models;

public class ExtraData {

    public ExtraData(){
    }
}

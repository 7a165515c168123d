/*
 * Keeps one JSONObject in a static field, created on the first getRunningAccount call, and hands
 * that same object to every caller.
 */
package com.calvolor.workforce.models;

import org.json.JSONObject;

public class RunningAccount {
    static JSONObject data;
    public static final String SELF_PACKING_BOX_DETAILS = "s_p_box_details";
    public static final String PACK_IT_BOX_DETAILS = "p_i_box_details";
    public static final String S_P_INTERNAL_DETAILS = "s_p_internal_details";

    public static JSONObject getRunningAccount() {
        // Writes by one caller are seen by all later callers until the process ends, because
        // nothing replaces or clears the object.
        data = data == null ? new JSONObject() : data;
        return data;
    }

}

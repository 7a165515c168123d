/*
 * Receives network results; the tag tells one listener's requests apart, such as pending and
 * LOGOUT.
 */
package com.calvolor.workforce.Utils;

import org.json.JSONObject;

public interface ApiCallback {

    public void onResult(String response, int code, String tag);

    public void onResult(JSONObject response, int code, String tag);

    public void onError(String message, int code, String tag);
}
